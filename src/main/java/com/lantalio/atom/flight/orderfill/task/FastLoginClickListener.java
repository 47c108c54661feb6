/*
 * Dialog click handler that dismisses the dialog and starts fast login with a login type of 11. It
 * also passes a small JSON parameter string built from the order's booking rule.
 */
package com.lantalio.atom.flight.orderfill.task;

import android.content.DialogInterface;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atom.flight.model.bean.FastLoginBean;

final class FastLoginClickListener implements DialogInterface.OnClickListener
{
    final OrderFillController owner;

    FastLoginClickListener(OrderFillController owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface v, int which)
    {
        QASMDispatcher.dispatchVirtualMethod(this, v, Integer.valueOf(which),
                "android.content.DialogInterface$OnClickListener|onClick|[android.content.DialogInterface, int]|void|1");
        v.dismiss();

        FastLoginBean fastLoginBean = new FastLoginBean();
        fastLoginBean.loginT = 11;

        // Both paths produce a complete object: with either child rule set the string is
        // {"sign":1,"serviceType":2}, and otherwise it is {"sign":2,"serviceType":2}.
        StringBuilder jsonBuilder = new StringBuilder();

        // 涉及儿童预订时 sign 为 1, 否则为 2
        if (owner.orderParam.getBookingRule().sellChild || owner.orderParam.getBookingRule().child2Man)
        {
            jsonBuilder.append("{\"sign\":1");
        }
        else
        {
            jsonBuilder.append("{\"sign\":2");
        }

        if (jsonBuilder.length() > 0)
        {
            jsonBuilder.append(",\"serviceType\":2");
        }
        else
        {
            jsonBuilder.append("{\"serviceType\":2");
        }

        if (jsonBuilder.length() > 0)
        {
            jsonBuilder.append("}");
            fastLoginBean.paramJsonStr = jsonBuilder.toString();
        }

        // The bean is handed to the page through the controller's activity field.
        owner.activity.startFastLogin(fastLoginBean);
    }
}

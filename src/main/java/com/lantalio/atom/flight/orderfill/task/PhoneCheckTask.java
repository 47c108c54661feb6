/*
 * Network task that fetches a message about the contact phone number and stores it on the order
 * parameter, so the page can show it as a tip.
 */
package com.lantalio.atom.flight.orderfill.task;

import com.lantalio.atom.flight.orderfill.net.FlightNetTask;
import com.lantalio.atom.flight.model.response.flight.PhoneCheckResult;
import com.lantalio.atom.flight.modules.orderfill.international.presentation.ui.activity.OrderFillPage;
import com.lantalio.patch.model.response.BaseResult;

final class PhoneCheckTask extends FlightNetTask
{
    final OrderFillController owner;

    PhoneCheckTask(OrderFillController owner, OrderFillPage activity)
    {
        super(activity, 0);
        this.owner = owner;
    }

    @Override
    protected final void onSuccess(BaseResult result)
    {
        PhoneCheckResult phoneResult = (PhoneCheckResult) result;
        // A null result or missing data leaves the earlier message and tip as they were.
        if (phoneResult != null && phoneResult.data != null)
        {
            owner.orderParam.getContactInfo().phoneCheckMsg = phoneResult.data.msg;
            owner.activity.refreshPhoneTip(owner.orderParam);
        }
    }

    @Override
    protected final void onCachedResult(BaseResult result)
    {
    }

    @Override
    protected final void onError(int errorCode, String message)
    {
        super.onError(errorCode, message);
        // 出错时清空校验提示
        owner.orderParam.getContactInfo().phoneCheckMsg = "";
        // Refreshing after the clear removes any earlier tip from the page.
        owner.activity.refreshPhoneTip(owner.orderParam);
    }
}

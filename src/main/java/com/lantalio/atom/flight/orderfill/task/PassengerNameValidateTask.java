/*
 * Network task that checks passenger names before an order is submitted. A result with status code
 * 20 stops the flow and shows the check result, and any other code goes straight to submitOrder.
 * On a request error the progress is dismissed, and a dialog lets the user continue or stop.
 */
package com.lantalio.atom.flight.orderfill.task;

import com.lantalio.atom.flight.orderfill.net.FlightNetTask;
import com.lantalio.atom.flight.model.response.flight.PassengerNameValidateResult;
import com.lantalio.atom.flight.modules.orderfill.international.presentation.ui.activity.OrderFillPage;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;

final class PassengerNameValidateTask extends FlightNetTask
{
    final OrderFillController owner;

    PassengerNameValidateTask(OrderFillController owner, OrderFillPage activity)
    {
        super(activity, 1);
        this.owner = owner;
    }

    @Override
    protected final void onSuccess(BaseResult result)
    {
        // A fresh result has its status code inspected the same way as a cached result.
        onCachedResult(result);
    }

    @Override
    protected final void onCachedResult(BaseResult result)
    {
        PassengerNameValidateResult validateResult = (PassengerNameValidateResult) result;
        // Only code 20 pauses the flow; for example, code 0 submits the order without showing
        // anything.
        if (validateResult.bstatus.code == 20)
        {
            owner.activity.dismissProgress();
            owner.activity.showNameValidateResult(validateResult);
        }
        else
        {
            owner.submitOrder();
        }
    }

    @Override
    protected final void onError(int errorCode, String message)
    {
        owner.activity.dismissProgress();
        owner.activity.showNameValidateErrorDialog(new NameValidateDialogListener(this));
    }

    /**
     * The empty body replaces the base class's end-of-message handling for this task.
     */
    @Override
    public final void onMsgEnd(AbsConductor conductor, boolean isSuccess)
    {
    }

    @Override
    public final String getLoadingMessage()
    {
        return "正在校验姓名...";
    }
}

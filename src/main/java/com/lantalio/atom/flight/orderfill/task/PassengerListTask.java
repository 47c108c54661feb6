/*
 * Network task for the passenger list that passes fresh and cached results alike to the
 * controller, and offers a retry dialog when the request fails.
 */
package com.lantalio.atom.flight.orderfill.task;

import com.lantalio.atom.flight.orderfill.net.FlightNetTask;
import com.lantalio.atom.flight.model.response.flight.PassengerListResult;
import com.lantalio.atom.flight.modules.orderfill.international.presentation.ui.activity.OrderFillPage;
import com.lantalio.patch.model.response.BaseResult;

final class PassengerListTask extends FlightNetTask
{
    final OrderFillController owner;

    PassengerListTask(OrderFillController owner, OrderFillPage activity)
    {
        super(activity, 1, true);
        this.owner = owner;
    }

    @Override
    protected final void onSuccess(BaseResult result)
    {
        PassengerListResult listResult = (PassengerListResult) result;
        owner.updatePassengerList(listResult);
    }

    @Override
    protected final void onCachedResult(BaseResult result)
    {
        PassengerListResult listResult = (PassengerListResult) result;
        owner.updatePassengerList(listResult);
    }

    @Override
    protected final void onError(int errorCode, String message)
    {
        // The base onError is not called. The page's error dialog is shown instead, and its
        // listener reloads the list through the controller.
        owner.activity.showPassengerListErrorDialog(new PassengerListRetryListener(this));
    }
}

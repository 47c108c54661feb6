/*
 * Network task for discount configurations that passes a non-empty discount list to the order-fill
 * controller.
 */
package com.lantalio.atom.flight.orderfill.task;

import com.lantalio.atom.flight.orderfill.net.FlightNetTask;
import com.lantalio.atom.flight.model.response.flight.FlightDiscountResult;
import com.lantalio.atom.flight.modules.orderfill.international.presentation.ui.activity.OrderFillPage;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.tools.ArrayUtils;

final class FlightDiscountTask extends FlightNetTask
{
    final OrderFillController owner;

    FlightDiscountTask(OrderFillController owner, OrderFillPage activity)
    {
        super(activity, 0);
        this.owner = owner;
    }

    @Override
    protected final void onSuccess(BaseResult result)
    {
        FlightDiscountResult discountResult = (FlightDiscountResult) result;
        // A missing data block or an empty discountcfgs list leaves the controller untouched.
        if (discountResult.data != null && !ArrayUtils.isEmpty(discountResult.data.discountcfgs))
        {
            owner.applyDiscounts(discountResult.data.discountcfgs);
        }
    }

    /**
     * Cached results are ignored, so only a fresh response can apply discounts.
     */
    @Override
    protected final void onCachedResult(BaseResult result)
    {
    }
}

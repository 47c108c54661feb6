/*
 * Network task for order submission that stores the result on the controller, feeds a tracker and
 * decides the next step. The tracker is started in onMsgStart with the submit service description
 * and receives the conductor in onMsgResult. It gets the trace id and the result on either success
 * or cached delivery, and is uploaded at the end of both paths. A fresh result either shows a
 * price-change notice or moves on to payment, while a cached one is handed to the page to display.
 */
package com.lantalio.atom.flight.orderfill.task;

import android.text.TextUtils;

import com.lantalio.atom.flight.orderfill.refresh.SilentRefreshUtil;
import com.lantalio.atom.flight.orderfill.net.FlightNetTask;
import com.lantalio.atom.flight.model.response.flight.FlightOrderDetailResult;
import com.lantalio.atom.flight.modules.orderfill.international.presentation.ui.activity.OrderFillPage;
import com.lantalio.atom.flight.portable.utils.FlightServiceMap;
import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;

final class OrderSubmitTask extends FlightNetTask
{
    final OrderFillController owner;

    OrderSubmitTask(OrderFillController owner, OrderFillPage activity)
    {
        super(activity, 1);
        this.owner = owner;
    }

    @Override
    protected final void onSuccess(BaseResult result)
    {
        FlightOrderDetailResult detailResult = (FlightOrderDetailResult) result;
        owner.activity.hideLoading();
        owner.orderDetail = detailResult;
        // When the result, its data or the inner data object is null, nothing happens beyond
        // hiding the loading view and storing the result.
        if (owner.orderDetail != null && owner.orderDetail.data != null && owner.orderDetail.data.getData() != null)
        {
            owner.tracker.setTraceId(detailResult.data.getData().traceId);
            owner.tracker.setResult(detailResult);

            SilentRefreshUtil.update(owner.activity.getContext(), owner.orderDetail.data.silentRefresh);

            // Copying submitData onto the inner data first means the change-price check below also
            // sees a notice that arrives in submitData.
            if (owner.orderDetail.data.submitData != null && owner.orderDetail.data.getData() != null)
            {
                owner.orderDetail.data.getData().extra4Submit = owner.orderDetail.data.submitData;
            }

            owner.tracker.upload();

            // A non-empty changePriceNotice stops the flow at the notice; only an absent or empty
            // notice goes straight to proceedToPayment.
            if (owner.orderDetail.data.getData().extra4Submit != null
                    && !TextUtils.isEmpty(owner.orderDetail.data.getData().extra4Submit.changePriceNotice))
            {
                // 有变价提示时先展示变价信息
                owner.activity.getPriceChangeHandler().showPriceChangeNotice(owner.orderDetail.data.getData());
            }
            else
            {
                owner.proceedToPayment();
            }
        }
    }

    @Override
    protected final void onCachedResult(BaseResult result)
    {
        FlightOrderDetailResult detailResult = (FlightOrderDetailResult) result;
        owner.activity.hideLoading();
        owner.orderDetail = detailResult;
        // A cached result needs a non-null bstatus; the silent-refresh settings and the trace id
        // are applied only when their data is present.
        if (owner.orderDetail != null && owner.orderDetail.bstatus != null)
        {
            if (owner.orderDetail.data != null)
            {
                SilentRefreshUtil.update(owner.activity.getContext(), owner.orderDetail.data.silentRefresh);
            }
            if (detailResult.data != null && detailResult.data.getData() != null)
            {
                owner.tracker.setTraceId(detailResult.data.getData().traceId);
            }
            owner.tracker.setResult(detailResult);
            owner.activity.showSubmitResult(owner.orderDetail);
            owner.tracker.upload();
        }
    }

    @Override
    public final void onMsgStart(AbsConductor conductor, boolean isBackThread)
    {
        super.onMsgStart(conductor, isBackThread);
        owner.tracker.begin(FlightServiceMap.FLIGHT_INTER_TTS_SUBMIT.getDesc());
    }

    @Override
    public final void onMsgResult(AbsConductor conductor, boolean isBackThread)
    {
        // The conductor is recorded before the base class handles the result.
        owner.tracker.recordConductor(conductor);
        super.onMsgResult(conductor, isBackThread);
    }

    @Override
    public final boolean isSuccessCode(int code)
    {
        // Status codes 0 and 101 both count as success.
        return code == 0 || code == 101;
    }

    @Override
    protected final void onError(int errorCode, String message)
    {
        super.onError(errorCode, message);
        // The loading view is hidden after the base error handling, so a failed submit does not
        // leave it on screen.
        owner.activity.hideLoading();
    }

    @Override
    public final String getLoadingMessage()
    {
        return "提交订单中，订单生成需要一定时间，请耐心等候";
    }
}

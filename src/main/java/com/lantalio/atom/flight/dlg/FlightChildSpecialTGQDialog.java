/*
 * Dialog that compares a child special-fare ticket with a regular child ticket and lists the
 * special fare's refund/change notes. show() calls setDatas after super.show(), so the layout set
 * in onCreate exists before views are looked up. setDatas first fills the price fields from
 * ttsavData and the passenger, then writes HTML-colored totals and breakdowns. Each total is fare
 * plus construction fee plus fuel tax plus insurance count times the per-unit insurance fee. Any
 * touch release that reaches the dialog dismisses it.
 */
package com.lantalio.atom.flight.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.Passenger;
import com.lantalio.atom.flight.utils.FlightResUtils;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.patch.util.BusinessUtils;

/**
 * 儿童特惠票窗口
 *
 */
public class FlightChildSpecialTGQDialog extends Dialog {

    private Context context;
    private FlightInterTTSAVResult.FlightInterTTSAVData ttsavData;
    private Passenger passenger;

    private TextView childSpecialTicketPriceTextView;
    private TextView childSpecialTaxTextView;

    private TextView childTicketPriceTextView;
    private TextView childTaxTextView;

    /**
     * Special-fare fuel tax (RY) and construction fee (JJ), parsed in setDatas from specialChild's
     * string fields.
     */
    private double childSpecialRY = 0.0;
    private double childSpecialJJ = 0.0;

    /**
     * Regular child fuel tax and construction fee, summed over both legs for round trips; read by
     * getChildTicketPrice.
     */
    private double childRY = 0.0;
    private double childJJ = 0.0;

    /**
     * Special-fare base price, chosen in setDatas by whether the passenger has insurance.
     */
    private double ticketPrice = 0.0;
    private LinearLayout tgqInfoLayoutView;

    private String RMB_SYMBOL;

    public FlightChildSpecialTGQDialog(Context context, FlightInterTTSAVResult.FlightInterTTSAVData ttsavData,
            Passenger passenger) {
        super(context, R.style.pub_fw_Theme_Dialog_Router);
        this.context = context;
        this.ttsavData = ttsavData;
        this.passenger = passenger;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atom_flight_flight_child_special_tgq);
    }

    /**
     * Must run after the content view is set; show() guarantees this. Everything is recomputed and
     * rewritten on each call.
     */
    public void setDatas() {
        childSpecialTicketPriceTextView = (TextView) findViewById(R.id.atom_flight_child_special_tick_tv);
        childSpecialTaxTextView = (TextView) findViewById(R.id.atom_flight_child_special_tax_tv);
        childTicketPriceTextView = (TextView) findViewById(R.id.atom_flight_child_tick_tv);
        childTaxTextView = (TextView) findViewById(R.id.atom_flight_child_taxfee_tv);
        tgqInfoLayoutView = (LinearLayout) findViewById(R.id.atom_flight_tgq_info_layout);
        // Cleared first so a second show() does not stack another copy of the tip views.
        tgqInfoLayoutView.removeAllViews();
        RMB_SYMBOL = context.getResources().getString(R.string.atom_flight_rmb);

        // 初始化价格
        if (ttsavData.specialChild != null) {
            childSpecialJJ = BusinessUtils.parseDouble(ttsavData.specialChild.constructionFee);
            childSpecialRY = BusinessUtils.parseDouble(ttsavData.specialChild.fuelTax);
            
            // With at least one insurance unit (bx > 0) the special fare uses sellPrice, otherwise
            // idPrice; e.g. bx = 1 picks sellPrice.
            if(passenger.bx>0){
                ticketPrice = BusinessUtils.parseDouble(ttsavData.specialChild.sellPrice);
            }else{
                ticketPrice = BusinessUtils.parseDouble(ttsavData.specialChild.idPrice);
            }
        }

        // flightType 2 adds the first go segment and the first back segment, e.g. construction
        // fees 50 + 50 give childJJ = 100. Other types use only the first go segment.
        if (ttsavData.flightType == 2) {
            childJJ = ttsavData.goFInfo.get(0).childConstructionFee + ttsavData.backFInfo.get(0).childConstructionFee;
            childRY = ttsavData.goFInfo.get(0).childFuelTax + ttsavData.backFInfo.get(0).childFuelTax;
        } else {
            childJJ = ttsavData.goFInfo.get(0).childConstructionFee;
            childRY = ttsavData.goFInfo.get(0).childFuelTax;
        }

        StringBuilder sb = new StringBuilder();

        // 特惠票的信息start
        if (ttsavData.specialChild != null) {
            sb.append("儿童特价票  ");
            sb.append("总价<font color='" + FlightResUtils.getColorStr(context, R.color.atom_flight_common_color_red)
                    + "'>");
            sb.append(RMB_SYMBOL);
            sb.append(BusinessUtils.formatDouble2String(getChildSpecialTicketPrice()));
            sb.append("</font>");
            childSpecialTicketPriceTextView.setText(Html.fromHtml(sb.toString()));

            sb = new StringBuilder();
            sb.append("票价");
            sb.append(RMB_SYMBOL);
            sb.append(BusinessUtils.formatDouble2String(ticketPrice));
            sb.append(" 机建燃油");
            sb.append("¥");
            sb.append(BusinessUtils.formatDouble2String(childSpecialJJ + childSpecialRY));

            // Insurance appears only when the flight allows some (insuranceMaxCount > 0). The
            // amount is bx × bxInvoiceFee, e.g. 2 × 30 = 60, and it is marked optional when the
            // minimum count is 0.
            if (ttsavData.insuranceMaxCount > 0) {
                sb.append(" 保险 ");
                sb.append(RMB_SYMBOL);
                sb.append(BusinessUtils.formatDouble2String(passenger.bx * ttsavData.bxInvoiceFee));
                if (ttsavData.insuranceMinCount == 0) {
                    sb.append("(可选)");
                }
            }
            childSpecialTaxTextView.setText(sb.toString());
        }
        // 特惠票的信息end

        // 儿童正常票的价格
        if (ttsavData.sellChild) {
            String priceHeader = "总价<font color='" + FlightResUtils.getColorStr(context, R.color.atom_flight_common_color_red) + "'>";
            String symbol = RMB_SYMBOL;

            String price = BusinessUtils.formatDouble2String(getChildTicketPrice());
            childTicketPriceTextView.setText(Html.fromHtml("儿童票  " + priceHeader + symbol + price
                    + "</font>"));

            sb = new StringBuilder();
            sb.append("票价");
            sb.append(RMB_SYMBOL);
            sb.append(BusinessUtils.formatDouble2String(ttsavData.childPrintPrice));
            sb.append(" 机建燃油");
            sb.append("¥");

            sb.append(BusinessUtils.formatDouble2String(childJJ + childRY));
            if (ttsavData.insuranceMaxCount > 0) {
                sb.append(" 保险 ");
                sb.append(RMB_SYMBOL);
                sb.append(BusinessUtils.formatDouble2String(passenger.bx * ttsavData.bxInvoiceFee));
                if (ttsavData.insuranceMinCount == 0) {
                    sb.append("(可选)");
                }
            }
            childTaxTextView.setText(sb.toString());
            childTaxTextView.setVisibility(View.VISIBLE);
        } else {
            childTaxTextView.setVisibility(View.GONE);
        }

        // 退改签的信息start
        if (ttsavData.specialChild != null && ttsavData.specialChild.tip != null) {
            TextView tgqTitle = new TextView(context);
            tgqTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tgqTitle.setTextColor(0xff333333);
            tgqTitle.setText(ttsavData.specialChild.tip.title);
            tgqTitle.getPaint().setFakeBoldText(true);

            LinearLayout.LayoutParams layoutWrapParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tgqInfoLayoutView.addView(tgqTitle, layoutWrapParam);

            TextView tgqContent = new TextView(context);
            tgqContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tgqContent.setTextColor(0xff333333);
            if (ttsavData.specialChild != null && ttsavData.specialChild.tip != null) {
                tgqContent.setText(ttsavData.specialChild.tip.text);
            }

            LinearLayout.LayoutParams layoutWrapParam1 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutWrapParam1.topMargin = BitmapHelper.dip2px(5);
            tgqInfoLayoutView.addView(tgqContent, layoutWrapParam1);
        }
        // 退改签的信息end
    }

    @Override
    public void show() {
        // Content must exist before setDatas looks up views, hence super.show() comes first.
        super.show();
        setDatas();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that no child view handled, and closes the dialog on finger
        // release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                if (isShowing()) {
                    dismiss();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 儿童特惠票零售价
     */
    public double getChildSpecialTicketPrice() {
        return ticketPrice + BusinessUtils.parseDouble(ttsavData.specialChild.constructionFee)
                + BusinessUtils.parseDouble(ttsavData.specialChild.fuelTax) + passenger.bx * ttsavData.bxInvoiceFee;
    }

    /**
     * 儿童票零售价
     */
    public double getChildTicketPrice() {
        return ttsavData.childPrintPrice + childJJ + childRY + passenger.bx * ttsavData.bxInvoiceFee;
    }

}

/*
 * Renders the booking agents for a flight, each as a full agent row or, in one case, a single-text
 * row. getItemViewType picks the short row only for the last item, when isShow3w is on and that
 * agent has neither waptts 1 nor a phone. newView inflates the matching layout and registers child
 * ids with the base adapter's tag cache, and bindView fills them. isInter picks the domestic or
 * the international text for the discount view. mIsIncludeTaxPrice makes bindView prefer
 * totalPrice and totalTaxNotice over price and the tax line it builds.
 */
package com.lantalio.atom.flight.adapter.internat;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightAgent;
import com.lantalio.atom.flight.utils.FlightImageUtils;
import com.lantalio.framework.adapterwrapper.QMultiViewAdapter;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.view.listener.QOnClickListener;

import java.util.List;

public class FlightInterOtaListAdapter extends QMultiViewAdapter<FlightAgent> {
    /**
     * Only affects the view type of the last row, through getItemViewType.
     */
    private boolean isShow3w;
    //0 是国内展开 1是国际展开
    private int isInter;
    /**
     * Only the third constructor sets this. When it stays null, the row halves get no click
     * handling.
     */
    private QOnClickListener listener;
    /**
     * When true, the price shows totalPrice, and the international text uses totalTaxNotice when
     * that is present.
     */
    private boolean mIsIncludeTaxPrice;

    public boolean isShow3w() {
        return isShow3w;
    }

    public void setShow3w(boolean isShow3w) {
        this.isShow3w = isShow3w;
    }

    /**
     * Here isInter keeps its default of 0, so the discount view takes the domestic branch.
     * isShow3w stays false, so every row is type 0.
     */
    public FlightInterOtaListAdapter(Context context, List<FlightAgent> objects, boolean isIncludeTaxPrice){
        super(context, objects);
        this.mIsIncludeTaxPrice = isIncludeTaxPrice;
    }

    public FlightInterOtaListAdapter(Context context, List<FlightAgent> objects, boolean isShow3w, boolean isIncludeTaxPrice) {
        super(context, objects);
        this.isShow3w = isShow3w;
        this.mIsIncludeTaxPrice = isIncludeTaxPrice;
    }

    public FlightInterOtaListAdapter(Context context, List<FlightAgent> objects, int isInter, QOnClickListener listener, boolean isIncludeTaxPrice) {
        super(context, objects);
        this.isInter = isInter;
        this.listener = listener;
        this.mIsIncludeTaxPrice = isIncludeTaxPrice;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is the full agent row and type 1 is the single-text row; newView and bindView
        // branch on the same two values.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        FlightAgent agent = (FlightAgent) getItem(position);
        // Returns 1 only when every test fails. For example, isShow3w is true, the position is the
        // last one, waptts is 2 and phone is empty. Any one of these being different gives 0.
        return !isShow3w || position != getCount() - 1
                || agent.waptts == 1 || !TextUtils.isEmpty(agent.phone) ? 0 : 1;

    }

    @Override
    protected void bindView(View view, Context context, FlightAgent agent, int itemViewType, int position) {
        // Both halves share one listener, and the position stored in each tag lets it tell which
        // agent was tapped. This is done only for type 0 rows.
        if(listener!=null && itemViewType != 1){
            LinearLayout letfView = (LinearLayout) view.findViewById(R.id.atom_flight_ota_list_left);
            LinearLayout rightView = (LinearLayout) view.findViewById(R.id.atom_flight_ota_list_right);
            letfView.setOnClickListener(listener);
            rightView.setOnClickListener(listener);
            letfView.setTag(Integer.valueOf(position));
            rightView.setTag(Integer.valueOf(position));

        }
        if (itemViewType == 1) {
            // The format string receives the currency symbol followed by the price. The result is
            // parsed as HTML, and the type 1 layout root is itself the TextView.
            String str = context.getString(R.string.atom_flight_flight_view_ota_3w, context.getString(R.string.atom_flight_rmb) + agent.price);
            ((TextView) view).setText(Html.fromHtml(str));

        } else {

            TextView nameTextView = (TextView) getViewFromTag(view, R.id.atom_flight_tv_ota_name);
            nameTextView.setText(agent.name);

            ImageView iv = (ImageView) getViewFromTag(view, R.id.atom_flight_iv_logo);
            //vendorType 0:"QUNAR",1:"PROVIDER"供应商
            if (agent.vendorType == 1) {
                // The logo is loaded only for vendorType 1. In the other case the name's compound
                // drawables are cleared, since a recycled row may still carry them.
                iv.setVisibility(View.VISIBLE);
                FlightImageUtils.imageLoadByKey(getContext(), agent.logo, iv);
            } else {
                iv.setVisibility(View.GONE);
                nameTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }

            TextView priceTextView = (TextView) getViewFromTag(view, R.id.atom_flight_tv_ota_price);

            TextView insuranceTv = (TextView) getViewFromTag(view, R.id.atom_flight_tv_ota_insurance);
            // An empty afee or "0" sets an empty string, so a recycled row does not keep an old
            // value. Otherwise the text reads "+<afee>保险".
            if (TextUtils.isEmpty(agent.afee) || "0".equals(agent.afee)) {
                insuranceTv.setText("");
            } else {
                insuranceTv.setText(new StringBuilder("+").append(agent.afee).append("保险").toString());
            }

            // The price text is an optional priceAboutLabel, then the currency symbol, then
            // totalPrice or price. A null amount leaves just the label and the symbol.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(agent.priceAboutLabel))
                sb.append(agent.priceAboutLabel);
            sb.append(context.getString(R.string.atom_flight_rmb));

            if (mIsIncludeTaxPrice) {
                sb.append(agent.totalPrice != null ? agent.totalPrice : "");
            } else {
                sb.append(agent.price != null ? agent.price : "");
            }
            priceTextView.setText(sb.toString());

            String afee = "";

            TextView distanceTextView = (TextView) getViewFromTag(view, R.id.atom_flight_tv_discount);

            //是否国内
            if (isInter == 0) {

                String tmpStr = "";
                // cabinDesc and discountStr are joined with no separator. If either is empty, only
                // the other is shown, and if both are empty the text is empty.
                if (!TextUtils.isEmpty(agent.cabinDesc)) {
                    tmpStr = agent.cabinDesc;
                }
                if (!TextUtils.isEmpty(agent.discountStr)) {
                    if (TextUtils.isEmpty(tmpStr)) {
                        tmpStr = agent.discountStr;
                    } else {
                        tmpStr += agent.discountStr;
                    }
                }

                if (afee.length() > 0) {
                    tmpStr += "+" + context.getString(R.string.atom_flight_common_nsurance);
                }

                distanceTextView.setTextColor(0xff7f8081);
                distanceTextView.setText(tmpStr);
            } else {
                String taxText;
                // When the row is not tax-inclusive or totalTaxNotice is null, the text is built
                // instead: taxNotice, then, only if tax > 0, a space, an optional taxAboutLabel,
                // the currency symbol and the tax amount. For example, tax 0 with an empty
                // taxNotice gives an empty string.
                if (mIsIncludeTaxPrice && agent.totalTaxNotice != null) {
                    taxText = agent.totalTaxNotice;
                } else {
                    StringBuilder sbTaxText = new StringBuilder();
                    if (!TextUtils.isEmpty(agent.taxNotice))
                        sbTaxText.append(agent.taxNotice);
                    if (agent.tax > 0) {
                        sbTaxText.append(" ").append(TextUtils.isEmpty(agent.taxAboutLabel) ? "" : agent.taxAboutLabel).append(context.getString(R.string.atom_flight_rmb) + agent.tax);
                    }
                    taxText = sbTaxText.toString();
                }

                distanceTextView.setTextColor(0xffff3300);
                distanceTextView.setText(taxText);
            }

            RatingBar ratingBar = (RatingBar) getViewFromTag(view, R.id.atom_flight_ratingBar);
            // A negative star hides the bar but keeps its space (INVISIBLE), so the row layout
            // does not shift.
            if (agent.star >= 0) {
                ratingBar.setVisibility(View.VISIBLE);
                ratingBar.setRating(agent.star);
            } else {
                ratingBar.setVisibility(View.INVISIBLE);
            }

            ImageView imgPayIcon = (ImageView) getViewFromTag(view, R.id.atom_flight_booking);
            // For waptts 1, isApply takes precedence over isPreauth, and the booking icon is the
            // fallback. waptts 2 gets the wap icon. Any other value shows the phone-only icon when
            // a phone is set, and the last icon otherwise.
            if (agent.waptts == 1) {//qunar 支付
                if (agent.isApply) {
                    imgPayIcon.setImageResource(R.drawable.atom_flight_pay_apply);
                } else if (agent.isPreauth) {
                    imgPayIcon.setImageResource(R.drawable.atom_flight_pay_preauth);
                } else {
                    imgPayIcon.setImageResource(R.drawable.atom_flight_pay_booking);
                }
            } else if (agent.waptts == 2) {//第三方 支付
                imgPayIcon.setImageResource(R.drawable.atom_flight_pay_wap);
            } else {
                if (!TextUtils.isEmpty(agent.phone)) {
                    imgPayIcon.setImageResource(R.drawable.atom_flight_pay_phone_only);
                } else {
                    imgPayIcon.setImageResource(R.drawable.atom_flight_pay_cpu);
                }
            }

            LinearLayout llService = (LinearLayout) getViewFromTag(view, R.id.atom_flight_ll_service_container);
            // Badges are created as new views on every bind, so the container is emptied first.
            // Without this, a recycled row would pile up badges from earlier agents.
            llService.removeAllViews();
            // slyx picks between the regular badge set (service icons, direct-sell, discount and
            // preferential tags) and the preferred tag with its time-limit text.
            if (!agent.slyx) {
                if (agent.sas != null) {
                    // Each key in sas adds one square icon, 14dp on each side, with a 3dp left
                    // gap.
                    for (int i = 0; i < agent.sas.size(); i++) {
                        ImageView imageView = new ImageView(getContext());
                        imageView.setScaleType(ScaleType.FIT_XY);
                        FlightImageUtils.imageLoadByKey(getContext(), agent.sas.get(i), imageView);
                        LayoutParams l = new LayoutParams((int) px(14.0f), (int) px(14.0f));
                        l.leftMargin = (int) px(3.0f);
                        llService.addView(imageView, l);
                    }
                }

                // 直售\甩尾
                if (!TextUtils.isEmpty(agent.directSellText)) {
                    LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    leftParams.leftMargin = (int) px(3.0f);
                    TextView directSellTextView = new TextView(getContext());
                    int paddingValue = (int) px(2.0f);
                    directSellTextView.setPadding(paddingValue, 0, paddingValue, 0);
                    directSellTextView.setBackgroundColor(getContext().getResources().getColor(R.color.atom_flight_common_color_orange));
                    directSellTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    directSellTextView.setGravity(Gravity.CENTER);
                    directSellTextView.setTextColor(getContext().getResources().getColor(R.color.atom_flight_common_color_white));
                    directSellTextView.setText(agent.directSellText);
                    llService.addView(directSellTextView, leftParams);

                    // 打折
                    if (!TextUtils.isEmpty(agent.rticketShortText)) {
                        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        TextView rticketTextView = new TextView(getContext());
                        rticketTextView.setPadding(paddingValue, 0, paddingValue, 0);
                        rticketTextView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.atom_flight_flight_ota_rticket_bg));
                        rticketTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        rticketTextView.setGravity(Gravity.CENTER);
                        rticketTextView.setTextColor(getContext().getResources().getColor(R.color.atom_flight_common_color_orange));
                        rticketTextView.setText(agent.rticketShortText);
                        llService.addView(rticketTextView, rightParams);
                    }
                }

                // 特惠标签
                if (agent.preferential) {
                    LayoutParams l = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    l.leftMargin = (int) px(3.0f);
                    TextView preferentialTextView = new TextView(getContext());
                    int paddingValue = (int) px(2.0f);
                    preferentialTextView.setPadding(paddingValue, 0, paddingValue, 0);
                    preferentialTextView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.atom_flight_flight_ota_preferential));
                    preferentialTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                    preferentialTextView.setGravity(Gravity.CENTER);
                    preferentialTextView.setTextColor(getContext().getResources().getColor(R.color.atom_flight_common_color_white));
                    preferentialTextView.setText("特惠");
                    llService.addView(preferentialTextView, l);
                }
            } else {
                // 优选标签
                LayoutParams leftParams;
                // The text sizes below use BitmapHelper.dip2px with the pixel unit, while the
                // badges above size their text in dip directly. Both aim at a density-independent
                // size.
                int paddingValue = (int) px(3.0f);

                TextView preferredTagTv = new TextView(getContext());
                preferredTagTv.setText("优选");
                preferredTagTv.setGravity(Gravity.CENTER);
                preferredTagTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapHelper.dip2px(12));
                preferredTagTv.setTextColor(getContext().getResources().getColor(R.color.atom_flight_common_color_white));
                preferredTagTv.setBackgroundColor(getContext().getResources().getColor(R.color.atom_flight_common_color_orange));
                preferredTagTv.setPadding(paddingValue, 0, paddingValue, 0);

                TextView preferredDescTv = new TextView(getContext());
                preferredDescTv.setText(agent.slyxTimeLimit);
                preferredDescTv.setGravity(Gravity.CENTER);
                preferredDescTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapHelper.dip2px(11));
                preferredDescTv.setTextColor(getContext().getResources().getColor(R.color.atom_flight_common_color_orange));

                leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                preferredDescTv.setPadding(paddingValue, 0, 0, 0);
                llService.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
                llService.addView(preferredTagTv, leftParams);
                llService.addView(preferredDescTv, leftParams);
            }


            // The special-sale pair does not depend on slyx. It is appended after whichever badge
            // set was added above.
            if (agent.specialSale) {
                // 特卖标签
                LayoutParams leftParams;
                int paddingValue = (int) px(2.0f);

                TextView tvSpecialSale = new TextView(getContext());
                tvSpecialSale.setTextColor(getContext().getResources().getColor(R.color.atom_flight_common_color_white));
                tvSpecialSale.setText("特卖");
                tvSpecialSale.setGravity(Gravity.CENTER);
                tvSpecialSale.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapHelper.dip2px(10));
                tvSpecialSale.setBackgroundColor(getContext().getResources().getColor(R.color.atom_flight_common_color_orange));
                tvSpecialSale.setPadding(paddingValue, 0, paddingValue, 0);

                TextView tvSpecialSaleStr = new TextView(getContext());
                tvSpecialSaleStr.setTextColor(getContext().getResources().getColor(R.color.atom_flight_common_color_orange));
                tvSpecialSaleStr.setText(TextUtils.isEmpty(agent.specialSaleStr) ? "" : agent.specialSaleStr);
                tvSpecialSaleStr.setGravity(Gravity.CENTER);
                tvSpecialSaleStr.setTextSize(TypedValue.COMPLEX_UNIT_PX, BitmapHelper.dip2px(11));

                leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tvSpecialSaleStr.setPadding(paddingValue, 0, 0, 0);
                llService.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
                llService.addView(tvSpecialSale, leftParams);
                llService.addView(tvSpecialSaleStr, leftParams);

            }
        }
    }

    /**
     * Converts dp to pixels and adds 0.5 so the int casts at the call sites round to the nearest
     * pixel. For example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which casts to 5.
     */
    private float px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

    @Override
    protected View newView(Context context, ViewGroup parent, int itemViewType) {
        View root;

        if (itemViewType == 1) {
            // The short row registers no ids, because bindView uses its root directly as the
            // TextView.
            root = LayoutInflater.from(context).inflate(R.layout.atom_flight_flight_mixway_item_3w, parent, false);
        } else {
            // These registrations are what getViewFromTag in bindView reads. An id that bindView
            // looks up must be registered here first.
            root = inflate(R.layout.atom_flight_flight_ota_item, parent);
            setIdToTag(root, R.id.atom_flight_tv_ota_name);
            setIdToTag(root, R.id.atom_flight_tv_ota_price);
            setIdToTag(root, R.id.atom_flight_ratingBar);
            setIdToTag(root, R.id.atom_flight_tv_discount);
            setIdToTag(root, R.id.atom_flight_booking);
            setIdToTag(root, R.id.atom_flight_iv_logo);
            setIdToTag(root, R.id.atom_flight_ll_service_container);
            setIdToTag(root, R.id.atom_flight_tv_taxfee);
            setIdToTag(root, R.id.atom_flight_tv_ota_insurance);
        }
        return root;
    }
}

/*
 * Binds flight search results to list rows in one of two layouts, international or domestic,
 * chosen by isInter in the constructor. newView inflates the matching layout and stores an
 * InterViewHolder or DomesticViewHolder as the view tag, and bindView casts the tag back to the
 * same type. For each item, bindView picks a display mode from which leg lists or leg objects are
 * filled and passes a mode number to the item views' setData. For international round trips it
 * also drives the outbound and return check boxes from state that the owner sets through
 * setIsRefreshTime, setIsOtherUnchecked and the selectedStatus constructor argument. The text and
 * size of the international price and tax labels are worked out in setPriceAndTaxForInter.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.Flight;
import com.lantalio.atom.flight.view.DomesticFlightListItemSingle;
import com.lantalio.atom.flight.view.InterFlightListItemView;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.tools.ArrayUtils;

import java.util.List;

public class FlightListAdapter extends QSimpleAdapter<Flight> {
    /**
     * Has no setter, and newView and bindView both branch on it, so it must stay fixed for this
     * adapter's lifetime or a recycled view would be cast to the wrong holder type. The
     * two-argument constructor leaves it false, which gives the domestic layout.
     */
    private boolean isInter;
    /**
     * Chooses total price and total tax notice over minimum price and tax; a change made through
     * setShowTotalPrice shows on the next bind.
     */
    private boolean isShowTotalPrice;
    private boolean isRefreshTime;

    /**
     * isOtherUnchecked, clickTemp and isChecked are always set together by setIsOtherUnchecked and
     * are read only on the round-trip branch of bindView.
     */
    private boolean isOtherUnchecked;
    private String clickTemp;
    private boolean isChecked;
    /**
     * 1 means outbound is selected, 2 means return is selected, and any other value means neither;
     * it is used only when isOtherUnchecked and isRefreshTime are both false.
     */
    private int selectedStatus;

    /**
     * Shared by both check boxes of every round-trip row; the item is stored in each box's tag so
     * the listener can tell which flight was clicked. The shorter constructors leave it null.
     */
    private OnClickListener checkBoxOnClickListener;

    public FlightListAdapter(Context context, List<Flight> objects) {
        super(context, objects);
    }

    /**
     * @param isInter           是否是国际
     * @param isShowTotalPrice  是否显示全价
     */
    public FlightListAdapter(Context context, List<Flight> objects, boolean isInter, boolean isShowTotalPrice) {
        super(context, objects);
        this.isInter = isInter;
        this.isShowTotalPrice = isShowTotalPrice;
    }

    public FlightListAdapter(Context context, List<Flight> objects, boolean isInter, boolean isShowTotalPrice, int selectedStatus, OnClickListener checkBoxOnClickListener) {
        super(context, objects);
        this.isInter = isInter;
        this.isShowTotalPrice = isShowTotalPrice;

        this.checkBoxOnClickListener = checkBoxOnClickListener;
        this.selectedStatus = selectedStatus;
    }

    public void setShowTotalPrice(boolean isShowTotalPrice) {
        this.isShowTotalPrice = isShowTotalPrice;
    }

    public void setIsRefreshTime(boolean isRefreshTime) {
        this.isRefreshTime = isRefreshTime;
    }

    /**
     * selectItemAirCode is compared with a key of one or two airline codes joined by "/", such as
     * "CA" or "CA/MU", built from the first legs of a row's outbound or return list.
     */
    public void setIsOtherUnchecked(boolean isOtherUnchecked, String selectItemAirCode, boolean isChecked) {
        this.isOtherUnchecked = isOtherUnchecked;
        this.clickTemp = selectItemAirCode;
        this.isChecked = isChecked;
    }

    @Override
    protected View newView(Context context, ViewGroup viewGroup) {
        View view;
        // The two layouts carry different child views, so the holder type stored in the tag must
        // match the branch that bindView later takes.
        if (isInter) {
            view = inflate(R.layout.atom_flight_inter_flight_list_item, viewGroup);
            InterViewHolder viewHolder = new InterViewHolder();
            viewHolder.interFlight1 = (InterFlightListItemView) view.findViewById(R.id.atom_flight_inter_flight1);
            viewHolder.interFlight2 = (InterFlightListItemView) view.findViewById(R.id.atom_flight_inter_flight2);

            viewHolder.tvPrice = (TextView) view.findViewById(R.id.atom_flight_tv_price);
            viewHolder.tvTax = (TextView) view.findViewById(R.id.atom_flight_tv_tax);

            viewHolder.llPriceTax = (LinearLayout) view.findViewById(R.id.atom_flight_ll_price_tax);
            viewHolder.goCheckBox = (CheckBox) view.findViewById(R.id.atom_flight_flight_check_box_go);
            viewHolder.backCheckBox = (CheckBox) view.findViewById(R.id.atom_flight_flight_check_box_back);
            view.setTag(viewHolder);
        } else {
            view = inflate(R.layout.atom_flight_flight_list_item, viewGroup);
            DomesticViewHolder viewHolder = new DomesticViewHolder();
            viewHolder.domesticFlight1 = (DomesticFlightListItemSingle) view
                    .findViewById(R.id.atom_flight_domestic_flight_list_item1);
            viewHolder.domesticFlight2 = (DomesticFlightListItemSingle) view
                    .findViewById(R.id.atom_flight_domestic_flight_list_item2);
            viewHolder.tvTransitCity = (TextView) view.findViewById(R.id.atom_flight_tv_transit_city);
            view.setTag(viewHolder);
        }
        return view;
    }

    @Override
    protected void bindView(View view, Context context, final Flight item, int position) {
            // The background is set on every bind because the view may be recycled from a row with
            // the other read state.
            if (item.isReaded) {
                view.setBackgroundColor(context.getResources().getColor(
                        R.color.atom_flight_ios7_gray_line_color));
            } else {
                view.setBackgroundResource(R.drawable.atom_flight_list_item_bg);
            }

        if (isInter) {
            InterViewHolder viewHolder = (InterViewHolder) view.getTag();

            // Price and tax labels are filled before any leg branch, so a row that matches no
            // branch still shows its price.
            setPriceAndTaxForInter(item, viewHolder);

            if (viewHolder != null) {
                // Branches are checked in order, so an item with a non-empty finfo is drawn as a
                // single itinerary (mode 0) even if other leg lists are also filled.
                if (!ArrayUtils.isEmpty(item.finfo)) {
                    viewHolder.interFlight1.setData(item, 0, isShowTotalPrice);
                    viewHolder.interFlight2.setVisibility(View.GONE);
                    viewHolder.interFlight1.setVisibility(View.VISIBLE);
                    viewHolder.goCheckBox.setVisibility(View.GONE);
                    viewHolder.backCheckBox.setVisibility(View.GONE);

                    // Puts the price and tax block at top right with a left margin of 10 pixels,
                    // since LayoutParams margins are in pixels.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.RIGHT | Gravity.TOP;
                    params.leftMargin = 10;
                    viewHolder.llPriceTax.setLayoutParams(params);
                } else if (!ArrayUtils.isEmpty(item.ginfos) && !ArrayUtils.isEmpty(item.binfos)) {
                    viewHolder.interFlight1.setVisibility(View.VISIBLE);
                    viewHolder.interFlight2.setVisibility(View.VISIBLE);

                    viewHolder.interFlight1.setData(item, 1, isShowTotalPrice);
                    viewHolder.interFlight2.setData(item, 2, isShowTotalPrice);

                    // Round-trip rows (modes 1 and 2) start with both boxes unchecked, so state
                    // from a recycled row is cleared before this item's state is applied.
                    viewHolder.goCheckBox.setTag(item);
                    viewHolder.backCheckBox.setTag(item);
                    viewHolder.goCheckBox.setChecked(false);
                    viewHolder.backCheckBox.setChecked(false);


                    viewHolder.goCheckBox.setOnClickListener(this.checkBoxOnClickListener);
                    viewHolder.backCheckBox.setOnClickListener(this.checkBoxOnClickListener);

                    // While times are refreshing, the boxes are hidden but still take up space, so
                    // the row layout does not shift.
                    if (isRefreshTime) {
                        viewHolder.goCheckBox.setVisibility(View.INVISIBLE);
                        viewHolder.backCheckBox.setVisibility(View.INVISIBLE);
                    } else {

                        if (isOtherUnchecked) {
                            viewHolder.goCheckBox.setVisibility(View.VISIBLE);
                            viewHolder.backCheckBox.setVisibility(View.VISIBLE);
                            viewHolder.goCheckBox.setChecked(false);
                            viewHolder.backCheckBox.setChecked(false);

                            // Builds the outbound and return keys from the first one or two legs;
                            // for example, outbound legs coded CA and MU give "CA/MU". Only the
                            // box whose key equals clickTemp gets isChecked, and if both keys
                            // match, only outbound is set.
                            StringBuilder gosb = new StringBuilder();
                            StringBuilder basb = new StringBuilder();
                            gosb.append(item.ginfos.get(0).airCode);
                            if (item.ginfos.size() > 1) {
                                gosb.append("/");
                                gosb.append(item.ginfos.get(1).airCode);
                            }
                            basb.append(item.binfos.get(0).airCode);
                            if (item.binfos.size() > 1) {
                                basb.append("/");
                                basb.append(item.binfos.get(1).airCode);
                            }
                            if (clickTemp.equals(gosb.toString())) {
                                viewHolder.goCheckBox.setChecked(isChecked);
                            } else if (clickTemp.equals(basb.toString())) {
                                viewHolder.backCheckBox.setChecked(isChecked);
                            }
                        } else {
                            // Both boxes are made visible before applying selectedStatus because a
                            // recycled row may have one box hidden. With status 1, outbound is
                            // checked and return hidden; with status 2, the reverse.
                            viewHolder.goCheckBox.setVisibility(View.VISIBLE);
                            viewHolder.backCheckBox.setVisibility(View.VISIBLE);
                            if (selectedStatus == 1) {
                                viewHolder.goCheckBox.setChecked(true);
                                viewHolder.backCheckBox.setVisibility(View.INVISIBLE);
                            } else if (selectedStatus == 2) {
                                viewHolder.backCheckBox.setChecked(true);
                                viewHolder.goCheckBox.setVisibility(View.INVISIBLE);
                            } else {
                                viewHolder.goCheckBox.setChecked(false);
                                viewHolder.backCheckBox.setChecked(false);
                            }
                        }
                    }
                } else if (!ArrayUtils.isEmpty(item.finfo1) && !ArrayUtils.isEmpty(item.finfo2)) {
                    // Two-part itineraries (modes 3 and 4) show both leg views but no selection
                    // boxes.
                    viewHolder.interFlight1.setVisibility(View.VISIBLE);
                    viewHolder.interFlight2.setVisibility(View.VISIBLE);
                    viewHolder.interFlight1.setData(item, 3, isShowTotalPrice);
                    viewHolder.interFlight2.setData(item, 4, isShowTotalPrice);
                    viewHolder.goCheckBox.setVisibility(View.GONE);
                    viewHolder.backCheckBox.setVisibility(View.GONE);
                }
            }
        } else {
            DomesticViewHolder viewHolder = (DomesticViewHolder) view.getTag();
            // All three domestic views are hidden first, so an item matching no branch shows only
            // its background.
            viewHolder.domesticFlight1.setVisibility(View.GONE);
            viewHolder.domesticFlight2.setVisibility(View.GONE);
            viewHolder.tvTransitCity.setVisibility(View.GONE);
            // binfo means a single flight (mode 0), binfo1 with binfo2 means a transfer (modes 1
            // and 2, plus transit text), and go with back means a round trip (modes 3 and 4).
            if (item.binfo != null) {
                viewHolder.domesticFlight1
                        .setVisibility(View.VISIBLE);
                viewHolder.domesticFlight1.setData(item, 0);
            } else if (item.binfo2 != null && item.binfo1 != null) {
                viewHolder.domesticFlight1
                        .setVisibility(View.VISIBLE);
                viewHolder.domesticFlight2
                        .setVisibility(View.VISIBLE);
                viewHolder.tvTransitCity.setVisibility(View.VISIBLE);
                viewHolder.domesticFlight1.setData(item, 1);
                viewHolder.domesticFlight2.setData(item, 2);
                // getColor returns an ARGB int, so an opaque color formats as eight hex digits,
                // for example 0xFF123456 gives "FF123456", and the last six, "123456", form the
                // RGB value that the HTML font tag needs.
                Integer colorValue=context.getResources().getColor(R.color.atom_flight_common_color_red);
                String solorStr = String.format("%06X",colorValue);
                if(solorStr.length()>6){
                    solorStr=solorStr.substring(solorStr.length()-6);
                }
                String s="<font color='#"+solorStr+"'>";

                String transCity = item.transCity;
                String string = context.getResources().getString(R.string.atom_flight_flight_multiway_pay_tip);
                // Only the transit city part is colored; the multiway payment tip follows after
                // the closing font tag in default text color.
                viewHolder.tvTransitCity.setText(Html.fromHtml(s+"中转"+transCity+"</font>    "+string));
            } else if (item.go != null && item.back != null) {
                viewHolder.domesticFlight1
                        .setVisibility(View.VISIBLE);
                viewHolder.domesticFlight2
                        .setVisibility(View.VISIBLE);
                viewHolder.domesticFlight1.setData(item, 3);
                viewHolder.domesticFlight2.setData(item, 4);
            }
        }

    }

    private void setPriceAndTaxForInter(Flight flight, InterViewHolder viewHolder) {
        StringBuilder priceSb = new StringBuilder();
        StringBuilder taxStr = new StringBuilder("");

        // The currency symbol comes from a string resource and is inserted between the optional
        // "about" label and the amount.
        String RMB_SYMBOL = getContext().getString(R.string.atom_flight_rmb);

        if (isShowTotalPrice) {
            priceSb.append(flight.priceAboutLabel).append(RMB_SYMBOL).append(flight.totalPrice);
            if (!TextUtils.isEmpty(flight.totalTaxNotice)) {
                taxStr.append(flight.totalTaxNotice);
            }
        } else {
            priceSb.append(flight.priceAboutLabel).append(RMB_SYMBOL).append(flight.minPrice);
            if (!TextUtils.isEmpty(flight.taxNotice)) {
                taxStr.append(flight.taxNotice);
            }
            // A positive tax is appended after any tax notice as " label symbol amount"; a zero or
            // negative tax adds nothing.
            if (flight.tax > 0) {
                taxStr.append(" ").append(flight.taxAboutLabel).append(RMB_SYMBOL + flight.tax);
            }
        }

        // Longer price strings get a smaller font: with an empty label and a one-character symbol,
        // a price of 12345 gives six characters and stays at 18dip, while 123456 gives seven and
        // drops to 14dip.
        if (priceSb.length() > 6) {
            viewHolder.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        } else {
            viewHolder.tvPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }
        // The tax text uses 10dip above seven characters and 14dip otherwise, so a notice followed
        // by a tax amount usually gets the small size.
        if (taxStr.length() > 7) {
            viewHolder.tvTax.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        } else {
            viewHolder.tvTax.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        viewHolder.tvPrice.setText(priceSb.toString());
        viewHolder.tvTax.setText(taxStr.toString());
    }

    static class DomesticViewHolder {
        public DomesticFlightListItemSingle domesticFlight1;
        public DomesticFlightListItemSingle domesticFlight2;
        public TextView tvTransitCity;
    }

    static class InterViewHolder {
        public InterFlightListItemView interFlight1;
        public InterFlightListItemView interFlight2;

        public TextView tvPrice;
        public TextView tvTax;

        public LinearLayout llPriceTax;

        public CheckBox goCheckBox;
        public CheckBox backCheckBox;
    }

}

/*
 * Renders the flight order list from one of two sources: locally stored orders set through
 * setLocalOrdersData, or orders from a network result set through setNetworkOrdersData. Whenever
 * the local list is non-null it wins for count, items and views, and the network list is used only
 * while the local one is null. getView builds or recycles a row carrying a ViewHolder, hides the
 * views a previous row may have left visible, then picks a layout by the order's flight type: a go
 * block, a go plus back block, or a nested ListView of legs fed by one of the two inner leg
 * adapters. Local rows may carry preformatted localOld fields, which take precedence over values
 * built from the leg lists. Network rows add a status badge, a preauthorization note and a
 * converted price.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightNewLocalOrderInfoList;
import com.lantalio.atom.flight.model.response.flight.FlightOrderListResult;
import com.lantalio.atom.flight.model.response.flight.OrderFlightInfo;
import com.lantalio.atom.flight.utils.FlightResUtils;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row positions index straight into whichever list is active, so getItemId returns the position
 * itself and no stable ids are offered.
 */
public class FlightOrderListAdapter extends BaseAdapter {

    /**
     * Context used to inflate the row layout, to read color resources and to build the per-row leg
     * adapters.
     */
    private final Context context;

    /**
     * Orders from the network result; consulted only while localOrderInfos is null, and their
     * flightType is compared as a string such as "1" or "5".
     */
    private ArrayList<FlightOrderListResult.FlightOrder> flightOrders;

    /**
     * Locally stored orders; when non-null they take priority over flightOrders in every method,
     * and their flightType is compared as an int.
     */
    private ArrayList<FlightNewLocalOrderInfoList.NewLocalOrderInfo> localOrderInfos;

    /**
     * Both lists start out null, so the adapter reports zero rows until a setter supplies data.
     */
    public FlightOrderListAdapter(final Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Same precedence as getItem and getView: with five local orders and eight network orders
        // set, the count is five and the network orders are not shown.
        return localOrderInfos != null ? localOrderInfos.size() :
                flightOrders != null ? flightOrders.size() : 0;
    }

    @Override
    public Object getItem(final int position) {
        // Returns a NewLocalOrderInfo or a FlightOrder depending on which list is active, so
        // callers must check the type before casting; with neither list set it returns null.
        return localOrderInfos != null ? localOrderInfos.get(position) :
                flightOrders != null ? flightOrders.get(position) : null;
    }

    @Override
    public long getItemId(final int position) {
        // Positions double as ids, so an id only stays meaningful until the list is replaced.
        return position;
    }

    /**
     * Inner leg adapter for multi-leg local orders; it takes an ArrayList and otherwise binds
     * exactly like MultipassAdapter, one row per OrderFlightInfo leg, using the shared MulHolder.
     */
    public class MultipassLocAdapter extends QSimpleAdapter<OrderFlightInfo> {
        public MultipassLocAdapter(final Context context,
                                   final ArrayList<OrderFlightInfo> objects
        ) {
            super(context, objects);
        }

        /**
         * Inflates one leg row through the QSimpleAdapter helper and caches its three text views
         * in a MulHolder tag, so bindView can skip the findViewById lookups on recycled rows.
         */
        protected View newView(final Context context, final ViewGroup parent) {
            View root = inflate(R.layout.atom_flight_flight_order_list_item_multipass_item, parent);
            MulHolder holder = new MulHolder();
            holder.tvMulCity = ((TextView) root.findViewById(R.id.atom_flight_muilipass_city_tv));
            holder.MulDepDateText = ((TextView) root.findViewById(R.id.atom_flight_muilipass_date_text_tv));
            holder.MulDepDate = ((TextView) root.findViewById(R.id.atom_flight_muilipass_date_tv));
            root.setTag(holder);
            return root;
        }

        @Override
        protected void bindView(final View view,
                                final Context context,
                                final OrderFlightInfo item,
                                final int position) {
            // Relies on the tag set in newView; a view not created there would fail this cast.
            MulHolder holder = (MulHolder) view.getTag();
            String cityStr = item.depCity + "-" + item.arrCity;
            // The city pair is shown only when the leg has a departure date, so a leg with an
            // empty depDate hides both the city line and the date lines.
            if (!TextUtils.isEmpty(item.depDate)) {
                holder.tvMulCity.setText(cityStr);
                holder.tvMulCity.setVisibility(View.VISIBLE);
            } else {
                holder.tvMulCity.setVisibility(View.GONE);
            }


            // Date and time are joined with one space: depDate D and depTime T become "D T".
            if (!TextUtils.isEmpty(item.depDate)) {
                holder.MulDepDateText.setText("起飞时间: ");
                holder.MulDepDate.setText(item.depDate + " " + item.depTime);
                holder.MulDepDateText.setVisibility(View.VISIBLE);
                holder.MulDepDate.setVisibility(View.VISIBLE);
            } else {
                holder.MulDepDateText.setVisibility(View.GONE);
                holder.MulDepDate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inner leg adapter for network multi-leg orders; it accepts any List of legs, here the
     * dptinfo list, and its newView and bindView behave the same as MultipassLocAdapter's.
     */
    public class MultipassAdapter extends QSimpleAdapter<OrderFlightInfo> {
        public MultipassAdapter(final Context context,
                                final List<OrderFlightInfo> objects
        ) {
            super(context, objects);
        }

        /**
         * Uses the same item layout as the local variant, so both leg adapters fill rows of one
         * shape.
         */
        protected View newView(final Context context, final ViewGroup parent) {
            View root = inflate(R.layout.atom_flight_flight_order_list_item_multipass_item, parent);
            MulHolder holder = new MulHolder();
            holder.tvMulCity = ((TextView) root.findViewById(R.id.atom_flight_muilipass_city_tv));
            holder.MulDepDateText = ((TextView) root.findViewById(R.id.atom_flight_muilipass_date_text_tv));
            holder.MulDepDate = ((TextView) root.findViewById(R.id.atom_flight_muilipass_date_tv));
            root.setTag(holder);
            return root;
        }

        @Override
        protected void bindView(final View view,
                                final Context context,
                                final OrderFlightInfo item,
                                final int position) {
            // Visibility is set in both branches of each check because leg rows are recycled, and
            // a row hidden for one leg must be shown again for the next.
            MulHolder holder = (MulHolder) view.getTag();
            String cityStr = item.depCity + "-" + item.arrCity;
            if (!TextUtils.isEmpty(item.depDate)) {
                holder.tvMulCity.setText(cityStr);
                holder.tvMulCity.setVisibility(View.VISIBLE);
            } else {
                holder.tvMulCity.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(item.depDate)) {
                holder.MulDepDateText.setText("起飞时间: ");
                holder.MulDepDate.setText(item.depDate + " " + item.depTime);
                holder.MulDepDateText.setVisibility(View.VISIBLE);
                holder.MulDepDate.setVisibility(View.VISIBLE);
            } else {
                holder.MulDepDateText.setVisibility(View.GONE);
                holder.MulDepDate.setVisibility(View.GONE);
            }
        }
    }

    /**
     * View cache for one leg row: the city line, the departure label and the departure value.
     */
    public static class MulHolder {
        public TextView tvMulCity;
        public TextView MulDepDateText;
        public TextView MulDepDate;
    }

    /**
     * View cache for one order row, stored as the row's tag on first inflation; it groups the
     * header views, the go block, the back block and the multi-leg block.
     */
    public static class ViewHolder {

        public TextView tvCity;
        public TextView tvOrderStatus;
        /**
         * Preauthorization note, shown only for network orders that have the preauth flag and a
         * status text.
         */
        public TextView tvPreauth;
        public TextView tvFlightType;

        /**
         * The go block holds the outbound date, airport and flight-number lines and, when no back
         * block is shown, the price.
         */
        public View goLayout;
        public TextView goDepDateText;
        public TextView goDepDate;
        public TextView goDepAirportText;
        public TextView goDepAirport;
        public TextView goDepFlightNoText;
        public TextView goDepFlightNo;
        public TextView goOrderPrice;
        /**
         * The two Foregin views show the order price with its currency prefix when a converted
         * price exists, while the neighboring go or back price view then holds the approximate
         * yuan amount.
         */
        public TextView goOrderPriceForegin;
        public TextView backOrderPriceForegin;

        /**
         * The back block is shown only for round-trip orders with return data; when visible it
         * carries the price instead of the go block.
         */
        public View backLayout;
        public TextView backDepDateText;
        public TextView backDepDate;
        public TextView backDepAirportText;
        public TextView backDepAirport;
        public TextView backDepFlightNoText;
        public TextView backDepFlightNo;
        public TextView backOrderPrice;

        /**
         * Multi-leg block: a nested ListView whose adapter is replaced on every bind, plus its own
         * price line.
         */
        public View multipassLayout;
        public ListView multipassListview;
        public TextView multipassPrice;

    }

    /**
     * Builds one order row. Recycled rows keep whatever earlier binds set, so every view that one
     * flight type shows and another hides is reset or set explicitly below; the branch taken
     * depends first on which list is active and then on the order's flight type.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row can be reused, so the layout is inflated and every view
        // lookup is done once and cached in a ViewHolder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.atom_flight_flight_order_list_item, null, false);

            viewHolder.tvCity = ((TextView) convertView.findViewById(R.id.atom_flight_tv_city));
            viewHolder.tvOrderStatus = ((TextView) convertView.findViewById(R.id.atom_flight_tv_order_status));
            viewHolder.tvFlightType = ((TextView) convertView.findViewById(R.id.atom_flight_flight_type));

            viewHolder.goLayout = convertView.findViewById(R.id.atom_flight_go_layout);
            viewHolder.goDepDateText = ((TextView) convertView.findViewById(R.id.atom_flight_go_dep_date_text_tv));
            viewHolder.goDepDate = ((TextView) convertView.findViewById(R.id.atom_flight_go_dep_date_tv));
            viewHolder.tvPreauth = ((TextView) convertView.findViewById(R.id.atom_flight_tv_preauth));
            viewHolder.goDepAirportText = ((TextView) convertView.findViewById(R.id.atom_flight_go_dep_airport_text_tv));
            viewHolder.goDepAirport = ((TextView) convertView.findViewById(R.id.atom_flight_go_dep_airport_tv));
            viewHolder.goDepFlightNoText = ((TextView) convertView.findViewById(R.id.atom_flight_go_dep_flightno_text_tv));
            viewHolder.goDepFlightNo = ((TextView) convertView.findViewById(R.id.atom_flight_go_dep_flightno_tv));
            viewHolder.goOrderPrice = ((TextView) convertView.findViewById(R.id.atom_flight_go_dep_price_tv));
            viewHolder.goOrderPriceForegin = (TextView) convertView.findViewById(R.id.atom_flight_go_dep_price_tv_foregin);
            viewHolder.backOrderPriceForegin = (TextView) convertView.findViewById(R.id.atom_flight_back_dep_price_tv_foregin);

            viewHolder.backLayout = convertView.findViewById(R.id.atom_flight_back_layout);
            viewHolder.backDepDateText = ((TextView) convertView.findViewById(R.id.atom_flight_back_dep_date_text_tv));
            viewHolder.backDepDate = ((TextView) convertView.findViewById(R.id.atom_flight_back_dep_date_tv));
            viewHolder.backDepAirportText = ((TextView) convertView.findViewById(R.id.atom_flight_back_dep_airport_text_tv));
            viewHolder.backDepAirport = ((TextView) convertView.findViewById(R.id.atom_flight_back_dep_airport_tv));
            viewHolder.backDepFlightNoText = ((TextView) convertView.findViewById(R.id.atom_flight_back_dep_flightno_text_tv));
            viewHolder.backDepFlightNo = ((TextView) convertView.findViewById(R.id.atom_flight_back_dep_flightno_tv));
            viewHolder.backOrderPrice = ((TextView) convertView.findViewById(R.id.atom_flight_back_dep_price_tv));


            viewHolder.multipassLayout = convertView.findViewById(R.id.atom_flight_multipass_layout);
            viewHolder.multipassListview = ((ListView) convertView.findViewById(R.id.atom_flight_multipass_listview));
            viewHolder.multipassPrice = ((TextView) convertView.findViewById(R.id.atom_flight_multipass_price_tv));

            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries the ViewHolder set when it was first built in this method.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // These four views are shown only by some paths, so they are hidden up front and each path
        // turns on what it needs; without this a recycled row could keep a multi-leg list, preauth
        // note or foreign price from the order it showed before.
        viewHolder.multipassLayout.setVisibility(View.GONE);
        viewHolder.tvPreauth.setVisibility(View.GONE);
        viewHolder.goOrderPriceForegin.setVisibility(View.GONE);
        viewHolder.backOrderPriceForegin.setVisibility(View.GONE);
        // Local orders: the row shows route, schedule and price, without the status badge or
        // preauth note.
        if (localOrderInfos != null) {
            FlightNewLocalOrderInfoList.NewLocalOrderInfo localOrderInfo = localOrderInfos.get(position);

            String cityStr;
            // The localOld city fields win when present; otherwise the route runs from the first
            // leg's departure city to the last leg's arrival city, which requires
            // goOrderDetailList to hold at least one leg. For legs A-B and B-C the header reads
            // A-C.
            if (!TextUtils.isEmpty(localOrderInfo.localOldGoCity)) {
                // 适配老订单信息
                cityStr = localOrderInfo.localOldGoCity + "-" + localOrderInfo.localOldBackCity;
            } else {
                cityStr = localOrderInfo.goOrderDetailList.get(0).depCity
                        + "-"
                        + localOrderInfo.goOrderDetailList.get(localOrderInfo.goOrderDetailList.size() - 1).arrCity;
            }
            // The local header is set as plain text, while the network path parses HTML for its
            // header.
            viewHolder.tvCity.setText(cityStr);

            // Local orders carry no status, so a badge a recycled network row may have shown is
            // hidden.
            viewHolder.tvOrderStatus.setVisibility(View.GONE);

            // Type 2 makes both the go and back blocks visible first; the back block is hidden
            // again below when there is no return data.
            if (localOrderInfo.flightType == 2) {
                viewHolder.backLayout.setVisibility(View.VISIBLE);
                viewHolder.goLayout.setVisibility(View.VISIBLE);
                viewHolder.tvFlightType.setText("(往返包)");
                OrderFlightInfo depFlightInfo = null;
                OrderFlightInfo lastDepFlightInfo = null;
                // depFlightInfo is the first outbound leg and lastDepFlightInfo the last one, left
                // null when there is only one leg so the single-leg formats are used.
                if (!ArrayUtils.isEmpty(localOrderInfo.goOrderDetailList)) {
                    depFlightInfo = localOrderInfo.goOrderDetailList.get(0);
                    // With three legs, the middle one is skipped in the airport and flight-number
                    // lines.
                    if (localOrderInfo.goOrderDetailList.size() > 1) {
                        lastDepFlightInfo = localOrderInfo.goOrderDetailList.get(localOrderInfo.goOrderDetailList.size() - 1);
                    }
                }
                // Each of the three go lines takes the localOld field when it is non-empty,
                // otherwise a value built from the legs, otherwise empty text; the labels set here
                // overwrite those of whatever type the row showed before.
                viewHolder.goDepDateText.setText("去程时间: ");
                if (!TextUtils.isEmpty(localOrderInfo.localOldGoDate)) {
                    // 适配老订单信息
                    viewHolder.goDepDate.setText(localOrderInfo.localOldGoDate);
                } else {
                    if (depFlightInfo != null) {
                        viewHolder.goDepDate.setText(depFlightInfo.depDate + " " + depFlightInfo.depTime);
                    } else {
                        viewHolder.goDepDate.setText("");
                    }
                }

                // Label and value are made visible on every bind because recycled rows arrive in
                // whatever state they were left.
                viewHolder.goDepAirportText.setVisibility(View.VISIBLE);
                viewHolder.goDepAirport.setVisibility(View.VISIBLE);
                viewHolder.goDepAirportText.setText("去程机场: ");
                if (!TextUtils.isEmpty(localOrderInfo.localOldGoAirPort)) {
                    viewHolder.goDepAirport.setText(localOrderInfo.localOldGoAirPort);
                } else {
                    // With two or more legs the airport line spans the first departure to the last
                    // arrival, each airport directly followed by its terminal: airports P and Q
                    // with terminals 1 and 2 give "P1-Q2".
                    if (depFlightInfo != null && lastDepFlightInfo != null) {
                        viewHolder.goDepAirport.setText(depFlightInfo.depAirport + depFlightInfo.depTerminal + "-" + lastDepFlightInfo.arrAirport + lastDepFlightInfo.arrTerminal);
                    } else if (depFlightInfo != null) {
                        viewHolder.goDepAirport.setText(depFlightInfo.depAirport + depFlightInfo.depTerminal + "-" + depFlightInfo.arrAirport + depFlightInfo.arrTerminal);
                    } else {
                        viewHolder.goDepAirport.setText("");
                    }
                }

                viewHolder.goDepFlightNoText.setVisibility(View.VISIBLE);
                viewHolder.goDepFlightNo.setVisibility(View.VISIBLE);
                viewHolder.goDepFlightNoText.setText("去程航班: ");
                if (!TextUtils.isEmpty(localOrderInfo.localOldGoFlightNo)) {
                    viewHolder.goDepFlightNo.setText(localOrderInfo.localOldGoFlightNo);
                } else {
                    // Multi-leg flight numbers go on two lines joined by CRLF: the first leg's
                    // company and code, then the last leg's.
                    if (depFlightInfo != null && lastDepFlightInfo != null) {
                        viewHolder.goDepFlightNo.setText(depFlightInfo.shortCompany + depFlightInfo.airCode + "\r\n" + lastDepFlightInfo.shortCompany + lastDepFlightInfo.airCode);
                    } else if (depFlightInfo != null) {
                        viewHolder.goDepFlightNo.setText(depFlightInfo.shortCompany + depFlightInfo.airCode);
                    } else {
                        viewHolder.goDepFlightNo.setText("");
                    }
                }


                // No return data means neither a localOld return flight number nor any return leg;
                // then the back block is hidden and the price stays in the go block.
                if (TextUtils.isEmpty(localOrderInfo.localOldBackFlightNo)
                        && ArrayUtils.isEmpty(localOrderInfo.backOrderDetailList)) {
                    viewHolder.backLayout.setVisibility(View.GONE);
                    viewHolder.goOrderPrice.setVisibility(View.VISIBLE);
                    viewHolder.goOrderPrice.setText(localOrderInfo.moneyTypeView + localOrderInfo.orderPrice);
                } else {

                    // Return legs are read the same way as outbound legs: the first one always,
                    // the last one only when there are at least two.
                    OrderFlightInfo arrFlightInfo = null;
                    OrderFlightInfo lastArrFlightInfo = null;
                    if (!ArrayUtils.isEmpty(localOrderInfo.backOrderDetailList)) {
                        arrFlightInfo = localOrderInfo.backOrderDetailList.get(0);
                        if (localOrderInfo.backOrderDetailList.size() > 1) {
                            lastArrFlightInfo = localOrderInfo.backOrderDetailList.get(localOrderInfo.backOrderDetailList.size() - 1);
                        }
                    }

                    // Made visible again here because a previous bind of this recycled row may
                    // have hidden it.
                    viewHolder.backLayout.setVisibility(View.VISIBLE);
                    viewHolder.backDepDateText.setText("返程时间: ");
                    // Each of the three back lines follows the same order as the go lines:
                    // localOld field, then values built from the return legs, then empty text.
                    if (!TextUtils.isEmpty(localOrderInfo.localOldBackDate)) {
                        // 适配老订单信息
                        viewHolder.backDepDate.setText(localOrderInfo.localOldBackDate);
                    } else {
                        if (arrFlightInfo != null) {
                            viewHolder.backDepDate.setText(arrFlightInfo.depDate + " " + arrFlightInfo.depTime);
                        } else {
                            viewHolder.backDepDate.setText("");
                        }
                    }

                    viewHolder.backDepAirportText.setVisibility(View.VISIBLE);
                    viewHolder.backDepAirport.setVisibility(View.VISIBLE);
                    viewHolder.backDepAirportText.setText("返程机场: ");
                    if (!TextUtils.isEmpty(localOrderInfo.localOldBackAirPort)) {
                        // 适配老订单信息
                        viewHolder.backDepAirport.setText(localOrderInfo.localOldBackAirPort);
                    } else {
                        if (arrFlightInfo != null && lastArrFlightInfo != null) {
                            viewHolder.backDepAirport.setText(arrFlightInfo.depAirport + arrFlightInfo.depTerminal + "-" + lastArrFlightInfo.arrAirport + lastArrFlightInfo.arrTerminal);
                        } else if (arrFlightInfo != null) {
                            viewHolder.backDepAirport.setText(arrFlightInfo.depAirport + arrFlightInfo.depTerminal + "-" + arrFlightInfo.arrAirport + arrFlightInfo.arrTerminal);
                        } else {
                            viewHolder.backDepAirport.setText("");
                        }
                    }

                    viewHolder.backDepFlightNoText.setVisibility(View.VISIBLE);
                    viewHolder.backDepFlightNo.setVisibility(View.VISIBLE);
                    viewHolder.backDepFlightNoText.setText("返程航班: ");
                    if (!TextUtils.isEmpty(localOrderInfo.localOldBackFlightNo)) {
                        viewHolder.backDepFlightNo.setText(localOrderInfo.localOldBackFlightNo);
                    } else {
                        if (arrFlightInfo != null && lastArrFlightInfo != null) {
                            viewHolder.backDepFlightNo.setText(arrFlightInfo.shortCompany + arrFlightInfo.airCode + "\r\n" + lastArrFlightInfo.shortCompany + lastArrFlightInfo.airCode);

                        } else if (arrFlightInfo != null) {
                            viewHolder.backDepFlightNo.setText(arrFlightInfo.shortCompany + arrFlightInfo.airCode);
                        } else {
                            viewHolder.backDepFlightNo.setText("");
                        }
                    }

                    // With a back block showing, the price moves to it and the go price is hidden,
                    // so one price appears per row.
                    viewHolder.goOrderPrice.setVisibility(View.GONE);
                    viewHolder.backOrderPrice.setVisibility(View.VISIBLE);
                    viewHolder.backOrderPrice.setText(localOrderInfo.moneyTypeView + localOrderInfo.orderPrice);
                }
            } else if (localOrderInfo.flightType == 1) {
                // Type 1 is a single-leg order: only the first outbound leg is read and the back
                // block is hidden.
                viewHolder.tvFlightType.setText("(单程)");
                viewHolder.backLayout.setVisibility(View.GONE);
                viewHolder.goLayout.setVisibility(View.VISIBLE);

                OrderFlightInfo flightInfo = null;
                // Type 1 sets its own label texts, which replace any outbound labels a recycled
                // type 2 row left behind.
                viewHolder.goDepDateText.setText("起飞时间: ");
                if (!ArrayUtils.isEmpty(localOrderInfo.goOrderDetailList)) {
                    flightInfo = localOrderInfo.goOrderDetailList.get(0);
                }
                if (!TextUtils.isEmpty(localOrderInfo.localOldGoDate)) {
                    // 适配老订单信息
                    viewHolder.goDepDate.setText(localOrderInfo.localOldGoDate);
                } else {
                    if (flightInfo != null) {
                        viewHolder.goDepDate.setText(flightInfo.depDate + " " + flightInfo.depTime);
                    } else {
                        viewHolder.goDepDate.setText("");
                    }
                }

                viewHolder.goDepAirportText.setVisibility(View.VISIBLE);
                viewHolder.goDepAirport.setVisibility(View.VISIBLE);
                viewHolder.goDepAirportText.setText("起降机场: ");
                if (!TextUtils.isEmpty(localOrderInfo.localOldGoAirPort)) {
                    viewHolder.goDepAirport.setText(localOrderInfo.localOldGoAirPort);
                } else {
                    if (flightInfo != null) {
                        viewHolder.goDepAirport.setText(flightInfo.depAirport + flightInfo.depTerminal + "-" + flightInfo.arrAirport + flightInfo.arrTerminal);
                    } else {
                        viewHolder.goDepAirport.setText("");
                    }
                }

                viewHolder.goDepFlightNoText.setVisibility(View.VISIBLE);
                viewHolder.goDepFlightNo.setVisibility(View.VISIBLE);
                viewHolder.goDepFlightNoText.setText("航班:         ");
                if (!TextUtils.isEmpty(localOrderInfo.localOldGoFlightNo)) {
                    viewHolder.goDepFlightNo.setText(localOrderInfo.localOldGoFlightNo);
                } else {
                    if (flightInfo != null) {
                        viewHolder.goDepFlightNo.setText(flightInfo.shortCompany + flightInfo.airCode);
                    } else {
                        viewHolder.goDepFlightNo.setText("");
                    }
                }

                // The single-leg price always goes in the go block.
                viewHolder.goOrderPrice.setVisibility(View.VISIBLE);
                viewHolder.goOrderPrice.setText(localOrderInfo.moneyTypeView + localOrderInfo.orderPrice);
            } else if (localOrderInfo.flightType == 3) {//中转包
                OrderFlightInfo firstFlightInfo = null;
                viewHolder.tvFlightType.setText("(中转包)");
                if (!ArrayUtils.isEmpty(localOrderInfo.goOrderDetailList)) {
                    firstFlightInfo = localOrderInfo.goOrderDetailList.get(0);
                }
                OrderFlightInfo lastFlightInfo = null;
                // lastFlightInfo stays null for a single leg, so the flight-number line then falls
                // back to one line.
                if (!ArrayUtils.isEmpty(localOrderInfo.goOrderDetailList) && localOrderInfo.goOrderDetailList.size() > 1) {
                    lastFlightInfo = localOrderInfo.goOrderDetailList.get(localOrderInfo.goOrderDetailList.size() - 1);
                }

                viewHolder.backLayout.setVisibility(View.GONE);
                viewHolder.goLayout.setVisibility(View.VISIBLE);

                viewHolder.goDepDateText.setText("起飞时间: ");
                if (!TextUtils.isEmpty(localOrderInfo.localOldGoDate)) {
                    // 适配老订单信息
                    viewHolder.goDepDate.setText(localOrderInfo.localOldGoDate);
                } else {
                    if (firstFlightInfo != null) {
                        viewHolder.goDepDate.setText(firstFlightInfo.depDate + " " + firstFlightInfo.depTime);
                    } else {
                        viewHolder.goDepDate.setText("");
                    }
                }

                viewHolder.goDepAirportText.setVisibility(View.VISIBLE);
                viewHolder.goDepAirport.setVisibility(View.VISIBLE);
                // The airport line uses only the first leg's own departure and arrival airports,
                // while the flight-number line below lists the first and last legs.
                viewHolder.goDepAirportText.setText("起降机场: ");
                if (!TextUtils.isEmpty(localOrderInfo.localOldGoAirPort)) {
                    viewHolder.goDepAirport.setText(localOrderInfo.localOldGoAirPort);
                } else {
                    if (firstFlightInfo != null) {
                        viewHolder.goDepAirport.setText(firstFlightInfo.depAirport + firstFlightInfo.depTerminal + "-" + firstFlightInfo.arrAirport + firstFlightInfo.arrTerminal);
                    } else {
                        viewHolder.goDepAirport.setText("");
                    }
                }

                viewHolder.goDepFlightNoText.setVisibility(View.VISIBLE);
                viewHolder.goDepFlightNo.setVisibility(View.VISIBLE);
                viewHolder.goDepFlightNoText.setText("航班:         ");
                if (!TextUtils.isEmpty(localOrderInfo.localOldGoFlightNo)) {
                    viewHolder.goDepFlightNo.setText(localOrderInfo.localOldGoFlightNo);
                } else {
                    // Several legs give two flight-number lines, first and last; one leg gives
                    // just the first leg's number.
                    if (firstFlightInfo != null && lastFlightInfo != null) {
                        viewHolder.goDepFlightNo.setText(firstFlightInfo.shortCompany + firstFlightInfo.airCode + "\r\n" + lastFlightInfo.shortCompany + lastFlightInfo.airCode);
                    } else if (firstFlightInfo != null) {
                        viewHolder.goDepFlightNo.setText(firstFlightInfo.shortCompany + firstFlightInfo.airCode);
                    } else if (lastFlightInfo != null) {
                        viewHolder.goDepFlightNo.setText(lastFlightInfo.shortCompany + lastFlightInfo.airCode);
                    } else {
                        viewHolder.goDepFlightNo.setText("");
                    }
                }

                viewHolder.goOrderPrice.setVisibility(View.VISIBLE);
                viewHolder.goOrderPrice.setText(localOrderInfo.moneyTypeView + localOrderInfo.orderPrice);
            } else if (localOrderInfo.flightType == 5) {//多程包
                // Type 5 replaces the go and back blocks with a nested list, one row per outbound
                // leg, built by a fresh MultipassLocAdapter on each bind; the city header above
                // still comes from the first and last legs.
                MultipassLocAdapter multipassAdpter = new MultipassLocAdapter(context, localOrderInfo.goOrderDetailList);
                viewHolder.backLayout.setVisibility(View.GONE);
                viewHolder.goLayout.setVisibility(View.GONE);
                viewHolder.multipassLayout.setVisibility(View.VISIBLE);
                // Setting a new adapter on the nested ListView replaces the legs of whatever order
                // the recycled row showed.
                viewHolder.multipassListview.setAdapter(multipassAdpter);

                viewHolder.tvFlightType.setText("(多程包)");
                viewHolder.multipassPrice.setText(localOrderInfo.moneyTypeView + localOrderInfo.orderPrice);
            }
        } else if (flightOrders != null) {
            // Network orders: route, per-type block, then status badge, preauth note and currency
            // conversion, in that order because the conversion step reads visibilities the type
            // block has just set.
            FlightOrderListResult.FlightOrder flightOrder = flightOrders.get(position);
            viewHolder.multipassLayout.setVisibility(View.GONE);

            String cityStr = "";
            // Every type except "5" builds the route from dptinfo, which must then be non-empty;
            // type "5" starts from an empty header and gets its text only from flightTypeDesc.
            if (!"5".equals(flightOrder.flightType)) {
                cityStr = flightOrder.dptinfo.get(0).depCity
                        + "-"
                        + flightOrder.dptinfo.get(flightOrder.dptinfo.size() - 1).arrCity;
            }

            if ("1".equals(flightOrder.flightType)) {

                // Type "1" reads only the first outbound leg and places the price in the go block.
                OrderFlightInfo flightInfo = flightOrder.dptinfo.get(0);
                viewHolder.backLayout.setVisibility(View.GONE);
                viewHolder.goLayout.setVisibility(View.VISIBLE);

                viewHolder.goDepDateText.setText("起飞时间: ");
                // Date and time are joined with a space; the airport line below joins each airport
                // with its terminal, then a dash, then the arrival airport and terminal.
                viewHolder.goDepDate.setText(flightInfo.depDate + " " + flightInfo.depTime);

                viewHolder.goDepAirportText.setVisibility(View.VISIBLE);
                viewHolder.goDepAirport.setVisibility(View.VISIBLE);
                viewHolder.goDepAirportText.setText("起降机场: ");
                viewHolder.goDepAirport.setText(flightInfo.depAirport + flightInfo.depTerminal + "-" + flightInfo.arrAirport + flightInfo.arrTerminal);

                viewHolder.goDepFlightNoText.setVisibility(View.VISIBLE);
                viewHolder.goDepFlightNo.setVisibility(View.VISIBLE);
                viewHolder.goDepFlightNoText.setText("航班:         ");
                viewHolder.goDepFlightNo.setText(flightInfo.shortCompany + flightInfo.airCode);

                viewHolder.goOrderPrice.setVisibility(View.VISIBLE);
                viewHolder.goOrderPrice.setText(flightOrder.moneyTypeView + flightOrder.orderPrice);
            } else if ("2".equals(flightOrder.flightType)) {
                //往返
                viewHolder.goLayout.setVisibility(View.VISIBLE);

                // With a single outbound leg, first and last both point at element zero, so the
                // airport line reduces to that leg's own endpoints.
                OrderFlightInfo depFlightInfo = flightOrder.dptinfo.get(0);
                OrderFlightInfo lastDepFlightInfo = flightOrder.dptinfo.get(flightOrder.dptinfo.size() - 1);

                viewHolder.goDepDateText.setText("去程时间: ");
                viewHolder.goDepDate.setText(depFlightInfo.depDate + " " + depFlightInfo.depTime);

                viewHolder.goDepAirportText.setVisibility(View.VISIBLE);
                viewHolder.goDepAirport.setVisibility(View.VISIBLE);
                viewHolder.goDepAirportText.setText("去程机场: ");
                viewHolder.goDepAirport.setText(depFlightInfo.depAirport + depFlightInfo.depTerminal + "-" + lastDepFlightInfo.arrAirport + lastDepFlightInfo.arrTerminal);

                viewHolder.goDepFlightNoText.setVisibility(View.VISIBLE);
                viewHolder.goDepFlightNo.setVisibility(View.VISIBLE);
                viewHolder.goDepFlightNoText.setText("去程航班: ");
                // The second flight-number line is added only when there are at least two outbound
                // legs.
                if (flightOrder.dptinfo.size() > 1) {
                    viewHolder.goDepFlightNo.setText(depFlightInfo.shortCompany + depFlightInfo.airCode + "\r\n" + lastDepFlightInfo.shortCompany + lastDepFlightInfo.airCode);
                } else {
                    viewHolder.goDepFlightNo.setText(depFlightInfo.shortCompany + depFlightInfo.airCode);
                }

                // Return legs come from arrinfo; when present they fill the back block and take
                // the price, when absent the back block is hidden and the price stays in the go
                // block.
                if (!ArrayUtils.isEmpty(flightOrder.arrinfo)) {
                    OrderFlightInfo arrFlightInfo = flightOrder.arrinfo.get(0);
                    OrderFlightInfo lastArrFlightInfo = flightOrder.arrinfo.get(flightOrder.arrinfo.size() - 1);

                    viewHolder.backLayout.setVisibility(View.VISIBLE);
                    viewHolder.backDepDateText.setText("返程时间: ");
                    viewHolder.backDepDate.setText(arrFlightInfo.depDate + " " + arrFlightInfo.depTime);

                    viewHolder.backDepAirportText.setVisibility(View.VISIBLE);
                    viewHolder.backDepAirport.setVisibility(View.VISIBLE);
                    viewHolder.backDepAirportText.setText("返程机场: ");
                    viewHolder.backDepAirport.setText(arrFlightInfo.depAirport + arrFlightInfo.depTerminal + "-" + lastArrFlightInfo.arrAirport + lastArrFlightInfo.arrTerminal);

                    viewHolder.backDepFlightNoText.setVisibility(View.VISIBLE);
                    viewHolder.backDepFlightNo.setVisibility(View.VISIBLE);
                    viewHolder.backDepFlightNoText.setText("返程航班: ");

                    // As on the go side, the second return flight-number line appears only with
                    // two or more return legs.
                    if (flightOrder.arrinfo.size() > 1) {
                        viewHolder.backDepFlightNo.setText(arrFlightInfo.shortCompany + arrFlightInfo.airCode + "\r\n" + lastArrFlightInfo.shortCompany + lastArrFlightInfo.airCode);
                    } else {
                        viewHolder.backDepFlightNo.setText(arrFlightInfo.shortCompany + arrFlightInfo.airCode);
                    }

                    viewHolder.goOrderPrice.setVisibility(View.GONE);
                    viewHolder.backOrderPrice.setVisibility(View.VISIBLE);
                    viewHolder.backOrderPrice.setText(flightOrder.moneyTypeView + flightOrder.orderPrice);
                } else {
                    viewHolder.backLayout.setVisibility(View.GONE);
                    viewHolder.goOrderPrice.setVisibility(View.VISIBLE);
                    viewHolder.goOrderPrice.setText(flightOrder.moneyTypeView + flightOrder.orderPrice);
                }
            } else if ("3".equals(flightOrder.flightType)) {
                //中转包
                OrderFlightInfo firstFlightInfo = flightOrder.dptinfo.get(0);
                // Type "3" reads the first and last outbound legs; the airport line spans the
                // first departure to the last arrival.
                OrderFlightInfo lastFlightInfo = flightOrder.dptinfo.get(flightOrder.dptinfo.size() - 1);
                viewHolder.goLayout.setVisibility(View.VISIBLE);
                viewHolder.backLayout.setVisibility(View.GONE);

                viewHolder.goDepDateText.setText("起飞时间: ");
                viewHolder.goDepDate.setText(firstFlightInfo.depDate + " " + firstFlightInfo.depTime);

                viewHolder.goDepAirportText.setVisibility(View.VISIBLE);
                viewHolder.goDepAirport.setVisibility(View.VISIBLE);
                viewHolder.goDepAirportText.setText("起降机场: ");
                viewHolder.goDepAirport.setText(firstFlightInfo.depAirport + firstFlightInfo.depTerminal + "-" + lastFlightInfo.arrAirport + lastFlightInfo.arrTerminal);

                viewHolder.goDepFlightNoText.setVisibility(View.VISIBLE);
                viewHolder.goDepFlightNo.setVisibility(View.VISIBLE);
                viewHolder.goDepFlightNoText.setText("航班:         ");

                // The flight-number line always has two lines here; with a single leg, first and
                // last are the same element, so its number appears on both.
                viewHolder.goDepFlightNo.setText(firstFlightInfo.shortCompany + firstFlightInfo.airCode + "\r\n" + lastFlightInfo.shortCompany + lastFlightInfo.airCode);

                viewHolder.goOrderPrice.setVisibility(View.VISIBLE);
                viewHolder.goOrderPrice.setText(flightOrder.moneyTypeView + flightOrder.orderPrice);
            } else if ("5".equals(flightOrder.flightType)) {
                //多程包
                MultipassAdapter multipassAdpter = new MultipassAdapter(context, flightOrder.dptinfo);

                // Type "5" hides the go and back blocks and shows a nested list built by a fresh
                // MultipassAdapter over dptinfo.
                viewHolder.backLayout.setVisibility(View.GONE);
                viewHolder.goLayout.setVisibility(View.GONE);
                viewHolder.multipassLayout.setVisibility(View.VISIBLE);
                viewHolder.multipassListview.setAdapter(multipassAdpter);

                // The multi-leg price is written to the block's own price line.
                viewHolder.multipassPrice.setText(flightOrder.moneyTypeView + flightOrder.orderPrice);
            }

            // The type description is appended in gray through an HTML font tag whose color string
            // comes from a color resource: route X-Y with description D becomes "X-Y <font
            // color='gray'>(D)</font>" before parsing.
            if (!TextUtils.isEmpty(flightOrder.flightTypeDesc)) {
                cityStr += " <font color='" + FlightResUtils.getColorStr(context, R.color.atom_flight_common_color_gray) + "'>(" + flightOrder.flightTypeDesc + ")</font>";
            }
            // Html.fromHtml turns the font markup into styled text; for type "5" the header is
            // just the gray description, or empty when there is none.
            viewHolder.tvCity.setText(Html.fromHtml(cityStr));

            // The status text is padded with two spaces on each side, leaving room around it
            // inside the colored background.
            viewHolder.tvOrderStatus.setText("  " + flightOrder.orderStatusStr + "  ");
            viewHolder.tvOrderStatus.setVisibility(View.VISIBLE);
            // Colors 1, 2 and 3 map to orange, blue and a disabled shade; any other value sets no
            // background, so the badge keeps the one it already had.
            switch (flightOrder.orderStatusColor) {
                case 1:
                    viewHolder.tvOrderStatus.setBackgroundColor(context.getResources().getColor(R.color.atom_flight_common_color_orange));
                    break;
                case 2:
                    viewHolder.tvOrderStatus.setBackgroundColor(context.getResources().getColor(R.color.atom_flight_background_color_blue));
                    break;
                case 3:
                    viewHolder.tvOrderStatus.setBackgroundColor(context.getResources().getColor(R.color.atom_flight_common_color_not_enable));
                    break;
            }
            // The note needs both the flag and a non-empty text; color 0 is orange, 1 is gray, and
            // other values leave the text color unchanged.
            if (flightOrder.isPreauth && !TextUtils.isEmpty(flightOrder.preauthStatusStr)) {
                if (flightOrder.preauthStatusColor == 0) {
                    viewHolder.tvPreauth.setTextColor(context.getResources().getColor(R.color.atom_flight_common_color_orange));
                } else if (flightOrder.preauthStatusColor == 1) {
                    viewHolder.tvPreauth.setTextColor(context.getResources().getColor(R.color.atom_flight_common_color_gray));
                }
                viewHolder.tvPreauth.setText("(" + flightOrder.preauthStatusStr + ")");
                viewHolder.tvPreauth.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvPreauth.setVisibility(View.GONE);
            }
            // A non-empty convertPrice turns the price into a pair: the currency-prefixed order
            // price in the Foregin view and the approximate yuan amount beside it. For orderPrice
            // 100 and convertPrice 700 the pair reads moneyTypeView plus 100, then "(约¥700)".
            if (!TextUtils.isEmpty(flightOrder.convertPrice)) {
                viewHolder.goOrderPriceForegin.setVisibility(View.VISIBLE);
                viewHolder.goOrderPriceForegin.setText(flightOrder.moneyTypeView + flightOrder.orderPrice);
                viewHolder.goOrderPrice.setVisibility(View.VISIBLE);
                // The approximate amount is colored through an inline HTML font tag rather than a
                // color resource.
                viewHolder.goOrderPrice.setText(Html.fromHtml("<font color=#7f8081>" +
                        "(约¥" + flightOrder.convertPrice + ")</font>"));
                // If the type block put the price in a visible back block, the pair moves there
                // and the go pair is hidden again; backLayout is checked too because
                // backOrderPrice is not reset by every type, while backLayout is set by each
                // handled type.
                if (viewHolder.backOrderPrice.getVisibility() == View.VISIBLE && viewHolder.backLayout.getVisibility() == View.VISIBLE) {
                    viewHolder.goOrderPriceForegin.setVisibility(View.GONE);
                    viewHolder.goOrderPrice.setVisibility(View.GONE);
                    viewHolder.backOrderPriceForegin.setVisibility(View.VISIBLE);
                    viewHolder.backOrderPriceForegin.setText(flightOrder.moneyTypeView + flightOrder.orderPrice);
                    viewHolder.backOrderPrice.setVisibility(View.VISIBLE);
                    // The back pair repeats the go pair's text: order price with its currency
                    // prefix, then the gray approximate yuan amount.
                    viewHolder.backOrderPrice.setText(Html.fromHtml("<font color=#7f8081>" +
                            "(约¥" + flightOrder.convertPrice + ")</font>"));
                }
            }
        }

        // The same row view is returned whether it was newly inflated or recycled.
        return convertView;
    }

    /**
     * Stores the caller's list itself and does not call notifyDataSetChanged, so the caller must
     * trigger a refresh; a non-null list here hides any network orders, and passing null hands the
     * rows back to them.
     */
    public void setLocalOrdersData(final ArrayList<FlightNewLocalOrderInfoList.NewLocalOrderInfo> localOrderInfos) {
        this.localOrderInfos = localOrderInfos;
    }

    /**
     * Stores the list for the network path, which is used only while no local list is set; like
     * the local setter it does not refresh the view.
     */
    public void setNetworkOrdersData(final ArrayList<FlightOrderListResult.FlightOrder> flightOrders) {
        this.flightOrders = flightOrders;
    }

}

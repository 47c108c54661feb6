/*
 * Lets the user choose a departure-time filter for special flight results: "no filter", one or
 * more month items in a grid, or, in the non-domestic case, a start and end date picked on a
 * calendar screen. onActivityCreated reads the filter list and the current search param from
 * myBundle; the param's class decides domestic or international mode and seeds the restored
 * selection. Grid clicks, the no-filter row and the calendar result each rewrite the shared fields
 * title, filterResult, startDate and endDate. The confirm button passes those fields to the
 * registered listener. initView must run before either reset method, because they read the adapter
 * it creates.
 */
package com.lantalio.atom.flight.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.activity.inland.FlightReserveCalendarActivity;
import com.lantalio.atom.flight.model.param.HotelCalendarParam;
import com.lantalio.atom.flight.model.param.flight.FlightDomesticSpecialParam;
import com.lantalio.atom.flight.model.param.flight.FlightInterSpecialParam;
import com.lantalio.atom.flight.model.response.flight.FlightInterSpecialListResult;
import com.lantalio.atom.flight.model.response.flight.FlightInterSpecialListResult.FilterItem;
import com.lantalio.atom.flight.view.DividingLineView;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.patch.BaseFragment;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FlightSpecialFilterFragment extends BaseFragment {

    private static final String FILTERS = "filterItems";
    private static final String IS_DOMESTIC = "isDomestic";
    /**
     * Passed when the calendar screen is started and matched in onActivityResult to recognise its
     * reply.
     */
    private static final int REQUEST_CODE_MODIFY_DATE = 10015;

    @From(R.id.atom_flight_gv_fliter)
    private GridView gvFliter;
    @From(R.id.atom_flight_ll_filter)
    private LinearLayout llFilter;
    @From(R.id.atom_flight_ll_no_filter)
    private LinearLayout llNoFilter;
    @From(R.id.atom_flight_btn_filter_sure)
    private Button btnFilterSure;
    @From(R.id.atom_flight_dlv_short)
    private DividingLineView dlvShort;
    @From(R.id.atom_flight_dlv_long)
    private DividingLineView dlvLong;
    @From(R.id.atom_flight_check_filter)
    private CheckBox checkFilter;
    @From(R.id.atom_flight_tv_filter)
    private TextView tvFilter;
    @From(R.id.atom_flight_tv_nofilter)
    private TextView tvNofilter;

    /**
     * Created in setNoFilterItem; it wraps the same list of FilterItem objects that came from
     * myBundle, so check flags are stored on those objects.
     */
    private FilterItemAdapter adapter;
    /**
     * Label sent to the listener; it is reset to this default whenever no filter is active, and
     * otherwise holds month names or an "MM-dd/MM-dd" range.
     */
    private String title = "出发时间";
    /**
     * "-1" means no month filter, "" means a calendar date range is active, and any other value is
     * the comma-joined values of the checked months.
     */
    private String filterResult = "-1";
    /**
     * Both dates are "yyyy-MM-dd" strings, or empty when no date range is chosen.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Range that the calendar screen opens with; it defaults to today and tomorrow and is replaced
     * by the user's last pick.
     */
    private Calendar checkInDate, checkOutDate;
    private OnFilterChangedListener listener;
    /**
     * Chooses which listener callback the confirm button uses.
     */
    private boolean isDomestic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.atom_flight_frag_flight_special_filter,container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When no filter list is present, nothing is set up: click listeners are never attached
        // and the calendar defaults stay null.
        FlightInterSpecialListResult.Filter filter = (FlightInterSpecialListResult.Filter)myBundle.getSerializable("filters");
        if(filter != null){
            initView(filter);
            // Domestic mode hides the custom date row and shows the long divider in place of the
            // short one, so only month filters can be chosen.
            if(myBundle.getSerializable("flightParam") instanceof FlightDomesticSpecialParam){
                isDomestic = true;
                llFilter.setVisibility(View.GONE);
                dlvLong.setVisibility(View.VISIBLE);
                dlvShort.setVisibility(View.GONE);
                FlightDomesticSpecialParam domesticSpecialParam = (FlightDomesticSpecialParam)myBundle.getSerializable("flightParam");
                resetDomesticFilterState(domesticSpecialParam);
            }else if(myBundle.getSerializable("flightParam") instanceof FlightInterSpecialParam){
                isDomestic = false;

                FlightInterSpecialParam flightInterSpecialParam = (FlightInterSpecialParam)myBundle.getSerializable("flightParam");
                resetInterFilterState(flightInterSpecialParam);
            }


            // Default calendar preselection runs after the reset methods, so a restored
            // international range changes the label and strings but not these Calendar values.
            checkInDate = DateTimeUtils.getCurrentDateTime();
            checkOutDate = (Calendar)checkInDate.clone();
            checkOutDate.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public void initView(FlightInterSpecialListResult.Filter filter){
        setNoFilterItem(filter);

        llFilter.setOnClickListener(this);
        llNoFilter.setOnClickListener(this);
        btnFilterSure.setOnClickListener(this);
    }

    /**
     * Removes the "-1" entry from filter.month in place and stops at the first match, so the grid
     * only offers real month items.
     */
    private void setNoFilterItem(FlightInterSpecialListResult.Filter filter){
        // The "-1" entry means "no filter" and is handled by its own view, not the grid
        if(!ArrayUtils.isEmpty(filter.month)){
            for(int i=0 ;i<filter.month.size();i++){
                if("-1".equals(filter.month.get(i).value)){
                    filter.month.remove(i);
                    break;
                }
            }
        }
        adapter = new FilterItemAdapter(getContext(), filter.month);
        gvFliter.setAdapter(adapter);
        gvFliter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The custom date row opens the calendar screen with the current range; its answer comes
        // back in onActivityResult under REQUEST_CODE_MODIFY_DATE.
        if(v== llFilter){
            FlightReserveCalendarActivity.start(this, DateTimeUtils.getCurrentDateTime(), checkInDate, checkOutDate, REQUEST_CODE_MODIFY_DATE);
        }else if(v == llNoFilter){
            checkFilter.setChecked(true);
            tvNofilter.setTextColor(getResources().getColor(R.color.atom_flight_background_color_blue));
            FilterItemAdapter adapter = null;
            // The grid's adapter is unwrapped if it is wrapped in a HeaderViewListAdapter, so the
            // cast reaches the FilterItemAdapter in both cases.
            if(gvFliter.getAdapter() instanceof HeaderViewListAdapter){
                HeaderViewListAdapter hvadapter = (HeaderViewListAdapter)gvFliter.getAdapter();
                adapter = (FilterItemAdapter)hvadapter.getWrappedAdapter();
            }else{
                adapter = (FilterItemAdapter)gvFliter.getAdapter();
            }
            adapter.clearAllChecked();
            adapter.notifyDataSetChanged();
            // Restores the custom row's default "自定义" label and unselected colour, because a
            // no-filter choice also discards any date range.
            tvFilter.setText("自定义");
            tvFilter.setTextColor(getResources().getColor(R.color.atom_flight_checkin_tab_unselected));
            title = "出发时间";
            filterResult = "-1";
            startDate = "";
            endDate = "";
        }else if(v == btnFilterSure){
            // Without a registered listener the confirm button does nothing; the domestic callback
            // gets no dates because domestic mode has no date row.
            if(listener != null){
                if(isDomestic){
                    listener.onDomesticFilterChanged(title, filterResult);
                }else{
                    listener.onInterFilterChanged(title, filterResult, startDate, endDate);
                }

            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null Intent are checked; a null Intent leaves every
        // field unchanged.
        if(requestCode == REQUEST_CODE_MODIFY_DATE && data != null){
            HotelCalendarParam ret = (HotelCalendarParam)data.getSerializableExtra("FlightDatepickerParam");
            // Each date is applied on its own, so a reply with only one date updates only that
            // half of the range.
            if (ret.checkInDate != null) {
                startDate = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCalendar(ret.checkInDate), "yyyy-MM-dd");
                checkInDate = ret.checkInDate;
            }
            if (ret.checkOutDate != null) {
                endDate = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCalendar(ret.checkOutDate), "yyyy-MM-dd");
                checkOutDate = ret.checkOutDate;
            }
            FilterItemAdapter adapter = null;
            if(gvFliter.getAdapter() instanceof HeaderViewListAdapter){
                HeaderViewListAdapter hvadapter = (HeaderViewListAdapter)gvFliter.getAdapter();
                adapter = (FilterItemAdapter)hvadapter.getWrappedAdapter();
            }else{
                adapter = (FilterItemAdapter)gvFliter.getAdapter();
            }
            // A date range and month selections are exclusive: every month is cleared and the
            // no-filter checkbox is unset.
            adapter.clearAllChecked();
            adapter.notifyDataSetChanged();
            checkFilter.setChecked(false);
            // Each date is printed as a ten-character "yyyy-MM-dd" string, and substring(5) drops
            // the "yyyy-" part, giving a title such as "MM-dd/MM-dd".
            title = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCalendar(ret.checkInDate), "yyyy-MM-dd").substring(5) + "/" + DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCalendar(ret.checkOutDate), "yyyy-MM-dd").substring(5);
            tvNofilter.setTextColor(getResources().getColor(R.color.atom_flight_checkin_tab_unselected));
            tvFilter.setTextColor(getResources().getColor(R.color.atom_flight_background_color_blue));
            tvFilter.setText(DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCalendar(ret.checkInDate), "MM月dd日") + "-" + DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCalendar(ret.checkOutDate), "MM月dd日"));
            // An empty filterResult marks date-range mode, as distinct from "-1", which means no
            // filter.
            filterResult = "";
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Reacts only when the grid's adapter is the FilterItemAdapter itself and the click came
        // from this grid.
        if(parent.getAdapter() instanceof FilterItemAdapter && parent.getId() == gvFliter.getId()){
            FilterItemAdapter adapter = (FilterItemAdapter)parent.getAdapter();
            FilterItem item = (FilterItem)parent.getItemAtPosition(position);
            // The clicked item's flag is toggled before the aggregate checks below, so they see
            // the new state.
            item.isChecked = !item.isChecked;
            checkFilter.setChecked(false);
            // Checking every month counts as no filter: with three items all checked, all three
            // are cleared and filterResult goes back to "-1".
            if(adapter.isAllChecked()){//全选
                adapter.clearAllChecked();
                checkFilter.setChecked(true);
                tvNofilter.setTextColor(getResources().getColor(R.color.atom_flight_background_color_blue));
                tvFilter.setText("自定义");
                tvFilter.setTextColor(getResources().getColor(R.color.atom_flight_checkin_tab_unselected));
                title = "出发时间";
                filterResult = "-1";
                startDate = "";
                endDate = "";
            }else if(adapter.isAllNotChecked()){//全不选
                checkFilter.setChecked(true);
                tvNofilter.setTextColor(getResources().getColor(R.color.atom_flight_checkin_tab_unselected));
                tvNofilter.setTextColor(getResources().getColor(R.color.atom_flight_background_color_blue));
                tvFilter.setText("自定义");
                tvFilter.setTextColor(getResources().getColor(R.color.atom_flight_checkin_tab_unselected));
                title = "出发时间";
                filterResult = "-1";
                startDate = "";
                endDate = "";
            }else{
                checkFilter.setChecked(false);
                tvNofilter.setTextColor(getResources().getColor(R.color.atom_flight_checkin_tab_unselected));
                tvFilter.setText("自定义");
                tvFilter.setTextColor(getResources().getColor(R.color.atom_flight_checkin_tab_unselected));
                Pair<String,String> pair = adapter.getDisplayAndValue();
                title = pair.first;
                filterResult = pair.second;
                startDate = "";
                endDate = "";
            }
            // Check flags live on the items, so the grid must be redrawn to show the new circles
            // and text colours.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the selection from the param of the search already applied; a month of "-1" shows
     * the no-filter state.
     */
    public void resetDomesticFilterState(FlightDomesticSpecialParam flightSpecialParam){
        if(flightSpecialParam != null){
            if("-1".equals(flightSpecialParam.month)){
                checkFilter.setChecked(true);
                tvNofilter.setTextColor(getResources().getColor(R.color.atom_flight_background_color_blue));
                title = "出发时间";
            }else{
                checkFilter.setChecked(false);
                tvNofilter.setTextColor(getResources().getColor(R.color.atom_flight_checkin_tab_unselected));
            }
            // resetFilterChecked runs after the "-1" branch and can overwrite the checkbox and
            // title from the grid's own check state.
            resetFilterChecked(flightSpecialParam.month);
            // The param's month string is stored unchanged, so a confirm without edits sends the
            // same value back.
            filterResult = flightSpecialParam.month;
        }
    }

    /**
     * Same restore as the domestic version, plus a saved date range shown in the custom row.
     */
    public void resetInterFilterState(FlightInterSpecialParam flightSpecialParam){
        if(flightSpecialParam != null){
            if("-1".equals(flightSpecialParam.month)){
                checkFilter.setChecked(true);
                tvNofilter.setTextColor(getResources().getColor(R.color.atom_flight_background_color_blue));
                title = "出发时间";
            }else{
                checkFilter.setChecked(false);
                tvNofilter.setTextColor(getResources().getColor(R.color.atom_flight_checkin_tab_unselected));
            }
            resetFilterChecked(flightSpecialParam.month);
            // The range label and title are built only when both dates are non-empty; otherwise
            // the row shows its default label.
            if (!TextUtils.isEmpty(flightSpecialParam.startDate) && !TextUtils.isEmpty(flightSpecialParam.endDate)) {
                String startDateTemp = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCalendar(DateTimeUtils.getCalendar(flightSpecialParam.startDate)), "MM月dd日");
                String endDateTemp = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCalendar(DateTimeUtils.getCalendar(flightSpecialParam.endDate)), "MM月dd日");
                String filterText = startDateTemp + "-" + endDateTemp;
                tvFilter.setTextColor(getResources().getColor(R.color.atom_flight_background_color_blue));
                tvFilter.setText(filterText);
                // Title uses the same "MM-dd/MM-dd" form that onActivityResult produces, by
                // cutting the year from "yyyy-MM-dd".
                title = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCalendar(flightSpecialParam.startDate), "yyyy-MM-dd").substring(5) + "/" + DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCalendar(flightSpecialParam.endDate), "yyyy-MM-dd").substring(5);
            }else{
                tvFilter.setText("自定义");
                tvFilter.setTextColor(getResources().getColor(R.color.atom_flight_checkin_tab_unselected));
            }
            filterResult = flightSpecialParam.month;
            // Both date strings are copied even when only one is set, so a confirm sends them back
            // exactly as received.
            startDate = flightSpecialParam.startDate;
            endDate = flightSpecialParam.endDate;

        }
    }

    /**
     * Splits the comma-joined value and checks each item whose value equals any token; tokens with
     * no match, such as "-1", are ignored, so "-1" leaves every item unchecked.
     */
    private void resetFilterChecked(String value){
        if(!TextUtils.isEmpty(value)){
            String[] values = value.split(",");
            // An empty item list skips the matching and the state checks, and only the redraw
            // below runs.
            if(!ArrayUtils.isEmpty(adapter.items)){
                adapter.clearAllChecked();
                for(FilterItem item:adapter.items){
                    for(String val:values){
                        if(val.equals(item.value)){
                            item.isChecked = true;
                        }
                    }
                }
                // If no token matched any item, the no-filter state is shown; otherwise the title
                // is built from the checked items.
                if(adapter.isAllNotChecked()){
                    checkFilter.setChecked(true);
                    tvNofilter.setTextColor(getResources().getColor(R.color.atom_flight_background_color_blue));
                    title = "出发时间";
                }else{
                    checkFilter.setChecked(false);
                    tvNofilter.setTextColor(getResources().getColor(R.color.atom_flight_checkin_tab_unselected));
                    tvFilter.setText("自定义");
                    tvFilter.setTextColor(getResources().getColor(R.color.atom_flight_checkin_tab_unselected));
                    Pair<String,String> pair = adapter.getDisplayAndValue();
                    title = pair.first;
                }
            }
            adapter.notifyDataSetChanged();

        }else{
            // A null or empty value clears every check and leaves the checkbox and labels
            // untouched.
            adapter.clearAllChecked();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        // Only delegates to BaseFragment; this fragment starts no network request of its own.
        super.onMsgSearchComplete(param);

    }

    @Override
    public void onNetError(NetworkParam param) {
        super.onNetError(param);
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setOnFilterChangedListener(OnFilterChangedListener listener){
        this.listener = listener;
    }

    /**
     * Grid adapter whose check state is stored in each FilterItem's isChecked flag, not in the
     * adapter.
     */
    private static class FilterItemAdapter extends QSimpleAdapter<FilterItem> {
        private boolean isSingleChoice = false;

        private List<FilterItem> items;

        public FilterItemAdapter(Context context, List<FilterItem> objects) {
            super(context, objects);
            items = objects;
        }

        public void setSingleChoice(boolean isSingleChoice) {
            this.isSingleChoice = isSingleChoice;
        }

        public boolean isSingleChoice() {
            return isSingleChoice;
        }

        /**
         * Returns true for a null or empty list as well as when every item is checked.
         */
        public boolean isAllChecked(){
            if(!ArrayUtils.isEmpty(items)){
                for(FilterItem item:items){
                    if(!item.isChecked){
                        return false;
                    }
                }
                return true;
            }
            return true;
        }

        /**
         * Also true for a null or empty list, so for an empty grid isAllChecked and
         * isAllNotChecked are both true.
         */
        public boolean isAllNotChecked(){
            if(!ArrayUtils.isEmpty(items)){
                for(FilterItem item:items){
                    if(item.isChecked){
                        return false;
                    }
                }
                return true;
            }
            return true;
        }

        @Override
        protected View newView(Context context, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.atom_flight_special_filter_item, null, false);
            ViewHolder holder = new ViewHolder();
            holder.cb = (ImageView) view.findViewById(R.id.atom_flight_cb);
            holder.tvName = (TextView) view.findViewById(R.id.atom_flight_tv_name);
            view.setTag(holder);
            return view;
        }

        @Override
        protected void bindView(View view, Context context, FilterItem item, int position) {
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            if (viewHolder != null) {
                if (item.isChecked) {
                    viewHolder.cb.setImageResource(R.drawable.atom_flight_circle_press);
                    viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.atom_flight_common_color_white));
                } else {
                    viewHolder.cb.setImageResource(R.drawable.atom_flight_circle);
                    viewHolder.tvName.setTextColor(context.getResources().getColor(R.color.atom_flight_background_color_blue));
                }
                viewHolder.tvName.setText(item.name);
            }
        }

        /**
         * Returns null, not an empty list, when nothing is checked; the list follows the order of
         * items.
         */
        public List<FilterItem> getCheckedItems(){
            List<FilterItem> checkItems = null;
            if(!ArrayUtils.isEmpty(items)){
                for(FilterItem item:items){
                    if(item.isChecked){
                        if(checkItems == null){
                            checkItems = new ArrayList<FilterItem>();
                        }
                        checkItems.add(item);
                    }
                }
            }
            return checkItems;
        }

        /**
         * Returns null when no item is checked; otherwise it gives names joined by "/" and values
         * joined by ",", in list order.
         */
        public Pair<String, String> getDisplayAndValue() {
            Pair<String,String> pair = null;
            List<FilterItem> checkItems = getCheckedItems();
            if(!ArrayUtils.isEmpty(checkItems)){
                StringBuilder items = new StringBuilder("");
                StringBuilder itemsValue = new StringBuilder("");
                for(FilterItem item:checkItems){
                    if(items.length() > 0){
                        items.append("/");
                    }
                    items.append(item.name);
                    if(itemsValue.length() > 0){
                        itemsValue.append(",");
                    }
                    itemsValue.append(item.value);
                }
                pair = new Pair<String, String>(items.toString(), itemsValue.toString());
            }
            return pair;
        }

        /**
         * Only resets the flags; callers must call notifyDataSetChanged for the grid to show the
         * change.
         */
        public void clearAllChecked(){
            if(!ArrayUtils.isEmpty(items)){
                for(FilterItem item:items){
                    item.isChecked = false;
                }
            }
        }

        public List<FilterItem> getItems() {
            return items;
        }

        static class ViewHolder {
            public TextView tvName;
            public ImageView cb;
        }
    }

    /**
     * The domestic callback receives a title and a month value; the international one also
     * receives the date strings, which are empty when no range is chosen.
     */
    public  interface OnFilterChangedListener {
        public void onDomesticFilterChanged(String showTitle, String newValue);
        public void onInterFilterChanged(String showTitle, String newValue, String startDate, String endDate);
    }
}

/*
 * Renders the flight summary header of an OTA list: it inflates one layout, binds the annotated
 * fields of the inner holder to the layout's first child, and fills that holder from a list of
 * flight legs. The first leg fills the departure row. When the list has more than one leg, the
 * last leg fills a transfer section whose dashed separator lines are padded with extra dashes to
 * span the row. Each filled text view is added to a set the caller passes in. mLeftDateTextWidth
 * is measured once, on the first fill, and then sizes the date column and the arrow containers.
 */
package com.lantalio.atom.flight.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightInfo;
import com.lantalio.atom.flight.utils.FlightResUtils;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.tools.ArrayUtils;
import com.lantalio.tools.DateTimeUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/**
 * 国际机票ota列表head布局
 */
public class FlightOtaListHeaderView extends LinearLayout {

    private final Context context;

    private ViewGroup view;

    /**
     * Only holder that is ever filled; its view fields stay null until initView injects them.
     */
    private final Data goData = new Data();
    private final Data backData = null;

    private boolean isShareOTA = false;
    /**
     * Natural width of the departure date text, measured on the first setData call and reused to
     * line up the transfer date and the arrow columns; 0 means not yet measured.
     */
    private int mLeftDateTextWidth;
    /**
     * Set in setTransferInfo: the number of lines the transfer description is estimated to wrap
     * to, times one text line height; it is added to the arrow height when the departure right
     * area is shown.
     */
    public int mAdjustHeight;

    public FlightOtaListHeaderView(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public FlightOtaListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public void initView(Context context) {
        // Inflated without a parent, so the layout root's own params are ignored; the params set
        // below make it fill the width and wrap its height.
        view = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                R.layout.atom_flight_flight_inter_ota_header_view, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

        addView(view);
        // The holder's @From fields are filled against the layout's first child, so that child
        // must contain every id they name.
        Injector.inject(this, this);

        goData.rootView = view.getChildAt(0);
        Injector.inject(goData, goData.rootView, true);
    }


    /**
     * Groups the departure row, transfer row and arrow views of one header; baseDashedLineText
     * keeps the dashed line text as first read from the layout.
     */
    private class Data {
        @From(R.id.atom_flight_tv_date)
        private TextView otaFlightTvDate;
        @From(R.id.atom_flight_ota_flight_city_tv)
        private TextView otaFlightCityTextView;
        @From(R.id.atom_flight_ota_flight_date_tv)
        private TextView otaFlightDateTextView;
        @From(R.id.atom_flight_ota_flight_share_aircode_tv)
        private TextView otaFlightShareAircodeTextView;
        @From(R.id.atom_flight_ota_flight_aircode_tv)
        private TextView otaFlightAircodeTextView;
        @From(R.id.atom_flight_ota_flight_type_tv)
        private TextView otaFlightTypeTextView;
        @From(R.id.atom_flight_go_back_icon_layout)
        private View goBackIconLayout;
        @From(R.id.atom_flight_go_back_text)
        private TextView goBackTextTextView;

        @From(R.id.atom_flight_img_down_arrow)
        private ImageView otaFlightImgDownArrow;
        @From(R.id.atom_flight_ll_right_area)
        private View otaFlightllRightArea;
        @From(R.id.atom_flight_ll_transfer_city_area)
        private View otaFlightRlTransferCityArea;
        @From(R.id.atom_flight_tv_show_hidden)
        private TextView otaFlightTvShowHidden;
        @From(R.id.atom_flight_ota_flight_trains_layout)
        private View otaFlightTrainsLayout;

        @From(R.id.atom_flight_ota_flight_trainsfer_type_tv)
        private TextView otaFlightTrainsferTypeTextView;
        @From(R.id.atom_flight_trains_desc_tv)
        private TextView trainsDescTextView;
        @From(R.id.atom_flight_tv_transfer_date)
        private TextView otaFlightTvTransferDate;
        @From(R.id.atom_flight_ota_flight_transfer_city_tv)
        private TextView otaFlightTvTransferCity;
        @From(R.id.atom_flight_ota_flight_trainsfer_date_tv)
        private TextView otaFlightTrainsferDateTextView;
        @From(R.id.atom_flight_ota_flight_trainsfer_share_aircode_tv)
        private TextView otaFlightTrainsferShareAircodeTextView;

        @From(R.id.atom_flight_ota_flight_trainsfer_aircode_tv)
        private TextView otaFlightTrainsferAirCodeTextView;
        @From(R.id.atom_flight_ll_transfer_right_area)
        private View otaFlightTransferllRightArea;
        @From(R.id.atom_flight_img_transfer_down_arrow)
        private ImageView otaFlightTransferImgDownArrow;
        @From(R.id.atom_flight_tv_left_dashed_line)
        private TextView tvLeftDashendLine;
        @From(R.id.atom_flight_tv_right_dashed_line)
        private TextView tvRightDashendLine;
        private View rootView;
        private String baseDashedLineText;
    }

    public void isShareOTA(boolean isShareOTA) {
        this.isShareOTA = isShareOTA;
    }

    /**
     * Does nothing when the list is empty or the set is null, since setData adds to the set
     * without checking it.
     */
    public void setViewData(List<FlightInfo> finfos, HashSet<View> otaHeaderViews) {
        if (!ArrayUtils.isEmpty(finfos) && otaHeaderViews != null) {
            this.setData(finfos, goData, otaHeaderViews);
        }
    }

    public void setData(final List<FlightInfo> finfos, Data data, HashSet<View> otaHeaderViews) {
        if (!ArrayUtils.isEmpty(finfos)) {
            FlightInfo depFinfo = finfos.get(0); //出发信息
            // Formats the leg's date as month-day, e.g. "03-07"; when the result is empty the date
            // view keeps its previous text.
            String depDateStr = DateTimeUtils.printCalendarByPattern(DateTimeUtils.getCalendar(depFinfo.depDate), "MM-dd");
            if (!TextUtils.isEmpty(depDateStr)) {
                data.otaFlightTvDate.setText(depDateStr);
            }
            data.otaFlightCityTextView.setText(depFinfo.depCity + "-"
                    + depFinfo.arrCity);

            // Builds the time range with the day offset, e.g. depTime 23:10, arrTime 01:05 and
            // crossDays 1 give "23:10-01:05(+1天)".
            StringBuilder sb = new StringBuilder();
            sb.append(depFinfo.depTime);//出发时间
            sb.append("-");
            sb.append(depFinfo.arrTime);//到达时间
            if (depFinfo.crossDays > 0) {//航班的跨天数
                sb.append("(+");
                sb.append(depFinfo.crossDays);
                sb.append("天)");
            }
            data.otaFlightDateTextView.setText(sb.toString());

            StringBuilder sBuilder = new StringBuilder("");//经停
            if (!TextUtils.isEmpty(depFinfo.stopCity)) {
                sBuilder.append(" | 经停(");
                sBuilder.append(depFinfo.stopCity);
                sBuilder.append(")");
            }
            String stopCity = sBuilder.toString();

            // For a code-share flight the stop info goes on the share line and stopCity is then
            // cleared, so it is not repeated on the carrier line; otherwise it is appended to the
            // carrier line.
            if (depFinfo.codeShare == 1) {//是否共享航班
                data.otaFlightShareAircodeTextView.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(depFinfo.mainCarrierName)) {//没有实际承运航司名称
                    data.otaFlightShareAircodeTextView.setText("共享航班"
                            + stopCity);//显示经停信息
                } else {//实际承运航司名称
                    data.otaFlightShareAircodeTextView.setText("实际乘坐 " + depFinfo.mainCarrierName + depFinfo.mainCarrier + stopCity);//显示经停信息
                }
                stopCity = "";
                otaHeaderViews.add(data.otaFlightShareAircodeTextView);

            } else {
                data.otaFlightShareAircodeTextView.setVisibility(View.GONE);

            }
            //航司简称+航班号
            data.otaFlightAircodeTextView.setText(depFinfo.shortName
                    + depFinfo.airCode + stopCity);
            otaHeaderViews.add(data.otaFlightAircodeTextView);

            //飞机型号
            StringBuilder sb1 = new StringBuilder();
            sb1.append(depFinfo.planeFullType);
            if (!TextUtils.isEmpty(depFinfo.flightTime)) {//飞行时间
                sb1.append(" | ");
                sb1.append(depFinfo.flightTime);
            }

            data.otaFlightTypeTextView.setText(sb1.toString());
            otaHeaderViews.add(data.otaFlightTypeTextView);

            // Measured only on the first fill, with unspecified specs so it is the text's natural
            // width; later calls reuse it even if the date text changes.
            if (mLeftDateTextWidth == 0) {
                mLeftDateTextWidth = getViewWidth(data.otaFlightTvDate);
            }
            // Two or more legs take the transfer path using the last leg; legs between the first
            // and the last are not shown.
            if (finfos.size() > 1) {
                //中转：
                setTransferInfo(finfos, data, otaHeaderViews);
            } else {
                //直飞：
                int h = getViewHeight(data.otaFlightllRightArea);
                // On a direct flight the arrow stays INVISIBLE, so it keeps its space, with its
                // height matched to the measured right area so the row does not shift.
                adjustViewLayoutParams(data.otaFlightImgDownArrow, h);
                data.otaFlightImgDownArrow.setVisibility(View.INVISIBLE);
                data.otaFlightllRightArea.setVisibility(View.VISIBLE);
                data.otaFlightRlTransferCityArea.setVisibility(View.GONE);
                data.otaFlightTvShowHidden.setVisibility(View.GONE);
                data.otaFlightTrainsLayout.setVisibility(View.GONE);
            }
        }
    }
    //中转时数据填充
    private void setTransferInfo(final List<FlightInfo> finfos, Data data, HashSet<View> otaHeaderViews) {

        //显示中转信息
        FlightInfo trainsferFinfo = finfos.get(finfos.size() - 1);//中转航段信息
        data.otaFlightTrainsLayout.setVisibility(View.VISIBLE);
        Calendar trainsferCalendar = DateTimeUtils.getCalendar(trainsferFinfo.depDate);//转为Calendar格式
        String trainsferDepDateStr = DateTimeUtils.printCalendarByPattern(
                trainsferCalendar, "MM-dd");
        // When the leg has no formatted date, the date view gets the fixed width
        // mLeftDateTextWidth, keeping the city column aligned with the departure row.
        if (!TextUtils.isEmpty(trainsferDepDateStr)) {
            data.otaFlightTvTransferDate.setText(trainsferDepDateStr);
        } else {
            data.otaFlightTvTransferDate.getLayoutParams().width = mLeftDateTextWidth;
        }
        data.otaFlightTvTransferCity.setText(trainsferFinfo.depCity + "-"
                + trainsferFinfo.arrCity);

        StringBuilder sb = new StringBuilder();
        sb.append(trainsferFinfo.depTime);
        sb.append("-");
        sb.append(trainsferFinfo.arrTime);
        if (trainsferFinfo.crossDays > 0) {
            sb.append("(+");
            sb.append(trainsferFinfo.crossDays);
            sb.append("天)");
        }
        data.otaFlightTrainsferDateTextView.setText(sb.toString());

        StringBuilder sb1 = new StringBuilder();
        sb1.append(trainsferFinfo.planeFullType);
        if (!TextUtils.isEmpty(trainsferFinfo.flightTime)) {
            sb1.append(" | ");
            sb1.append(trainsferFinfo.flightTime);
        }
        data.otaFlightTrainsferTypeTextView.setText(sb1.toString());
        otaHeaderViews.add(data.otaFlightTrainsferTypeTextView);

        StringBuilder sBuilderTrainsfer = new StringBuilder("");//经停
        if (!TextUtils.isEmpty(trainsferFinfo.stopCity)) {
            sBuilderTrainsfer.append(" | 经停(");
            sBuilderTrainsfer.append(trainsferFinfo.stopCity);
            sBuilderTrainsfer.append(")");
        }
        String trainsferStopCity = sBuilderTrainsfer.toString();

        if (trainsferFinfo.codeShare == 1) {
            data.otaFlightTrainsferShareAircodeTextView
                    .setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(trainsferFinfo.mainCarrierName)) {
                data.otaFlightTrainsferShareAircodeTextView.setText("共享航班" + trainsferStopCity);
            } else {
                data.otaFlightTrainsferShareAircodeTextView.setText("实际乘坐 " + trainsferFinfo.mainCarrierName + trainsferFinfo.mainCarrier + trainsferStopCity);
            }
            trainsferStopCity = "";
            otaHeaderViews.add(data.otaFlightTrainsferShareAircodeTextView);
        } else {
            data.otaFlightTrainsferShareAircodeTextView
                    .setVisibility(View.GONE);
        }

        data.otaFlightTrainsferAirCodeTextView.setText(trainsferFinfo.shortName
                + trainsferFinfo.airCode + trainsferStopCity);
        otaHeaderViews.add(data.otaFlightTrainsferAirCodeTextView);

        // The layout's dashed text is read once and kept, so each later fill pads from the same
        // base rather than from the padded text left by the previous call.
        if (data.baseDashedLineText == null) {
            data.baseDashedLineText = data.tvLeftDashendLine.getText().toString();
        }
        String dashedLineText = data.baseDashedLineText;
        data.tvLeftDashendLine.setText(dashedLineText);
        data.tvRightDashendLine.setText(dashedLineText);
        /**
         * 使虚线铺满一行
         */
        Paint paint = data.trainsDescTextView.getPaint();
        // Pads both dashed lines with equal dashes to fill the free width. Example: screen 1080,
        // 25dp as 75px and mLeftDateTextWidth 120 give rightAreaWidth 885; a transInfoText 300
        // wide plus a base dash text 60 wide (120 for both) give 420, leaving 465; a dash 15 wide
        // fits 31, cut to 30, so each side gets 15 more.
        int rightAreaWidth = FlightResUtils.getScreenWidth() - BitmapHelper.dip2px(25) - mLeftDateTextWidth;
        int transInfoTextWidth = (int) paint.measureText(trainsferFinfo.transInfoText);
        // The cast binds before the multiply, so the truncated width of one line is doubled.
        int dashedLineWidth = (int) paint.measureText(dashedLineText) * 2;
        int realRightAreaWidth = transInfoTextWidth + dashedLineWidth;
        Paint.FontMetrics fm = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
        if (rightAreaWidth > realRightAreaWidth) {
            int textCount = (rightAreaWidth - realRightAreaWidth) / ((int) paint.measureText("-"));
            // An odd count drops one dash so the two sides stay equal.
            if (textCount % 2 != 0) {
                textCount--;
            }
            StringBuilder sbDashedLine = new StringBuilder(dashedLineText);
            for (int i = 0; i < textCount / 2; i++) {
                sbDashedLine.append("-");
            }
            data.tvLeftDashendLine.setText(sbDashedLine.toString());
            data.tvRightDashendLine.setText(sbDashedLine.toString());
        }


        data.trainsDescTextView.setText(trainsferFinfo.transInfoText);

        data.otaFlightImgDownArrow.setVisibility(View.VISIBLE);
        data.otaFlightRlTransferCityArea.setVisibility(View.VISIBLE);
        data.otaFlightTvShowHidden.setVisibility(View.VISIBLE);
        otaHeaderViews.add(data.otaFlightllRightArea);
        otaHeaderViews.add(data.otaFlightTransferllRightArea);
        // Estimates the description's wrapped lines as its width divided by the width left beside
        // the dashed lines, plus one, times the line height: with the numbers above, 300 / (885 -
        // 120) = 0 gives one line, while a text 1000 wide gives two.
        mAdjustHeight = (transInfoTextWidth / (rightAreaWidth - dashedLineWidth) + 1) * textHeight;
        int offset = 0;
        // isShown is true only when this area and all its ancestors are visible and the view is
        // attached to a window, so the extra height is added only then.
        if(data.otaFlightllRightArea.isShown()){
            offset = mAdjustHeight;
        }
        adjustImgParams(data.otaFlightImgDownArrow, data.otaFlightllRightArea, offset);

        int h = getViewHeight(data.otaFlightTransferllRightArea);
        adjustViewLayoutParams(data.otaFlightTransferImgDownArrow, h);
    }

    /**
     * Sets the arrow column height to the measured height of the given area plus the extra height
     * passed in.
     */
    public void adjustImgParams(ImageView img, View rightArea, int height) {
        int h = getViewHeight(rightArea);
        h += height;
        adjustViewLayoutParams(img, h);
    }

    /**
     * Applies only to the departure holder; an empty or null text hides the whole icon layout.
     */
    public void setGoBackText(String goBackText) {
        if (!TextUtils.isEmpty(goBackText)) {
            goData.goBackIconLayout.setVisibility(View.VISIBLE);
            goData.goBackTextTextView.setText(goBackText);
        } else {
            goData.goBackIconLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Changes the image's and its parent's params objects in place: both get the given height and
     * the parent gets mLeftDateTextWidth as width. The parent must be a LinearLayout, or the cast
     * throws ClassCastException.
     */
    private void adjustViewLayoutParams(ImageView imgageView, int height) {
        ViewGroup.LayoutParams imgParams = imgageView.getLayoutParams();
        imgParams.height = height;
        LinearLayout layout = (LinearLayout)imgageView.getParent();
        ViewGroup.LayoutParams imgParentParams = layout.getLayoutParams();
        imgParentParams.width = mLeftDateTextWidth;
        imgParentParams.height = height;
    }

    /**
     * Measures with unspecified specs, so the result is the width the view wants regardless of the
     * space it will get; getViewHeight does the same for height.
     */
    private int getViewWidth(View view) {
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredWidth();
    }

    private int getViewHeight(View view) {
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredHeight();
    }
}

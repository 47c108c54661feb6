/*
 * Turns a list of flight price records into chart data. The constructor runs init, which finds the
 * price range and the four right-axis labels. getTrendItems then builds one TrendItem per calendar
 * day from today to the end date, matching records by date in list order. The two range methods
 * read that array, so getTrendItems must run before them: one sets the visible dates and finds the
 * cheapest visible day, the other sorts the visible priced items by price.
 */
package com.lantalio.atom.flight.view;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.lantalio.atom.flight.model.response.flight.FlightTrend;
import com.lantalio.tools.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class TrendsDataSet {

	/**
	 * 航班走势数据
	 */
	private ArrayList<FlightTrend> flightTrends = null;
	/**
	 * 总条数
	 */
	public int totalCount  = 0;
	/** 
	 * 最大金额
	 */
	private int mMaxAmount;
	/**
	 * 最小金额
	 */
	private int mMinAmount;
	/**
	 * 开始日期
	 */
	public Calendar startDate;
	/**
	 * 结束日期
	 */
	public Calendar endDate;
	/**
	 * MM-dd
	 */
	public String startDateStr;
	/**
	 * MM-dd
	 */
	public String endDateStr;
	/**
	 * 起始日期
	 */
	public String displayStartDate = "";
	/**
	 * 结束日期
	 */
	public String displayEndDate = "";
	/**
	 * One entry per calendar day, including days without a price.
	 */
	private TrendItem[] trendItems;
	public TrendItem[] tempTrendItems;
	private int mLevel = 1;
	/**
	 * 右侧价格刻度
	 */
	private String[] mRightData = new String[4];
	/**
	 * Set by init when the list is null or empty, in which case the price range defaults to 0 to
	 * 5000.
	 */
	public boolean isEmpty = false;
	
    public TrendsDataSet(ArrayList<FlightTrend> flightTrends) {
    	this.flightTrends = flightTrends;
    	totalCount = flightTrends.size();
    	init();
	}

    @SuppressLint("SimpleDateFormat")
	public TrendItem[] getTrendItems(float bodyWidth, float bodyHeight, float bodyPaddingTop, float bodyPaddingLeft) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		// startDate is advanced one day per loop pass below, so after getTrendItems it holds the
		// day after the last item.
		startDate = DateTimeUtils.getCurrentDateTime();
		startDateStr = sdf.format(startDate.getTime());
		endDate = getEndCalendar();
		endDateStr = sdf.format(endDate.getTime());
		
		// Record dates are compared as yyyy-MM-dd strings, while startDateStr and endDateStr above
		// use MM-dd.
		sdf.applyLocalizedPattern("yyyy-MM-dd");
		// Plus one because both the start and end days get an item.
		int count = DateTimeUtils.getIntervalDays(startDate, endDate);
		count += 1;
		trendItems = new TrendItem[count];
		int j = 0;
		int tempAmount = mMaxAmount - mMinAmount;
		for (int i = 0; i < count; i++) {
			// A record is used only when it matches the current day, so records must be in
			// ascending date order. Its height puts the lowest price at the bottom and the highest
			// at the top: with a range of 800 to 1400 and a height of 300, a price of 1100 gives y
			// = 150 before padding.
			if (j < flightTrends.size() && flightTrends.get(j).date.equals(sdf.format(startDate.getTime()))) {
				// 当天有数据
				trendItems[i] = new TrendItem(bodyWidth, bodyHeight, i, bodyPaddingTop, bodyPaddingLeft, flightTrends.get(j),
						bodyHeight - (Float.parseFloat(flightTrends.get(j).price) - mMinAmount) / tempAmount * bodyHeight);
				j++;
			} else {
				// 没数据，画到底部
				trendItems[i] = new TrendItem(bodyWidth, bodyHeight, i, bodyPaddingTop, bodyPaddingLeft, sdf.format(startDate.getTime()), bodyHeight);
			}
			startDate.add(Calendar.DATE, 1);
		}
		
		return trendItems;
	}

    /**
     * 取最后一条有日期的数据与当前日期180天后两者中较早的日期
     */
	private Calendar getEndCalendar() {
		// The end date is whichever comes first: 180 days from now, or the last record that has a
		// date.
		Calendar calendar = DateTimeUtils.getCurrentDateTime();
		calendar.add(Calendar.DATE, 180);
		int i = flightTrends.size() - 1;
		String maxDate = flightTrends.get(i).date;
		for (;flightTrends != null && i > -1; i--) {
			if (!TextUtils.isEmpty(flightTrends.get(i).date)) {
				maxDate = flightTrends.get(i).date;
				break;
			}
		}
		if (!TextUtils.isEmpty(maxDate)) {
			Calendar maxDateCalendar = DateTimeUtils.getCalendarByPattern(maxDate, "yyyy-MM-dd");
			if (!maxDateCalendar.after(calendar)) {
				calendar = maxDateCalendar;
			}
		}
		return calendar;
	}
	
	/**
	 * 初始化最大、最小金额及右侧刻度
	 */
	private void init() {
		int tempMax = 0;
		int tempMin = 0;
		if (flightTrends == null || flightTrends.size() == 0) {
			tempMax = 5000;// 默认
			isEmpty = true;
		} else {
			tempMin = Integer.parseInt(flightTrends.get(0).price);
			for (int i = 0; i < flightTrends.size(); i++) {
				int tempf = Integer.parseInt(flightTrends.get(i).price);
				if (tempf > tempMax) {
					tempMax = tempf;
				}
				if (tempf < tempMin) {
					tempMin = tempf;
				}
			}
		}
		// With equal prices, a zero minimum keeps the range non-zero and draws the line at the
		// top.
		if (tempMax == tempMin) {// 走势线为平行线
			tempMin = 0;
		}
		// The four labels split the range into thirds: prices 800 to 1400 give 800, 1000, 1200 and
		// 1400.
		int tempAmount = (tempMax - tempMin) / 3;
		mMaxAmount = tempMax;
		mMinAmount = tempMin;
		mRightData[0] = mMinAmount + "";
		mRightData[1] = (tempAmount + tempMin) + "";
		mRightData[2] = (tempAmount * 2 + tempMin) + "";
		mRightData[3] = mMaxAmount + "";
	}
	
	/**
	 * 更新第一天和最后一天
	 * @param startIndex 开始天
	 * @param endIndex 结束天
	 * @return 本次绘制的最小价格所在的TrendItem的索引
	 */
	public int updateDisplayDateAndGetSelIndex(int startIndex, int endIndex) {
		if (startIndex < 0) {
			startIndex = 0;
		}
		if (startIndex >= trendItems.length) {
			startIndex = trendItems.length - 1;
		}
		// endIndex is exclusive, so it is clamped to the length and the last visible date is read
		// at endIndex - 1.
		if (endIndex >= trendItems.length) {
			endIndex = trendItems.length;
		}
		displayStartDate = trendItems[startIndex].date;
		displayEndDate = trendItems[endIndex - 1].date;
		// 显示区域最小价格所在的TrendItem的索引
		int minIndex = startIndex;
		// 寻找第一个有数据的索引作为图中最小价格
		while (trendItems[minIndex].flightTrend == null) {
			// Returns -1 when no item from startIndex to the end of the array has a price.
			minIndex++;
			if (minIndex >= trendItems.length) {
				minIndex = -1;
				return minIndex;//全是空数据
			}
		}
		int minPrice = Integer.parseInt(trendItems[minIndex].flightTrend.price);
		// Only a strictly lower price replaces the current minimum, so on a tie the earliest day
		// wins.
		for (int i = startIndex + 1; i < endIndex; i++) {
			if (trendItems[i].flightTrend != null &&
					Integer.parseInt(trendItems[i].flightTrend.price) < minPrice) {
				minPrice = Integer.parseInt(trendItems[i].flightTrend.price);
				minIndex = i;
			}
		}
		return minIndex;
	}
	
	/**
	 * 将选择区域内有数据的项按价格升序排列
	 */
	public void compMinPrice(int startIndex, int endIndex) {
		if (startIndex < 0) {
			startIndex = 0;
		}
		if (endIndex >= trendItems.length) {
			endIndex = trendItems.length;
		}
		// The array has at least three slots, and slots past the priced items stay null.
		if (endIndex - startIndex > 2) {
			tempTrendItems = new TrendItem[endIndex - startIndex];
		} else {
			tempTrendItems = new TrendItem[3];
		}
		
		int j = 0;
		for (int i = startIndex; i < endIndex; i++) {
			if (trendItems[i].flightTrend != null) {
				tempTrendItems[j] = trendItems[i];
				j++;
			}
		}
		
		// Exchange sort over the first j entries only, cheapest first.
		for (int i = 0; i < j - 1; i++) {
	        for (int k = i + 1; k < j; k++) {
	            if (Integer.parseInt(tempTrendItems[i].flightTrend.price) > Integer.parseInt(tempTrendItems[k].flightTrend.price)) {
	            	TrendItem t = tempTrendItems[i];
	            	tempTrendItems[i] = tempTrendItems[k];
	            	tempTrendItems[k] = t;
	            }
	        }
		}
	}
	
	public FlightTrend getFlightTrend(int i) {
		return flightTrends.get(i);
	}

	public String[] getmRightData() {
		return mRightData;
	}

	public void setmRightData(String[] mRightData) {
		this.mRightData = mRightData;
	}

	public int getmLevel() {
		return mLevel;
	}
	
	public void setmLevel(int mLevel) {
		this.mLevel = mLevel;
	}
	
}

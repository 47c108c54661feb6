/*
 * Builds a DatePicker with an optional selectable range, an optional hidden day column and an
 * initial date. On API 11 and later, the range is enforced with setMinDate/setMaxDate. Below that
 * level, a change listener snaps out-of-range picks back to the nearest bound. The caller's
 * Calendar arguments are modified in place.
 */
package com.lantalio.atom.flight.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.DatePicker;

import com.lantalio.tools.DateTimeUtils;

import java.lang.reflect.Field;
import java.util.Calendar;

@SuppressLint("NewApi")
public class DatePickerUtils {
    /**
     * 创建随时间可以随意设置的日期选择器
     *
     * @param context 父窗口
     * @return DatePicker 生成的日期选择器
     */
    public static DatePicker createDatePicker(Context context) {
        // Passing null for all three calendars means no bounds, and the picker starts at
        // DateTimeUtils.getCurrentDateTime().
        return createDatePicker(context, null, null, null, true);
    }

    /**
     * 创建日期选择器
     *
     * @param context      父窗口
     * @param lastCalendar 可选择日期最小值
     * @param maxCalendar  可选择日期最大值
     * @param initCalendar 日期选择器初始化
     * @return DatePicker 生成的日期选择器
     */
    public static DatePicker createDatePicker(Context context, final Calendar lastCalendar,
                                              final Calendar maxCalendar, final Calendar initCalendar) {
        return createDatePicker(context, lastCalendar, maxCalendar, initCalendar, true);
    }

    /**
     * 创建日期选择器
     *
     * @param context       父窗口
     * @param lastCalendar  可选择日期最小值
     * @param maxCalendar   可选择日期最大值
     * @param initCalendar  日期选择器初始化
     * @param isShowDay     是否显示日
     * @return DatePicker 生成的日期选择器
     */
    public static DatePicker createDatePicker(Context context, Calendar lastCalendar,
                                              Calendar maxCalendar, Calendar initCalendar, boolean isShowDay) {
        DatePicker datePicker = new DatePicker(context);
        // Hides the calendar view on API 11 and later so that only the spinners are shown.
        if (Build.VERSION.SDK_INT >= 11) {
            datePicker.setCalendarViewShown(false);
        }
        if (!isShowDay) { // 不显示日时，修改日选择控件的visibility属性
            boolean isSuccess = false;
            try {
                // First looks for the day widget as a field declared directly on DatePicker, under
                // either of two names. Any reflection exception is swallowed, leaving isSuccess
                // false.
                Field[] fields = datePicker.getClass().getDeclaredFields();
                for (Field field : fields) {
                    if ("mDaySpinner".equals(field.getName()) || "mDayPicker".equals(field.getName())) {
                        field.setAccessible(true);
                        Object dayView = field.get(datePicker);
                        ((View) dayView).setVisibility(View.GONE);
                        isSuccess = true;
                    }
                }
            } catch (Exception e) {
            }
            // Fallback for pickers that keep their spinners on an mDelegate object: its
            // mDaySpinner is hidden instead. If this also fails, the exception is swallowed and
            // the day column stays visible.
            if (!isSuccess) {
                try {
                    Field[] fields = datePicker.getClass().getDeclaredFields();

                    for (Field field : fields) {
                        /* 取得DatePicker的成员mDelegate */
                        if ("mDelegate".equals(field.getName())) {
                            field.setAccessible(true);
                            Object mDelegate = field.get(datePicker);

                            try {
                                Field[] delegateFields = mDelegate.getClass().getDeclaredFields();
                                for (Field delegateField : delegateFields) {
                                    /* 取得mDelegate的成员mDaySpinner */
                                    if ("mDaySpinner".equals(delegateField.getName())) {
                                        delegateField.setAccessible(true);
                                        Object mDaySpinner = delegateField.get(mDelegate);
                                        ((View) mDaySpinner).setVisibility(View.GONE);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        // With no initial date, the picker starts at the current date and time.
        if (initCalendar == null) {
            initCalendar = DateTimeUtils.getCurrentDateTime();
        }
        initCalendar.add(Calendar.MILLISECOND, 500);
        // Moving the minimum to midnight lets its own day be picked. For example, with a minimum
        // of the 10th at 15:00, a pick of the 10th made at 09:00 would otherwise fall before the
        // bound. The caller's calendar is changed as well.
        if (lastCalendar != null) {
            lastCalendar.set(Calendar.HOUR_OF_DAY, 0);
            lastCalendar.set(Calendar.MINUTE, 0);
            lastCalendar.set(Calendar.SECOND, 0);
        }
        // setMinDate and setMaxDate exist only from API 11, so older levels rely on the listener
        // below instead.
        if (Build.VERSION.SDK_INT >= 11) {
            if (lastCalendar != null) {
                datePicker.setMinDate(lastCalendar.getTimeInMillis());
            }
            if (maxCalendar != null) {
                datePicker.setMaxDate(maxCalendar.getTimeInMillis());
            }
            datePicker.init(initCalendar.get(Calendar.YEAR), initCalendar
                    .get(Calendar.MONTH), initCalendar.get(Calendar.DAY_OF_MONTH), null);
        } else {
            datePicker.init(initCalendar.get(Calendar.YEAR), initCalendar
                    .get(Calendar.MONTH), initCalendar.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, monthOfYear, dayOfMonth);
                    if (lastCalendar != null && lastCalendar.after(newDate)) {
                        view.init(lastCalendar.get(Calendar.YEAR), lastCalendar.get(Calendar.MONTH),
                                lastCalendar.get(Calendar.DAY_OF_MONTH), this);
                    }
                    if (maxCalendar != null && newDate.after(maxCalendar)) {
                        view.init(maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH),
                                maxCalendar.get(Calendar.DAY_OF_MONTH), this);
                    }
                }
            });
        }
        return datePicker;
    }
}

/*
 * Adds a time picker panel to the hosting Activity's content view and removes it again with bottom
 * slide animations. Five WheelViews hold year, month, day, hour and minute as zero-based indexes.
 * setTime and getTime convert between those indexes and a Calendar, offsetting year indexes by
 * startYear and day indexes by one. updateDays rebuilds the day wheel for the chosen year and
 * month; it runs when either of those wheels fires its selection listener, and inside setTime. The
 * Context passed in must be an Activity.
 */
package com.obrilin.quhecha.view.wheel;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.obrilin.quhecha.R;
import com.obrilin.quhecha.view.wheel.adapter.NumericWheelAdapter;
import com.obrilin.quhecha.view.wheel.listener.OnItemSelectedListener;
import com.obrilin.quhecha.view.wheel.utils.PickerViewAnimateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器：从界面底部弹出的年、月、日、时、分滚轮，确定后回调选中的时间
 */
public class TimePickerView {

    /**
     * 显示哪些滚轮
     */
    public enum Type {
        /**
         * YEAR_MONTH_DAY hides the hour and minute wheels. MONTH_DAY_HOUR_MIN hides the year
         * wheel, but its index still sets the year of the returned Date.
         */
        YEAR_MONTH_DAY, MONTH_DAY_HOUR_MIN
    }

    /**
     * 时间选择后回调
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private final Context mContext;
    private final ViewGroup decorView;// 弹出时加到界面的内容区
    private final View rootView;
    private final View contentContainer;
    private final WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
    /**
     * The year shown at index 0 of the year wheel; every year index is converted through it.
     */
    private int startYear = 1900;
    /**
     * Off by default, so a tap outside the panel does nothing until setCancelable(true) is called.
     */
    private boolean cancelable = false;
    /**
     * True while the exit animation runs, so repeated dismiss calls start only one animation.
     */
    private boolean dismissing = false;
    private OnTimeSelectListener timeSelectListener;

    public TimePickerView(Context context, Type type) {
        mContext = context;
        // The cast fails for any Context that is not an Activity. The picker lives as a child of
        // the activity's content view, not as a separate window.
        decorView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        // The panel is inflated with decorView as parent only for layout params; it is not
        // attached until show.
        rootView = LayoutInflater.from(context).inflate(R.layout.pickerview_time, decorView, false);
        contentContainer = rootView.findViewById(R.id.content_container);
        // A tap anywhere on the outer container closes the picker, but only when cancelable is
        // set.
        rootView.findViewById(R.id.outmost_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) {
                    dismiss();
                }
            }
        });
        // 点住内容区不关闭
        contentContainer.setOnClickListener(null);
        rootView.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the time before the panel starts closing.
                if (timeSelectListener != null) {
                    timeSelectListener.onTimeSelect(getTime());
                }
                dismiss();
            }
        });

        wv_year = (WheelView) rootView.findViewById(R.id.year);
        wv_month = (WheelView) rootView.findViewById(R.id.month);
        wv_day = (WheelView) rootView.findViewById(R.id.day);
        wv_hours = (WheelView) rootView.findViewById(R.id.hour);
        wv_mins = (WheelView) rootView.findViewById(R.id.min);
        wv_year.setLabel(context.getString(R.string.pickerview_year));
        wv_month.setLabel(context.getString(R.string.pickerview_month));
        wv_day.setLabel(context.getString(R.string.pickerview_day));
        wv_hours.setLabel(context.getString(R.string.pickerview_hours));
        wv_mins.setLabel(context.getString(R.string.pickerview_minutes));
        // The year wheel spans startYear to 2100 until setRange replaces it.
        wv_year.setAdapter(new NumericWheelAdapter(startYear, 2100));
        // Months show 1 to 12, and their indexes 0 to 11 match Calendar.MONTH directly. Hours and
        // minutes likewise match their index.
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
        wv_mins.setAdapter(new NumericWheelAdapter(0, 59));
        // 年、月变了，当月天数跟着变
        OnItemSelectedListener daysFollow = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        wv_year.setOnItemSelectedListener(daysFollow);
        wv_month.setOnItemSelectedListener(daysFollow);
        // Hidden wheels keep their indexes, so getTime still reads all five.
        if (type == Type.YEAR_MONTH_DAY) {
            wv_hours.setVisibility(View.GONE);
            wv_mins.setVisibility(View.GONE);
        } else {
            wv_year.setVisibility(View.GONE);
        }
        // Starting at the current time also fills the day wheel through updateDays.
        setTime(new Date());
    }

    /**
     * 可选的年份范围
     */
    public void setRange(int startYear, int endYear) {
        // The shown time is read before startYear and the year adapter change, then reapplied
        // against the new range. E.g. a year 20 after the new start lands at index 20.
        Date time = getTime();
        this.startYear = startYear;
        wv_year.setAdapter(new NumericWheelAdapter(startYear, endYear));
        setTime(time);
    }

    /**
     * 滚轮显示的时间
     */
    public void setTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The year index is the year minus startYear, e.g. startYear + 124 is index 124.
        wv_year.setCurrentItem(calendar.get(Calendar.YEAR) - startYear);
        wv_month.setCurrentItem(calendar.get(Calendar.MONTH));
        // Days are rebuilt after year and month are set and before the day index, so the day wheel
        // already has the target month's length.
        updateDays();
        // DAY_OF_MONTH counts from 1 but the wheel index from 0.
        wv_day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        wv_hours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
        wv_mins.setCurrentItem(calendar.get(Calendar.MINUTE));
    }

    /**
     * 滚轮是否循环
     */
    public void setCyclic(boolean cyclic) {
        // All five wheels change together, including hidden ones.
        wv_year.setCyclic(cyclic);
        wv_month.setCyclic(cyclic);
        wv_day.setCyclic(cyclic);
        wv_hours.setCyclic(cyclic);
        wv_mins.setCyclic(cyclic);
    }

    /**
     * 点击外部是否关闭
     */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public void show() {
        // A picker that is still attached is ignored, including while its exit animation runs,
        // since the view stays attached until that animation ends.
        if (rootView.getParent() != null) {
            return;
        }
        decorView.addView(rootView);
        contentContainer.startAnimation(AnimationUtils.loadAnimation(mContext,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, true)));
    }

    private void dismiss() {
        // Does nothing if a close is already under way or the picker was never shown.
        if (dismissing || rootView.getParent() == null) {
            return;
        }
        dismissing = true;
        Animation out = AnimationUtils.loadAnimation(mContext,
                PickerViewAnimateUtil.getAnimationResource(Gravity.BOTTOM, false));
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画结束后移除
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The removal is posted, so it runs after the animation callback returns.
                        // Clearing dismissing afterwards lets the picker be shown and closed
                        // again.
                        decorView.removeView(rootView);
                        dismissing = false;
                    }
                });
            }
        });
        contentContainer.startAnimation(out);
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields so only the values set next count.
        calendar.clear();
        // The first day of the chosen month lets getActualMaximum give that month's length: 30 for
        // a 30-day month, 28 or 29 for February depending on the year.
        calendar.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        // The day index is read before the adapter swap so it can be reapplied to the rebuilt day
        // wheel.
        int day = wv_day.getCurrentItem();
        wv_day.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        wv_day.setCurrentItem(day);
    }

    private Date getTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The day index plus one gives the day of month, and seconds and milliseconds stay zero
        // because of clear(). E.g. with startYear 1900, indexes 124, 0, 14, 9, 30 give year 2024,
        // month index 0, day 15, at 09:30.
        calendar.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), wv_day.getCurrentItem() + 1,
                wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
        return calendar.getTime();
    }
}

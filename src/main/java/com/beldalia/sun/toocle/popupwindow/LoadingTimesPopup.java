/*
 * Shows a bottom popup with a non-looping wheel of the next thirty days, and reports the chosen
 * day label and its index through a TimeSelect callback when the confirm button is pressed. The
 * constructor inflates the layout, builds the day and time-slot lists in initDate, then wires the
 * views in initView. That order matters because initView reads days and todays. The wheel's
 * listener keeps mDay and selectIndex current, and onClick passes them on. Dismissal goes through
 * PopupDismissListener, which calls backgroundAlpha with 1f on the host activity.
 */
package com.beldalia.sun.toocle.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

//装车时间弹窗
public class LoadingTimesPopup extends PopupWindow implements View.OnClickListener {
    private Activity context;
    private View contentView;
    private String popupTitle;
    private TextView title;//标题
    private Button btn_qd;//确定
    private LinearLayout iv_close;//关闭弹窗
    private WheelView wheelView;//滚轮
    private List<String> days;//从今天起三十天的日期
    private List<String> times;
    private List<String> todays;
    private String mDay;//选择的时间
    private String mTime;
    private int selectIndex;//选中的下标
    TimeSelect timeSelect;
    private static final String TAG = "装车时间--------";

    public LoadingTimesPopup(Activity context, String popupTitle) {
        this.context = context;
        this.popupTitle = popupTitle;
        contentView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialog_bottom_release_time, null);
        this.setContentView(contentView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        PopupDismissListener pd = new PopupDismissListener(context);
        this.setOnDismissListener(pd);
        // initDate must run before initView, which fills the wheel from days and reads the first
        // entries of days and todays; reversing the two calls would read null lists.
        initDate();
        initView();

    }
    //初始化页面
    private void initView() {
        title = (TextView) contentView.findViewById(R.id.tv_bottom_title);
        title.setText(popupTitle);
        btn_qd = (Button) contentView.findViewById(R.id.btn_qd);
        btn_qd.setOnClickListener(this);
        iv_close = (LinearLayout) contentView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        wheelView = (WheelView) contentView.findViewById(R.id.wheel_view);
        wheelView.setIsLoop(false);
        wheelView.setItems(days, 0);
        // These defaults match the wheel's initial index 0, so confirming without scrolling
        // reports today's label with selectIndex 0.
        mDay = days.get(0);
        mTime = todays.get(0);
        wheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex, String item) {
                mDay = item;
                selectIndex = selectedIndex;
            }
        });
    }
    private void initDate() {
        initDay();
        initTime();
        initTodayTime();
    }

    //根据当前时间初始化今天可选的时段
    private void initTodayTime() {
        // The list always starts with the whole-day label, then adds only the slots that have not
        // fully passed; at hour 13, for example, it holds the whole-day, afternoon and evening
        // labels. The hour comes from Time.setToNow in the device's default zone, unlike initDay,
        // which reads its fields in GMT+8.
        todays = new ArrayList<>();
        todays.add("全天");
        Time t = new Time();
        t.setToNow(); // 取得系统时间
        int hour = t.hour;    //获取当前时间的小时数
        Log.i(TAG, "initTodayTime: "+hour);
        if (hour < 6) {
            todays.add("凌晨（0:00-6:00）");
            todays.add("上午（6:00-12:00）");
            todays.add("下午（12:00-18:00）");
            todays.add("晚上（18:00-24:00）");
        } else if (hour < 12) {
            todays.add("上午（6:00-12:00）");
            todays.add("下午（12:00-18:00）");
            todays.add("晚上（18:00-24:00）");
        } else if (hour < 18) {
            todays.add("下午（12:00-18:00）");
            todays.add("晚上（18:00-24:00）");
        } else {
            todays.add("晚上（18:00-24:00）");
        }
        Log.i(TAG, "initTodayTime: "+todays);
    }

    //初始化时间
    private void initTime() {
        times = new ArrayList<>();
        times.add("全天");
        times.add("凌晨（0:00-6:00）");
        times.add("上午（6:00-12:00）");
        times.add("下午（12:00-18:00）");
        times.add("晚上（18:00-24:00）");
    }

    //初始化天
    private void initDay() {
        days = new ArrayList<String>();
        Calendar c = Calendar.getInstance();
        // Switching the calendar to GMT+8 makes the day fields below be read in that zone,
        // whatever the device zone is.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        for (int i = 0; i < 30; i++) {
            // The fields are read before the add below, so i == 0 is the current day and i == 1
            // the next. Thirty iterations cover today plus 29 days, and Calendar.add handles month
            // and year rollover.
            String mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取当前年份
            String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
            String mDay = String.valueOf(c.get(Calendar.DATE));// 获取当前月份的日期号码
            c.add(Calendar.DATE, 1);
            // Labels are not zero-padded, so the fifth of March ends in -3-5. The first two labels
            // carry a today or tomorrow suffix.
            String date = "";
            if (i == 0) {
                date = mYear + "-" + mMonth + "-" + mDay + "（今天）";
            } else if (i == 1) {
                date = mYear + "-" + mMonth + "-" + mDay + "（明天）";
            } else {
                date = mYear + "-" + mMonth + "-" + mDay;
            }
            days.add(date);
        }
    }

    //指定年月的天数
    public static int MaxDayFromDay_OF_MONTH(int year, int month) {
        Calendar time = Calendar.getInstance();
        // Clearing first drops the current time, so only year and month are set. Month is 1-based
        // here: month 2 of a leap year gives 29, and month 4 gives 30.
        time.clear();
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month - 1);//注意,Calendar对象默认一月为0
        int day = time.getActualMaximum(Calendar.DAY_OF_MONTH);//本月份的最大天数
        return day;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_qd:
                // selectTime must have been called before confirm is pressed, since timeSelect is only set
                // there. The callback gets the day label and its index in days.
                timeSelect.timeSelect(mDay,selectIndex);
                dismiss();
                break;
        }
    }

    public void setFirstItem(){
        // Only the wheel's displayed position returns to the first day; mDay and selectIndex keep
        // their values unless the wheel's item-selected listener runs.
        wheelView.setItems(days,0);
    }
    public void selectTime(TimeSelect timeSelect) {
        // Stores the callback; a later call replaces the earlier one.
        this.timeSelect = timeSelect;
    }

    /**
     * Receives the chosen day label and its index in the thirty-day list, where index 0 is today.
     */
    public interface TimeSelect {
        void timeSelect(String time, int index);
    }
}

// Stand-in for Android-PickerView's TimePickerView: keeps the listener; the range, type and look
// settings are accepted and ignored, and nothing is drawn.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    /**
     * Nothing here ever calls this listener; in the library, onTimeSelect runs when the user
     * confirms a date.
     */
    private final OnTimeSelectListener listener;

    private TimePickerView(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder {
        private final OnTimeSelectListener listener;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.listener = listener;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) { return this; }

        public Builder setSubmitText(String text) { return this; }

        public Builder setSubmitColor(int color) { return this; }

        public Builder setTitleSize(int size) { return this; }

        public Builder setCancelText(String text) { return this; }

        public Builder setType(boolean[] type) { return this; }

        public TimePickerView build() {
            return new TimePickerView(listener);
        }
    }
}

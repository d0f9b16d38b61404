// Stand-in for Android-PickerView's OptionsPickerView: keeps the listener and the options; the
// look settings are accepted and ignored, and nothing is drawn.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import java.util.List;

public class OptionsPickerView {
    /**
     * Nothing here ever calls this listener; in the library, onOptionsSelect runs when the user
     * confirms a choice.
     */
    private final OnOptionsSelectListener listener;
    private List<?> options1Items;

    private OptionsPickerView(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void setPicker(List<?> options1Items) {
        this.options1Items = options1Items;
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.listener = listener;
        }

        public Builder setCancelText(String text) { return this; }

        public Builder setSubmitText(String text) { return this; }

        public Builder setContentTextSize(int size) { return this; }

        public Builder setDividerColor(int color) { return this; }

        /**
         * The initial selection is ignored as well, whereas the library preselects these items in
         * the wheels.
         */
        public Builder setSelectOptions(int option1, int option2) { return this; }

        public Builder setTitleBgColor(int color) { return this; }

        public Builder setTitleColor(int color) { return this; }

        public Builder setCancelColor(int color) { return this; }

        public Builder setSubmitColor(int color) { return this; }

        public Builder setTextColorCenter(int color) { return this; }

        public Builder isCenterLabel(boolean centerLabel) { return this; }

        public OptionsPickerView build() {
            return new OptionsPickerView(listener);
        }
    }
}

/*
 * Stand-in for Android-PickerView's OptionsPickerView (not served by Maven Central): a one-column
 * picker shown as a single-choice dialog. Confirming passes the chosen index to the listener
 * (the other two columns are 0, the view null as after show()).
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import java.util.List;

public class OptionsPickerView<T> {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder builder;
    private List<T> options;
    private int selected;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<T> options) {
        this.options = options;
    }

    public void setSelectOptions(int option1) {
        selected = option1;
    }

    public void show() {
        CharSequence[] items = new CharSequence[options.size()];
        for (int i = 0; i < items.length; i++) {
            // Each choice shows as its String.valueOf text, whereas the real picker shows
            // getPickerViewText() for items that implement IPickerViewData and toString() for
            // others.
            items[i] = String.valueOf(options.get(i));
        }
        new AlertDialog.Builder(builder.context)
                .setSingleChoiceItems(items, selected, (dialog, which) -> selected = which)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> builder.listener.onOptionsSelect(selected, 0, 0, null))
                .show();
    }
}

/*
 * Wraps one EditText, set to a number keyboard and capped at CODE_LENGTH characters, inside a
 * LinearLayout, and reports every edit to a single InputCompleteListener: onInputComplete when the
 * text reaches the cap, onInputIncomplete otherwise. getEditContent reads the text at any moment,
 * whatever its length. A listener set later is not told about earlier edits.
 */
package com.calvatix.socialsecurity.xiajin.app.view.custom;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/** The input for a 6-digit verification code; tells its listener when the code is full or not. */
public class SecurityCodeView extends LinearLayout {

    /**
     * Both the LengthFilter and the completeness test read this value, so changing it moves the
     * cap and the trigger together.
     */
    private static final int CODE_LENGTH = 6;

    private final EditText editText;
    private InputCompleteListener listener;

    public SecurityCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) return;
                // The filter keeps the length at or below CODE_LENGTH, so equality means full.
                // Typing the sixth digit fires onInputComplete. Deleting back to 5, or clearing to
                // 0, fires onInputIncomplete again on every edit.
                if (s.length() == CODE_LENGTH) {
                    listener.onInputComplete();
                } else {
                    listener.onInputIncomplete(false);
                }
            }
        });
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        this.listener = listener;
    }

    public String getEditContent() {
        return editText.getText().toString();
    }

    public interface InputCompleteListener {
        void onInputComplete();

        void onInputIncomplete(boolean autoComplete);
    }
}

/*
 * Paints its text with a horizontal two-colour gradient sized to the view.
 */
package com.calvatix.socialsecurity_recognize.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.calvatix.socialsecurity_recognize.R;

/**
 * Text drawn with a left-to-right colour gradient.
 */
public class GradientTextView extends AppCompatTextView {
    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader spans x from 0 to the new width, so it is rebuilt on every size change. CLAMP
        // holds the end colours beyond that span: with width 300, the start colour sits at 0 and
        // the end colour at 300.
        getPaint().setShader(new LinearGradient(0, 0, w, 0,
                ContextCompat.getColor(getContext(), R.color.recog_gradient_start),
                ContextCompat.getColor(getContext(), R.color.recog_gradient_end), Shader.TileMode.CLAMP));
    }
}

/*
 * Stand-in for BubbleLayout (com.daasuu:BubbleLayout, not served by Maven Central): a FrameLayout
 * drawn as a white speech bubble, rounded corners and an arrow on its left side, with its content
 * padded clear of the arrow.
 */
package com.daasuu.bl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float arrow;
    private final float corner;

    public BubbleLayout(Context context) {
        this(context, null);
    }

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The arrow width, corner radius, white fill and left-side arrow are fixed here, while the
        // library reads them from its bl_ XML attributes and has setters for them.
        arrow = 8 * density;
        corner = 8 * density;
        paint.setColor(Color.WHITE);
        setWillNotDraw(false);
        setPadding(getPaddingLeft() + (int) arrow, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        path.reset();
        path.addRoundRect(new RectF(arrow, 0, w, h), corner, corner, Path.Direction.CW);
        float top = corner + arrow / 2;
        path.moveTo(arrow, top);
        path.lineTo(0, top + arrow / 2);
        path.lineTo(arrow, top + arrow);
        path.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }
}

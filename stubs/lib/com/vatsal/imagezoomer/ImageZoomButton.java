/*
 * Stand-in for image-zoomer's ImageZoomButton (com.vatsal.imagezoomer, not served by Maven
 * Central): an image button that, tapped, shows its image enlarged over the whole screen; a tap on
 * the enlarged image closes it.
 */
package com.vatsal.imagezoomer;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageZoomButton extends AppCompatImageButton {

    public ImageZoomButton(Context context) {
        this(context, null);
    }

    public ImageZoomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> zoom());
    }

    private void zoom() {
        if (getDrawable() == null) {
            return;
        }
        Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setBackground(new ColorDrawable(Color.BLACK));
        image.setImageDrawable(getDrawable().getConstantState() != null
                ? getDrawable().getConstantState().newDrawable() : getDrawable());
        image.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }
}

/*
 * Builds the screen with no layout file. An ImageView created in code shows the QR drawable and
 * serves as the whole content view.
 */
package com.calvatix.socialsecurity.xiajin.app.view.activity.deprecated;

import android.os.Bundle;
import android.widget.ImageView;

import com.calvatix.socialsecurity.xiajin.app.R;
import com.calvatix.socialsecurity.xiajin.app.view.activity.BaseActivity;

/**
 * Shows the app's QR code.
 */
public class QCCodeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setImageResource(R.drawable.app_qr_code);
        setContentView(image);
    }
}

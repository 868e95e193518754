/*
 * Once registered on a ContentResolver, each change notification queries the SMS inbox newest
 * first. The first standalone run of 4 to 6 digits in the top message is then copied into the
 * EditText.
 */
package com.calvatix.socialsecurity.xiajin.app.core;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Watches the SMS store and puts the code of the newest message (4 to 6 digits) into the input. */
public class SmsCodeObserver extends ContentObserver {

    private final Context context;
    private final EditText input;

    public SmsCodeObserver(Context context, Handler handler, EditText input) {
        super(handler);
        this.context = context;
        this.input = input;
    }

    @Override
    public void onChange(boolean selfChange) {
        // try-with-resources closes the cursor even when matching throws, and it accepts a null
        // cursor, which the next check handles.
        try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
                new String[]{"body"}, null, null, "date desc")) {
            if (cursor != null && cursor.moveToFirst()) {
                // The lookarounds reject digits inside longer numbers: in 12345678 nothing
                // matches, while in "code 4821." 4821 does.
                Matcher matcher = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)").matcher(cursor.getString(0));
                if (matcher.find()) {
                    input.setText(matcher.group());
                }
            }
        }
    }
}

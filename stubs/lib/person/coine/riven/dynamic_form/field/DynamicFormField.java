/*
 * Stand-in for dynamic_form's DynamicFormField (see DynamicFormBuilder.java): one form field, an
 * optional label over a text input with a hint; every change of the text is read back through
 * onValueChanged.
 */
package person.coine.riven.dynamic_form.field;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class DynamicFormField extends LinearLayout {

    public DynamicFormField(Context context, String label, String hint) {
        super(context);
        setOrientation(VERTICAL);
        if (label != null) {
            TextView labelView = new TextView(context);
            labelView.setText(label);
            addView(labelView);
        }
        EditText input = new EditText(context);
        input.setHint(hint);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onValueChanged(s.toString());
            }
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public abstract void onValueChanged(String changedValue);
}

/*
 * Stand-in for dynamic_form's DynamicFormBuilder (a private library, not served by Maven Central):
 * builds a form as a vertical list of fields; addField appends one and returns the form view.
 */
package person.coine.riven.dynamic_form;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import person.coine.riven.dynamic_form.field.DynamicFormField;

public final class DynamicFormBuilder {
    private final LinearLayout form;

    private DynamicFormBuilder(Context context) {
        form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
    }

    public static DynamicFormBuilder create(Context context) {
        return new DynamicFormBuilder(context);
    }

    public View addField(DynamicFormField field) {
        form.addView(field, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return form;
    }
}

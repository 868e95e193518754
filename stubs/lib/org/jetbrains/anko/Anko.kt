/*
 * Stand-in for the parts of Anko (org.jetbrains.anko, not served by Maven Central) that the app
 * calls: toast, alert, find, and the setter-only properties backgroundResource and textColor.
 */
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import android.widget.Toast

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

/**
 * Only this init-block form exists here, and it returns a plain class; Anko's alert also has
 * overloads that take the message and title, and its AlertBuilder is a generic interface,
 * AlertBuilder<DialogInterface>.
 */
fun Context.alert(init: AlertBuilder.() -> Unit): AlertBuilder = AlertBuilder(this).apply(init)

/** Anko's alert builder over android.app.AlertDialog.Builder. */
class AlertBuilder(context: Context) {
    private val builder = AlertDialog.Builder(context)

    var title: CharSequence
        @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
        get() = throw UnsupportedOperationException("Property does not have a getter")
        set(value) {
            builder.setTitle(value)
        }

    var message: CharSequence
        @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
        get() = throw UnsupportedOperationException("Property does not have a getter")
        set(value) {
            builder.setMessage(value)
        }

    fun positiveButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(buttonText: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(buttonText) { dialog, _ -> onClicked(dialog) }
    }

    fun show(): DialogInterface = builder.show()
}

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T

@Suppress("UNCHECKED_CAST")
inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

var View.backgroundResource: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(v) = setBackgroundResource(v)

var TextView.textColor: Int
    @Deprecated("Property does not have a getter", level = DeprecationLevel.ERROR)
    get() = throw UnsupportedOperationException("Property does not have a getter")
    set(v) = setTextColor(v)

/*
 * Stand-in for Anko's support-v4 startActivity (Anko isn't served): starts activity T from a
 * support Fragment.
 */
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment

/**
 * Anko's version also takes vararg Pair extras; this one takes none.
 */
inline fun <reified T : Activity> Fragment.startActivity() = startActivity(Intent(activity, T::class.java))

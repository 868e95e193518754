/*
 * Ties a presenter to the activity's lifecycle: attached in onCreate and detached in onDestroy.
 * The activity itself serves as the view, and it shows messages as short toasts.
 */
package com.calvatix.socialsecurity.module_common.base

import android.content.Context
import android.os.Bundle
import android.widget.Toast

/**
 * A screen with a presenter: it is the presenter's view from onCreate until onDestroy.
 */
abstract class BaseActivity<V : BaseMvpView, P : BaseMvpPresenter<V>> : UiBaseActivity(), BaseMvpView {
    /**
     * Must already exist when the activity is built, because onCreate hands it the view straight
     * away.
     */
    abstract var mPresenter: P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // V is erased, so this cast isn't checked at run time; a subclass must itself implement V.
        @Suppress("UNCHECKED_CAST")
        mPresenter.attachView(this as V)
    }

    override fun onDestroy() {
        mPresenter.detachView()
        super.onDestroy()
    }

    override fun getContext(): Context = this

    fun getActivityContext(): Context = this

    override fun showMessage(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}

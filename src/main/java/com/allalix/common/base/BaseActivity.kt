/*
 * Gives each screen one CompositeDisposable for its request subscriptions. It also shows toasts
 * through ToastUtils, from a string resource or plain text.
 */
package com.allalix.common.base

import android.content.Context
import android.support.annotation.StringRes
import android.support.v7.app.AppCompatActivity
import com.allalix.utils.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Every screen: requests added with addDisposable end with the screen.
 */
abstract class BaseActivity : AppCompatActivity() {
    private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun getContext(): Context = this

    fun showToast(@StringRes resId: Int) = toast(getString(resId))

    fun toast(msg: String) = ToastUtils.show(this, msg)

    override fun onDestroy() {
        // clear disposes every subscription added so far, which cancels requests still running,
        // and it does so before super.onDestroy.
        disposables.clear()
        super.onDestroy()
    }
}

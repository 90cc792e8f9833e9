/*
 * Confirms a web sign-in from a scanned code. Confirm sends the code from the "captureResult"
 * extra through ScanLoginTask and closes the screen once the server accepts it, or toasts the
 * server's message and stays open. Cancel closes the screen with no request.
 */
package com.allalix.teacher.scanlogin.activity

import android.os.Bundle
import com.allalix.common.base.BaseActivity
import com.allalix.common.base.rxjava.YxSchedulers
import com.allalix.common.base.rxjava.YxSubscriber
import com.allalix.hfs.repositories.YxHttpResult
import com.allalix.hfs.repositories.teacher.impl.ScanLoginTask
import com.allalix.teacher.R
import kotlinx.android.synthetic.main.activity_scan_confirm_login.*

/** 扫码登录: confirms the web sign-in named by the scanned code ("captureResult"), or cancels it. */
class ScanConfirmLoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scan_confirm_login)
        // A missing extra becomes an empty code, which confirm still sends.
        val result = intent.getStringExtra("captureResult") ?: ""
        confirmLoginBtn.setOnClickListener {
            addDisposable(ScanLoginTask().requestScanLogin(result).compose(YxSchedulers.io_main())
                    .subscribeWith(object : YxSubscriber<YxHttpResult<Any>>() {
                        override fun _onNext(t: YxHttpResult<Any>) = if (t.isSuccess) finish() else toast(t.msg)
                    }))
        }
        cancelLoginBtn.setOnClickListener { finish() }
    }
}

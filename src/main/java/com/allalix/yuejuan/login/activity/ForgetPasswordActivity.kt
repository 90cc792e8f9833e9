package com.allalix.yuejuan.login.activity

import android.os.Bundle
import android.widget.TextView
import com.allalix.common.base.BaseActivity

/** 忘记密码, for the account typed on the login screen ("login_name"). */
class ForgetPasswordActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = intent.getStringExtra("login_name") })
    }
}

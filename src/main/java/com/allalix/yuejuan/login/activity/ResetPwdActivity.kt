package com.allalix.yuejuan.login.activity

import com.allalix.common.base.BaseActivity

/** 修改密码: the screen a login that must change its password opens. */
class ResetPwdActivity : BaseActivity()

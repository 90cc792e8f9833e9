package com.allalix.teacher.mine.activity

import com.allalix.common.base.BaseActivity

/** 账号权限, opened by ad code 2. */
class AccountPermissionActivity : BaseActivity()

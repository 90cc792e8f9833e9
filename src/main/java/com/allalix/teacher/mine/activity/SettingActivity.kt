package com.allalix.teacher.mine.activity

import com.allalix.common.base.BaseActivity

/** 设置, opened by ad code 1. */
class SettingActivity : BaseActivity()

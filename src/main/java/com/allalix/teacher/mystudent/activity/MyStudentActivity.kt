package com.allalix.teacher.mystudent.activity

import com.allalix.common.base.BaseActivity

/** 我的学生, opened from the dashboard and by ad code 1003. */
class MyStudentActivity : BaseActivity()

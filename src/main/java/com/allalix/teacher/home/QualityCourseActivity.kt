package com.allalix.teacher.home

import com.allalix.common.base.BaseActivity

/** 精品课程, opened from the dashboard's course button. */
class QualityCourseActivity : BaseActivity()

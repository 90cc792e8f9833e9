package com.allalix.teacher.learnanalysis.activity

import com.allalix.common.base.BaseActivity

/** 成绩列表, a route of the teacher group. */
class NewScoreListActivity : BaseActivity()

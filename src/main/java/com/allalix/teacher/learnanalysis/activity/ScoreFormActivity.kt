package com.allalix.teacher.learnanalysis.activity

import com.allalix.common.base.BaseActivity

/** 成绩单, opened by ad code 5 with the exam, paper and class of the ad. */
class ScoreFormActivity : BaseActivity()

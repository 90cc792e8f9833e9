package com.allalix.teacher.learnanalysis.activity

import com.allalix.common.base.BaseActivity

/** 学情分析报告, opened from the dashboard. */
class LearnAnalysisActivity : BaseActivity()

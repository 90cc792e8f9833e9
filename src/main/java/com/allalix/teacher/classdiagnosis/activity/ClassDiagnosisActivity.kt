package com.allalix.teacher.classdiagnosis.activity

import com.allalix.common.base.BaseActivity

/** 班级学情, opened from the dashboard and by ad code 1004 (route ClassRankActivity). */
class ClassDiagnosisActivity : BaseActivity()

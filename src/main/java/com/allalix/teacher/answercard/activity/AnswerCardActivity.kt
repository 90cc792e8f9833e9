package com.allalix.teacher.answercard.activity

import com.allalix.common.base.BaseActivity

/** 答题卡, opened by ad code 6 for one student's paper. */
class AnswerCardActivity : BaseActivity()

package com.allalix.teacher.inviteparent.activity

import com.allalix.common.base.BaseActivity

/** 邀请家长, opened by ad code 1005. */
class InviteParentActivity : BaseActivity()

package com.allalix.teacher.mine.fragment

import com.allalix.common.CommonConstants
import com.allalix.common.web.WebFragment

/** 我的: the teacher's own H5 page. */
class MineFragment : WebFragment() {
    override fun url(): String = CommonConstants.getMineUrl()
}

package com.allalix.teacher.home.fragment

import com.allalix.common.CommonConstants
import com.allalix.common.web.WebFragment

/** The old main screen's fourth tab: the teaching resources page. */
class JyFragment : WebFragment() {
    override fun url(): String = CommonConstants.getResourcesUrl()
}

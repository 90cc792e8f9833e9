package com.allalix.teacher.home.fragment

import com.allalix.common.CommonConstants
import com.allalix.common.web.WebFragment
import com.allalix.hfs.cache.sharepreference.CommonSp

/** 首页 as an H5 page, for the logged-in session. */
class HomeWebFragment : WebFragment() {
    override fun url(): String = CommonConstants.getIndexUrl(CommonSp.getToken())
}

package com.allalix.teacher.home.fragment

import com.allalix.common.CommonConstants
import com.allalix.common.web.WebFragment
import com.allalix.hfs.cache.sharepreference.CommonSp

/** The AI tab: the assistant's H5 page, for the logged-in session. */
class AIFragment : WebFragment() {
    override fun url(): String = CommonConstants.getDeepseekUrl(CommonSp.getToken())
}

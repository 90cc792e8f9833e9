package com.allalix.common.service

import android.support.v4.app.Fragment
import com.alibaba.android.arouter.facade.template.IProvider

/** The home tab's service (route /teacher/service/HomeFragmentService): loads the home fragment again. */
interface IHomeFragmentService : IProvider {
    fun refresh(fragment: Fragment?)
}

package com.allalix.teacher

import android.content.Context
import android.support.v4.app.Fragment
import com.allalix.common.service.IHomeFragmentService
import com.allalix.hfs.cache.sharepreference.CommonSp
import com.allalix.teacher.home.fragment.HomeFragment
import com.allalix.teacher.home.fragment.HomeWebFragment
import com.allalix.teacher.home.presenter.HomePresenter

/**
 * The home service: the dashboard logs in again (which is also its first load), the web home
 * reloads its page.
 */
class HomeFragmentServiceImpl : IHomeFragmentService {
    override fun init(context: Context?) {}

    override fun refresh(fragment: Fragment?) {
        when (fragment) {
            is HomeFragment -> HomePresenter(fragment).login(CommonSp.getAccount(), CommonSp.getPassword())
            is HomeWebFragment -> fragment.reload()
        }
    }
}

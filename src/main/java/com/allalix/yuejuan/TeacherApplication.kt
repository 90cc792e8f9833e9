/*
 * At app start, before any activity runs, sets up ARouter routing, the shared-preference base and
 * the HTTP base URL from server_url.
 */
package com.allalix.yuejuan

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.hfs.cache.sharepreference.BaseSp
import com.allalix.hfs.net.core.ServiceCreator

open class TeacherApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ARouter.init(this)
        BaseSp.init(this)
        ServiceCreator.init(getString(R.string.server_url))
    }
}

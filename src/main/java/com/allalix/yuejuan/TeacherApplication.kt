package com.allalix.yuejuan

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter

open class TeacherApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ARouter.init(this)
    }
}

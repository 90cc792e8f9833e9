package com.allalix.yuejuan.testing;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.yuejuan.TeacherApplication;

/**
 * Robolectric starts this instead of TeacherApplication. ARouter keeps static state across tests;
 * destroy() resets it, and works in debug mode only.
 */
public class TestApplication extends TeacherApplication {
    @Override public void onCreate() {
        ARouter.openDebug();
        super.onCreate();
    }

    @Override public void onTerminate() {
        ARouter.getInstance().destroy();
        super.onTerminate();
    }
}

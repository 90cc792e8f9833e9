/*
 * Checks that Robolectric starts the app as TeacherApplication and that ARouter resolves the
 * YueJuan fragment path to a YueJuanContainerFragmentImp.
 */
package com.allalix.yuejuan

import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.common.RouterTable
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun applicationStartsAndRoutesResolveByPath() {
        assertTrue(RuntimeEnvironment.getApplication() is TeacherApplication)
        val fragment = ARouter.getInstance().build(RouterTable.YueJuan.FRAGMENT_PATH).navigation()
        assertTrue(fragment is YueJuanContainerFragmentImp)
    }
}

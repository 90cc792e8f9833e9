package com.allalix.teacher.scanlogin.activity

import android.content.Intent
import android.view.View
import com.allalix.hfs.cache.sharepreference.CommonSp
import com.allalix.hfs.repositories.teacher.impl.ScanLoginTask
import com.allalix.teacher.R
import com.allalix.yuejuan.testing.StubServerRule
import com.allalix.yuejuan.testing.idleUntil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ScanConfirmLoginActivityTest {
    @get:Rule
    val server = StubServerRule()

    private fun confirm(): ScanConfirmLoginActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ScanConfirmLoginActivity::class.java)
        val activity = Robolectric.buildActivity(ScanConfirmLoginActivity::class.java,
                intent.putExtra("captureResult", "web-login-42")).setup().get()
        activity.findViewById<View>(R.id.confirmLoginBtn).performClick()
        return activity
    }

    @Test
    fun confirmingSignsInOnTheWebAndCloses() {
        val task = ScanLoginTask()
        val authorization = task.verifyLogin("teacher", "123456", prod = "").blockingFirst().data.authorization
        CommonSp.setToken(task.loginByPicture(authorization, prod = "").blockingFirst().data.token)
        val activity = confirm()
        idleUntil { activity.isFinishing }
        assertTrue(server.requests().any { it.startsWith("web sign-in confirmed") && "web-login-42" in it })
    }

    @Test
    fun withoutALoginTheServersRefusalIsShown() {
        val activity = confirm()
        idleUntil { ShadowToast.getTextOfLatestToast() == "登录已失效，请重新登录" }
        assertFalse(activity.isFinishing)
    }
}

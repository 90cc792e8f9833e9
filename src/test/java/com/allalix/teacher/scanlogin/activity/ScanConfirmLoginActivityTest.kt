/*
 * Opens the scan confirmation screen directly, with a captured text and no stored login, and taps
 * confirm. The server refuses, and the screen shows the refusal as a toast and stays open, whereas
 * in the accepted case in the dashboard test it finishes.
 */
package com.allalix.teacher.scanlogin.activity

import android.content.Intent
import android.view.View
import com.allalix.teacher.R
import com.allalix.yuejuan.testing.StubServerRule
import com.allalix.yuejuan.testing.idleUntil
import org.junit.Assert.assertFalse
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

    /** Confirming is reached from the dashboard's scan (HomeFragmentTest); here, its refusal. */
    private fun confirm(): ScanConfirmLoginActivity {
        // The scanned text travels in the captureResult extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), ScanConfirmLoginActivity::class.java)
        val activity = Robolectric.buildActivity(ScanConfirmLoginActivity::class.java,
                intent.putExtra("captureResult", "web-login-42")).setup().get()
        activity.findViewById<View>(R.id.confirmLoginBtn).performClick()
        return activity
    }

    @Test
    fun withoutALoginTheServersRefusalIsShown() {
        val activity = confirm()
        idleUntil { ShadowToast.getTextOfLatestToast() == "登录已失效，请重新登录" }
        // A refused confirmation leaves the screen open.
        assertFalse(activity.isFinishing)
    }
}

/*
 * Drives UpdateHelper.checkUpdate against the stub server, which the rule starts and points the
 * app at, and in one test against a small server of its own. acceptOffer waits for the update
 * dialog, presses its positive button and builds the PermissionDialogActivity from the intent the
 * activity then started. The tests then look for an APK installer intent started from the
 * application. The write permission is either granted before the offer is accepted or denied
 * through onRequestPermissionsResult, to follow both paths.
 */
package com.zalnenia.checkupdate

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.allalix.yuejuan.testing.StubServerRule
import com.allalix.yuejuan.testing.idleUntil
import com.sun.net.httpserver.HttpServer
import com.zalnenia.checkupdate.ui.PermissionDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class UpdateHelperTest {
    @get:Rule
    val server = StubServerRule()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Built anew for each test, since JUnit makes a new instance per test; acceptOffer reads the
     * intents this activity started.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Waits for the offer, accepts it and opens the permission screen it asks for. */
    private fun acceptOffer(): PermissionDialogActivity {
        idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the work the click posted on the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(activity).nextStartedActivity
        return Robolectric.buildActivity(PermissionDialogActivity::class.java, request).setup().get()
    }

    /**
     * nextStartedActivity removes the intent it returns, so an intent of another type is dropped
     * and each call looks at the next one.
     */
    private fun installerStarted(): Intent? =
            shadowOf(app).nextStartedActivity?.takeIf { it.type == "application/vnd.android.package-archive" }

    @Test
    fun newerVersionIsOfferedDownloadedCheckedAndInstalled() {
        UpdateHelper.checkUpdate(activity, 0, false, false)
        // Granted before the offer is accepted, so the permission screen is expected to finish at
        // once and broadcast a true result.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val permission = acceptOffer()
        assertTrue(permission.isFinishing)
        // A missing result extra reads as false and fails the test.
        assertTrue(shadowOf(app).broadcastIntents.last().getBooleanExtra("result", false))
        var installer: Intent? = null
        // Polls for up to 5 s, and each try consumes one started intent.
        idleUntil { installer = installerStarted(); installer != null }
        assertEquals("com.allalix.yuejuan.ApkProvider", installer!!.data!!.authority)
    }

    @Test
    fun nothingNewerShowsNothing() {
        var noUpdate = false
        UpdateHelper.checkUpdate(activity, 2, false, true, null, { noUpdate = true }, null, null, null)
        idleUntil { noUpdate }
        // Null means no alert dialog was created at all, shown or hidden.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun deniedPermissionDownloadsNothing() {
        UpdateHelper.checkUpdate(activity, 0, false, false)
        val permission = acceptOffer()
        permission.onRequestPermissionsResult(PermissionDialogActivity.WRITE_PERMISSION_REQUEST,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(app.getString(R.string.checkupdate_write_permission_deny), ShadowToast.getTextOfLatestToast())
        // Gives any download started despite the refusal time to reach the installer before
        // checking that none did.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(installerStarted())
    }

    @Test
    fun apkWithAnotherMd5IsNotInstalled() {
        // Port 0 takes a free port. /v announces an APK at /a.apk with a fixed MD5, and every
        // other path serves a body the test expects not to match it.
        val update = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        val base = "http://127.0.0.1:${update.address.port}"
        update.createContext("/") { ex ->
            val body = if (ex.requestURI.path == "/v") """{"code":0,"data":{"versionCode":9,"versionName":"9",
                    "url":"$base/a.apk","md5":"00000000000000000000000000000000"}}""" else "not the announced file"
            ex.sendResponseHeaders(200, body.toByteArray().size.toLong())
            ex.responseBody.use { it.write(body.toByteArray()) }
        }
        update.start()
        try {
            // Checked against this server's /v address instead of the stub server.
            UpdateHelper.checkUpdate(activity, 0, false, false, "$base/v")
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            acceptOffer()
            // Waits until the latest toast has exactly this text, and no installer may have
            // started.
            idleUntil { ShadowToast.getTextOfLatestToast() == "安装包校验失败，请稍后重试" }
            assertNull(installerStarted())
        } finally {
            // Stops with no delay whatever the outcome, releasing the port.
            update.stop(0)
        }
    }
}

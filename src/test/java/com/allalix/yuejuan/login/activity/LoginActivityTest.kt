/*
 * Drives the login screen through its fields and buttons, with one account name for each server
 * path. The paths are one school, two schools with a picker, an image captcha, an SMS code after
 * the captcha, and a forced password change. Refusals are checked both before and after the
 * request. A successful login finishes the screen and leaves the account, school id, class id,
 * teacher info and user info in the shared-preference stores. Captcha and SMS codes are read from
 * the server's printed output, so the test types the current code.
 */
package com.allalix.yuejuan.login.activity

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.allalix.common.web.WebViewActivity
import com.allalix.hfs.cache.sharepreference.CommonSp
import com.allalix.hfs.cache.sharepreference.TeacherSp
import com.allalix.hfs.cache.sharepreference.YueJuanSp
import com.allalix.hfs.repositories.teacher.entities.TeacherInfo
import com.allalix.hfs.repositories.yuejuan.entities.User
import com.allalix.hfs.utils.JsonUtils
import com.allalix.yuejuan.MainActivity
import com.allalix.yuejuan.login.R
import com.allalix.yuejuan.login.utils.TestAccountUtil
import com.allalix.yuejuan.testing.StubServerRule
import com.allalix.yuejuan.testing.idleUntil
import com.zalnenia.checkupdate.UpdateHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule
    val server = StubServerRule()

    /**
     * Each test gets its own freshly set-up login screen.
     */
    private val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    private fun login(account: String, password: String = "123456") {
        // Types both fields and taps login; unless the agreement is ticked, the tap only produces
        // a toast.
        view<EditText>(R.id.loginAccountEt).setText(account)
        view<EditText>(R.id.loginPwdEt).setText(password)
        view<View>(R.id.loginBtn).performClick()
    }

    private fun startedNext(): Intent? = shadowOf(activity).nextStartedActivity

    /** The verify dialog, once the captcha image has come. */
    private fun verifyDialog(): android.app.Dialog {
        // Polls until the latest dialog contains the code field, then returns that dialog.
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.etImgCode) != null }
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun oneSchoolLogsInAndOpensTheMainScreen() {
        // The agreement must be ticked first, or login stops at the toast shown in
        // loginIsRefusedWithItsReason.
        view<View>(R.id.agreementIv).performClick()
        // Spaces around and inside the account are removed before it is stored: " tea cher "
        // becomes teacher.
        login(" tea cher ")
        // Uses peek rather than next, so polling does not use up the queued Intent.
        idleUntil { shadowOf(activity.application).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }
        assertTrue(activity.isFinishing)
        assertEquals("teacher", CommonSp.getAccount())
        assertEquals("1001", CommonSp.getSchoolId())
        assertEquals(301, CommonSp.getClassId())
        assertEquals("王芳", JsonUtils.fromJson(TeacherSp.getTeacherInfo(), TeacherInfo::class.java)!!.name)
        assertEquals("13800000001", JsonUtils.fromJson(YueJuanSp.getUserInfo(), User::class.java)!!.phone)
    }

    @Test
    fun severalSchoolsAreOfferedAndTheChosenOneLogsIn() {
        view<View>(R.id.agreementIv).performClick()
        login("twoschools")
        // Waits until the school picker lists both schools.
        idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).items?.size } == 2 }
        val schools = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("示例实验学校", schools.items[1])
        // Picking the second school logs in there and stores school 1002 with its class 302.
        schools.clickOnItem(1)
        idleUntil { activity.isFinishing }
        assertEquals("1002", CommonSp.getSchoolId())
        assertEquals(302, CommonSp.getClassId())
    }

    @Test
    fun captchaAccountLogsInWithTheRightCode() {
        view<View>(R.id.agreementIv).performClick()
        login("captcha")
        val dialog = verifyDialog()
        assertEquals("13800000003", dialog.findViewById<TextView>(R.id.tvPhone).text.toString())
        // Four zeros in front make the code wrong, so the server's refusal shows as a toast.
        dialog.findViewById<EditText>(R.id.etImgCode).setText("0000" + server.printed("captcha for captcha"))
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "图形验证码错误" }
        dialog.findViewById<View>(R.id.ivCode).performClick() // a new code
        // A second captcha-image request shows that the tap fetched a new code, which the next
        // line types.
        idleUntil { server.requests().count { it.endsWith("/auth/captcha/image -> 0") } == 2 }
        dialog.findViewById<EditText>(R.id.etImgCode).setText(server.printed("captcha for captcha"))
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        idleUntil { activity.isFinishing }
        // A token is stored only after a successful login.
        assertTrue(CommonSp.getToken()!!.isNotEmpty())
    }

    @Test
    fun smsAccountLogsInWithTheCodeSentAfterTheCaptcha() {
        view<View>(R.id.agreementIv).performClick()
        login("sms")
        val dialog = verifyDialog()
        // The captcha has to be typed before the SMS code can be requested.
        dialog.findViewById<EditText>(R.id.etImgCode).setText(server.printed("captcha for sms"))
        dialog.findViewById<View>(R.id.btnGetSms).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "验证码已发送至 13800000004" }
        dialog.findViewById<EditText>(R.id.etSMSCode).setText(server.printed("SMS code for sms"))
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        idleUntil { activity.isFinishing }
        assertEquals("sms", CommonSp.getAccount())
    }

    @Test
    fun mustChangePasswordOpensResetPwd() {
        view<View>(R.id.agreementIv).performClick()
        login("newpwd")
        var next: Intent? = null
        // Keeps the first Intent found, because each call to nextStartedActivity removes it from
        // the queue.
        idleUntil { next = startedNext(); next != null }
        assertEquals(ResetPwdActivity::class.java.name, next!!.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loginIsRefusedWithItsReason() {
        login("teacher")
        // The agreement check runs before any request, so the toast is there at once, with no
        // wait.
        assertEquals("请先勾选协议后再登录", ShadowToast.getTextOfLatestToast())
        view<View>(R.id.agreementIv).performClick()
        // Blank input is caught on the device: an account or a password made only of spaces counts
        // as empty.
        login("   ")
        assertEquals(activity.getString(R.string.login_account_is_empty), ShadowToast.getTextOfLatestToast())
        login("teacher", " ")
        assertEquals(activity.getString(R.string.login_password_is_empty), ShadowToast.getTextOfLatestToast())
        // A wrong password goes to the server, whose message shows as a toast while the screen
        // stays open.
        login("teacher", "654321")
        idleUntil { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }
        assertTrue(!activity.isFinishing)
    }

    @Test
    fun sideJobsOfTheLoginScreen() {
        // clearing the account clears the password
        val account = view<EditText>(R.id.loginAccountEt)
        account.setText("teacher")
        view<EditText>(R.id.loginPwdEt).setText("123456")
        val now = SystemClock.uptimeMillis()
        // An up event at the account field's right edge, x = width - 1, is what empties the field.
        account.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, account.width - 1f, 1f, 0))
        assertEquals("", account.text.toString())
        assertEquals("", view<EditText>(R.id.loginPwdEt).text.toString())

        // forgot password, for the account typed
        account.setText("teacher")
        view<View>(R.id.forgetPwdTv).performClick()
        // The forgot-password screen receives the typed account as login_name.
        assertEquals("teacher", startedNext()!!.getStringExtra("login_name"))

        // the agreement links
        val agreement = view<TextView>(R.id.tvAgreement)
        (agreement.text as Spanned).getSpans(0, agreement.text.length, ClickableSpan::class.java)
                .forEach { it.onClick(agreement) }
        // Clicking both spans starts two WebViewActivity screens; they are compared as a set, so
        // their order does not matter.
        val urls = listOf(startedNext()!!, startedNext()!!).map { it.component!!.className to it.getStringExtra("url") }
        assertEquals(setOf(WebViewActivity::class.java.name to activity.getString(R.string.agreement_permit),
                WebViewActivity::class.java.name to activity.getString(R.string.agreement_privacy)), urls.toSet())

        // a saved test account fills the fields
        TestAccountUtil.saveAccount(false, "captcha", "123456", "图形验证码")
        view<View>(R.id.btnTestAccount).performClick()
        val pick = startedNext()!!
        val picker = Robolectric.buildActivity(TestAccountActivity::class.java, pick).setup().get()
        (picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView).performItemClick(null, 0, 0)
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        assertEquals("captcha", account.text.toString())
        assertEquals("图形验证码", view<EditText>(R.id.testAccountDesc).text.toString())

        // the release switch: later update checks ask the release server
        view<CheckBox>(R.id.releaseCb).isChecked = true
        // Ticking the release box stores the flag in CommonSp right away.
        assertTrue(CommonSp.isReleaseChecked())
        UpdateHelper.checkUpdate(activity, 0, false, false)
        // The update check is known to use the release server once the server records a GET on its
        // update path.
        idleUntil { server.requests().contains("GET /update/teacher -> 0") }
    }
}

/*
 * Exercises the teacher dashboard fragment inside a bare FragmentActivity and loads it the way the
 * app does. Credentials are stored in CommonSp, the fragment is attached, and a refresh runs
 * through the home service found by its ARouter path. Each account name selects a different server
 * answer, so one helper covers class heads, subject teachers, leaders, mixed roles, teachers
 * without a class and classes without exams. The figures arrive asynchronously, so assertions
 * first wait with idleUntil. They then read TextViews by id, follow started activities through
 * Robolectric shadows, and check the requests the server rule recorded.
 */
package com.allalix.teacher.home.fragment

import android.Manifest
import android.hardware.Camera
import android.view.SurfaceView
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.common.service.IHomeFragmentService
import com.allalix.hfs.cache.sharepreference.CommonSp
import com.allalix.hfs.cache.sharepreference.TeacherSp
import com.allalix.teacher.R
import com.allalix.teacher.classmanager.activity.ClassManagerActivity
import com.allalix.scan.CaptureActivity
import com.allalix.teacher.paperanalysis.activity.PaperAnalysisActivity
import com.allalix.teacher.scanlogin.activity.ScanConfirmLoginActivity
import com.allalix.yuejuan.login.activity.LoginActivity
import com.allalix.yuejuan.testing.StubServerRule
import com.allalix.yuejuan.testing.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @get:Rule
    val server = StubServerRule()

    /**
     * JUnit creates a new instance of the class for each test, so each test gets its own activity
     * and fragment.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val fragment = HomeFragment()

    /** The dashboard's first load as the app does it: a login through the home service, with what the login screen stored. */
    private fun load(account: String) {
        CommonSp.setAccount(account)
        CommonSp.setPassword("123456")
        CommonSp.setSchoolId("1001")
        CommonSp.setTicket("ticket")
        // commitNow attaches the fragment synchronously, so its view exists before the refresh
        // fills it.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        (ARouter.getInstance().build("/teacher/service/HomeFragmentService").navigation() as IHomeFragmentService).refresh(fragment)
    }

    /**
     * requireView throws while the fragment has no view, so call this only after load.
     */
    private fun text(id: Int) = fragment.requireView().findViewById<TextView>(id).text.toString()

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both count as not shown.
     */
    private fun shown(id: Int) = fragment.requireView().findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun classHeadSeesTheLatestExamsFigures() {
        load("teacher")
        // Waits for the ranking, the top-N label and the invite banner before reading any figure.
        idleUntil { text(R.id.top50Tv).isNotEmpty() && text(R.id.gradeTopN) == "年级前3名" && shown(R.id.viewInvite) }
        assertEquals("高一期中考试", text(R.id.examDesTv))
        assertEquals("高一班级3", text(R.id.classTv))
        assertEquals("136.3/139.5", text(R.id.avgScoreTv))
        assertEquals("2/2", text(R.id.avgRankTv))
        assertEquals("1/4", text(R.id.top50Tv))
        assertTrue(text(R.id.inviteContentTv).contains("2位家长"))
        // a 3+3 exam offers the score-mode switch, with its tip once
        assertTrue(shown(R.id.examShowModeCb) && shown(R.id.modeChangeNoticeTv) && TeacherSp.getIsModeTipShowed())
    }

    @Test
    fun subjectTeacherGetsTheClassWithTheNewestExam() {
        // the first of the teacher's classes has no exam yet
        load("subject")
        // The fragment settles on the later class with an exam and stores that exam's paper id in
        // TeacherSp, where the paper screens read it.
        idleUntil { text(R.id.avgScoreTv).isNotEmpty() }
        assertEquals("高一班级5", text(R.id.classTv))
        assertEquals("67.0/68.0", text(R.id.avgScoreTv))
        assertEquals("7004-1", TeacherSp.getPaperId())
    }

    @Test
    fun leaderSeesTheSchoolsLatestExam() {
        load("leader")
        idleUntil { text(R.id.examDesTv).isNotEmpty() }
        assertEquals("高一期中考试", text(R.id.examDesTv))
        assertEquals("200分", text(R.id.goodRate))
        assertEquals("2", text(R.id.passRate))
        // The leader layout shows leaderLl and mostLl and hides both the normal layout and the
        // role picker.
        assertTrue(shown(R.id.leaderLl) && shown(R.id.mostLl))
        assertFalse(shown(R.id.normalLl) || shown(R.id.tvRoleChoice))
    }

    @Test
    fun gradeHeadWhoAlsoTeachesStartsAsLeaderWithThePicker() {
        // This account holds a grade-head role as well as teaching roles, so the dashboard opens
        // on the leader layout with the role picker showing.
        load("twoschools")
        idleUntil { text(R.id.examDesTv).isNotEmpty() }
        // roles sorted by index, the two teaching roles merged into one entry
        assertEquals("年级主任", text(R.id.tvRoleChoice))
        assertTrue(shown(R.id.tvRoleChoice) && shown(R.id.mostLl))
    }

    @Test
    fun choosingAnotherClassReloadsItsFigures() {
        load("teacher")
        // both answers for the first class (its statistics and its grade ranking) are in
        idleUntil { server.requests().count { "/exam/statistics" in it } == 2 && text(R.id.top50Tv).isNotEmpty() }
        // Tapping the class name starts ClassManagerActivity for a result; the test builds that
        // activity from the captured Intent.
        fragment.requireView().findViewById<View>(R.id.classTv).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        val manager = Robolectric.buildActivity(ClassManagerActivity::class.java, pick.intent).setup().get()
        (manager.findViewById<View>(android.R.id.content) as android.view.ViewGroup).getChildAt(0).let {
            (it as ListView).performItemClick(it, 1, 1)
        }
        val result = shadowOf(manager)
        // Hands the picked class back through the host activity, as the framework would after the
        // picker finishes, and the fragment then reloads that class.
        shadowOf(activity).receiveResult(pick.intent, result.resultCode, result.resultIntent)
        // exam 9001 shields the grade ranking
        idleUntil { text(R.id.classTv) == "高一班级4" && text(R.id.avgScoreTv) == "67.3/71.0" && text(R.id.top50Tv) == "--/--" }
        assertEquals("3/3", text(R.id.avgRankTv))
    }

    @Test
    fun tappingAnAdOpensItsPage() {
        load("teacher")
        val pager = fragment.requireView().findViewById<android.support.v4.view.ViewPager>(R.id.adAutoScrollPager)
        // The ad pager gets its pages only after the ad list arrives.
        idleUntil { pager.childCount > 0 }
        // The first ad opens paper analysis for class 301, the class this account logs in with.
        pager.getChildAt(0).performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(PaperAnalysisActivity::class.java.name, started.component!!.className)
        assertEquals("301", started.getStringExtra("classId"))
    }

    @Test
    fun scanningAWebPagesCodeSignsInThere() {
        // The camera permission is granted before loading so that the capture screen can open its
        // camera.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        load("teacher")
        idleUntil { text(R.id.examDesTv).isNotEmpty() }
        fragment.requireView().findViewById<View>(R.id.scanLoginIv).performClick()
        val scan = shadowOf(activity).nextStartedActivityForResult
        val capture = Robolectric.buildActivity(CaptureActivity::class.java, scan.intent).setup().get()
        val surface = capture.findViewById<SurfaceView>(R.id.previewSv)
        // The surface is not created automatically here, so the test calls surfaceCreated on every
        // callback registered on the preview holder.
        shadowOf(surface).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(surface.holder) }
        // The camera field is private, so it is fetched by reflection in order to drive its
        // preview callback.
        val camera = CaptureActivity::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(capture)
        // an NV21 frame of the preview size, 640x480: its Y plane holds the code, dark 0, light 255
        val code = QRCodeWriter().encode("web-login-42", BarcodeFormat.QR_CODE, 480, 480)
        shadowOf(camera as Camera).invokePreviewCallback(
                ByteArray(640 * 480 * 3 / 2) { if (it < 640 * 480 && it % 640 < 480 && code[it % 640, it / 640]) 0 else -1 })
        // The capture screen's result is delivered back to the host, which then starts
        // ScanConfirmLoginActivity with it.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(capture).resultCode, shadowOf(capture).resultIntent)
        val confirm = Robolectric.buildActivity(ScanConfirmLoginActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        confirm.findViewById<View>(R.id.confirmLoginBtn).performClick()
        idleUntil { confirm.isFinishing }
        // Passes only if the server recorded a confirmation that carries the scanned text.
        assertTrue(server.requests().any { it.startsWith("web sign-in confirmed") && "web-login-42" in it })
    }

    @Test
    fun teacherWithoutClassSeesTheNoDataState() {
        load("noclass")
        // With no class, the fragment shows the failure layout in place of the content and stores
        // -1 as the class id.
        idleUntil { shown(R.id.loginFailedRl) }
        assertFalse(shown(R.id.homeContentFl))
        assertEquals(-1, CommonSp.getClassId())
    }

    @Test
    fun classWithoutExamsShowsNoExam() {
        load("newclass")
        // A class without exams shows the no-exam text together with the no-data layout.
        idleUntil { text(R.id.examDesTv) == "暂无考试" }
        assertTrue(shown(R.id.noDataLl))
    }

    @Test
    fun refusedLoginGoesBackToTheLoginScreen() {
        load("teacher")
        idleUntil { text(R.id.examDesTv).isNotEmpty() }
        // With the stored password changed, the login inside relogin is refused. That sends the
        // user to LoginActivity and finishes the host.
        CommonSp.setPassword("wrong")
        fragment.relogin()
        // nextStartedActivity removes the entry it returns from the queue, so it is polled until
        // the login screen shows up.
        idleUntil { shadowOf(activity).nextStartedActivity?.component?.className == LoginActivity::class.java.name }
        assertTrue(activity.isFinishing)
    }
}

/*
 * Tests the paper analysis screen, opened the way the dashboard opens it. Exam and paper are
 * stored in TeacherSp, then gotoPaperAnalysisActivity runs from a host, and the Intent the host
 * started builds the page. The paper id and exam select the server's answer. The cases are a paper
 * whose original is still to be uploaded, one being processed, and an exam with no data. Rows are
 * read by binding each adapter position to a fresh view holder, so every row is seen without
 * scrolling.
 */
package com.allalix.teacher.paperanalysis.activity

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.allalix.common.CommonConstants
import com.allalix.hfs.cache.sharepreference.TeacherSp
import com.allalix.hfs.repositories.teacher.entities.Exam
import com.allalix.teacher.R
import com.allalix.teacher.paperanalysis.adapter.PaperAnalysisItemAdapter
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PaperAnalysisActivityTest {
    @get:Rule
    val server = StubServerRule()

    private lateinit var host: FragmentActivity
    private lateinit var page: ActivityController<PaperAnalysisActivity>
    private fun <T : View> v(id: Int): T = page.get().findViewById(id)

    /** Stores exam and paper as the dashboard does and opens the page the way it does. */
    private fun open(paperId: String, classId: String = "301", examId: Long = 9001, firstPaper: String = "7001-1") {
        TeacherSp.setExamId(examId.toString())
        TeacherSp.setPaperId(paperId)
        // The stored exam lists a single paper, firstPaper, with the given examId.
        TeacherSp.setExam(Exam(examId, "月考", 0, 1, listOf(Exam.PapersBean(firstPaper, "高一", 0)), null))
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        PaperAnalysisActivity.gotoPaperAnalysisActivity(host, classId)
        // setup runs create, start and resume, so the page's first requests go out before the test
        // inspects it.
        page = Robolectric.buildActivity(PaperAnalysisActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    private fun rows(): List<String> {
        val rv = v<RecyclerView>(R.id.itemRv)
        val adapter = rv.adapter as PaperAnalysisItemAdapter
        // Waits for the data to arrive; without the wait the list would come back empty.
        idleUntil { adapter.itemCount > 0 }
        return (0 until adapter.itemCount).map { i ->
            val item = adapter.createViewHolder(rv, 0).also { adapter.bindViewHolder(it, i) }.itemView
            item.findViewById<TextView>(R.id.questionTv).text.toString() + " " + item.findViewById<TextView>(R.id.scoreRateTv).text
        }
    }

    private fun next() = shadowOf(page.get()).nextStartedActivity

    /**
     * Matches by substring, so it passes as soon as any recorded request contains the action name.
     */
    private fun reported(action: String) = idleUntil { server.requests().any { it.contains(action) } }

    private fun bar() = v<ViewGroup>(R.id.uploadView)

    @Test
    fun classHeadSeesTheFirstPaperAndSortsByFocus() {
        open("")
        val byNumber = listOf("第1题 85%", "第2题 77.5%", "第3题 73.33%", "第4题 75%")
        assertEquals(byNumber, rows())
        v<View>(R.id.sortTv).performClick()
        assertEquals(View.VISIBLE, v<View>(R.id.popViewLl).visibility)
        v<View>(R.id.zhongDianTv).performClick()
        // Sorting by focus orders the rows by rising score rate: 73.33, 75, 77.5, then 85.
        assertEquals(listOf("第3题 73.33%", "第4题 75%", "第2题 77.5%", "第1题 85%"), rows())
        assertEquals("重点关注", v<TextView>(R.id.sortTv).text)
        assertEquals(View.GONE, v<View>(R.id.popViewLl).visibility)
        // Sorting by question number gives back the original order.
        v<View>(R.id.tiHaoTv).performClick()
        assertEquals(byNumber, rows())
    }

    @Test
    fun classAnswerScanAndCoursewareOpen() {
        open("7001-1")
        rows()
        v<View>(R.id.toClassAnswerRl).performClick()
        val scan = Robolectric.buildActivity(ClassAnswerScanActivity::class.java, next()).setup().get()
        val list = scan.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        // For this paper, the class-answer scan screen lists four items.
        assertEquals(4, list.adapter!!.itemCount)
        v<View>(R.id.tvCourseWare).performClick()
        assertEquals(CommonConstants.getExamPaperReviewUrl("9001", "301", "7001-1"), next().getStringExtra("url"))
    }

    @Test
    fun toDoShowsTheDialogOnceThenTheBarWhoseActionReachesTheServer() {
        open("7001-1")
        // Paper 7001 is still to be uploaded, so opening the page shows a dialog and reports that
        // it was shown.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        reported("sjjp_yjsc_tc")
        // Closing the dialog leaves the upload bar in its place.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ivClose).performClick()
        assertEquals(View.VISIBLE, bar().visibility)
        // Pausing and resuming asks for the origin status a second time.
        page.pause().resume()
        idleUntil { server.requests().count { it.contains("origin/status") } == 2 }
        shadowOf(page.get().mainLooper).idle()
        // Even after the second status answer, only one dialog was ever shown, and it is now
        // closed.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // The bar's second child is its action. It opens the upload page for 7001 through the
        // application context and reports the click.
        bar().getChildAt(1).performClick()
        assertEquals(CommonConstants.getUploadUrl("7001"), shadowOf(host.application).nextStartedActivity.getStringExtra("url"))
        reported("sjjp_dbtc_Bwysc")
    }

    @Test
    fun processingShowsTheBar() {
        open("7002-1", firstPaper = "7002-1")
        idleUntil { bar().visibility == View.VISIBLE }
        // While the paper is processing, the bar shows only its message, hides its action, and the
        // content gains bottom padding.
        assertEquals("原卷已上传，正在处理中", (bar().getChildAt(0) as TextView).text)
        assertEquals(View.GONE, bar().getChildAt(1).visibility)
        assertTrue(v<View>(R.id.contentLl).paddingBottom > 0)
    }

    @Test
    fun noDataShowsTheEmptyViewAndNoScan() {
        open("7003-1", "302", 9002, "7003-1")
        // Exam 9002 for class 302 has no data, so the empty view replaces the content and the scan
        // entry answers with a toast.
        idleUntil { v<View>(R.id.noDataView).visibility == View.VISIBLE }
        assertEquals(View.GONE, v<View>(R.id.contentLl).visibility)
        v<View>(R.id.toClassAnswerRl).performClick()
        assertEquals("数据异常，请稍后重试！", ShadowToast.getTextOfLatestToast())
    }
}

/*
 * Drives IntentHelpImpl.resolveAdIntent with ads that differ only in their code and checks which
 * screen each code opens. It also checks that some codes return no Intent but start a screen
 * themselves through the application. The teacher info stored first supplies the class list that
 * the class-based screens read.
 */
package com.allalix.common

import com.allalix.common.web.WebViewActivity
import com.allalix.hfs.cache.sharepreference.TeacherSp
import com.allalix.hfs.repositories.teacher.entities.config.AdData
import com.allalix.teacher.answercard.activity.AnswerCardActivity
import com.allalix.teacher.classdiagnosis.activity.ClassDiagnosisActivity
import com.allalix.teacher.inviteparent.activity.InviteParentActivity
import com.allalix.teacher.learnanalysis.activity.ScoreFormActivity
import com.allalix.teacher.mine.activity.AccountPermissionActivity
import com.allalix.teacher.mine.activity.SettingActivity
import com.allalix.teacher.mystudent.activity.MyStudentActivity
import com.allalix.teacher.paperanalysis.activity.PaperAnalysisActivity
import com.allalix.yuejuan.MainActivity
import com.allalix.yuejuan.login.activity.ResetPwdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IntentHelpImplTest {
    @Test
    fun everyAdCodeResolvesThroughTheRoutesToItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        // Each call builds a new IntentHelpImpl and an AdData with the same payload and the code
        // as text, so the code is the only thing that varies between cases.
        val open = { code: Int -> IntentHelpImpl().resolveAdIntent(app, AdData(2, "$code", AdData.Data("p1", "e1", "301", "s1", 1), null)) }
        // Stores a teacher with one class, 301, before any resolving. Code 5 later passes that id
        // on as classId.
        TeacherSp.setTeacherInfo("""{"classes":[{"id":"301"}]}""")
        mapOf(1 to SettingActivity::class, 2 to AccountPermissionActivity::class, 4 to WebViewActivity::class,
                5 to ScoreFormActivity::class, 6 to AnswerCardActivity::class, 1002 to PaperAnalysisActivity::class,
                1003 to MyStudentActivity::class, 1004 to ClassDiagnosisActivity::class, 1005 to InviteParentActivity::class)
                .forEach { (code, screen) -> assertEquals("$code", screen.java.name, open(code)!!.component!!.className) }
        // Code 4 opens the web screen on the customer service address.
        assertEquals(CommonConstants.getCustomerServiceUrl(), open(4)!!.getStringExtra("url"))
        assertEquals("301", open(5)!!.getStringExtra("classId"))
        // Code 3 returns null, but by then it has started the password reset screen. The next
        // assertion reads that screen from the application's started-activity queue.
        assertNull(open(3))
        assertEquals(ResetPwdActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // An unknown code such as 1006 also returns null. It opens the main screen with its tab
        // index set to 3 instead.
        assertNull(open(1006))
        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name to 3, main.component!!.className to main.getIntExtra("index", 0))
    }
}

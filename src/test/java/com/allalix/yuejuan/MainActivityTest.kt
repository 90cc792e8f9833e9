/*
 * Covers the main screen's tabs and its older counterpart. It checks which fragment is visible for
 * each tab or index extra, which tab label is enabled, and how a recreated screen restores its
 * tab. It also checks the double back press to leave and the reactions to the exam config and to
 * network broadcasts. shown() first drains the main looper so that pending fragment transactions
 * have run. It then requires exactly one visible fragment, which holds only because switching tabs
 * hides the other fragments.
 */
package com.allalix.yuejuan

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.hfs.cache.sharepreference.CommonSp
import com.allalix.hfs.cache.sharepreference.YueJuanSp
import com.allalix.teacher.home.fragment.AIFragment
import com.allalix.teacher.home.fragment.HomeFragment
import com.allalix.teacher.home.fragment.HomeWebFragment
import com.allalix.teacher.mine.fragment.MineFragment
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val server = StubServerRule()

    /**
     * index may be an Int or a String, so both extra types are tried; anything else, including
     * null, leaves the Intent without the extra.
     */
    private fun open(index: Any? = null): MainActivity = Robolectric.buildActivity(MainActivity::class.java,
            Intent().apply { (index as? Int)?.let { putExtra("index", it) }; (index as? String)?.let { putExtra("index", it) } })
            .setup().get()

    private fun MainActivity.shown(): Fragment {
        shadowOf(Looper.getMainLooper()).idle()
        // single throws unless exactly one fragment is not hidden.
        return supportFragmentManager.fragments.single { !it.isHidden }
    }

    /**
     * Only the selected tab's label is enabled, so this list names the current tab.
     */
    private fun MainActivity.enabledLabels() = listOf(R.id.homeTabTv, R.id.yueJuanTabTv, R.id.mineTabTv, R.id.tvSource)
            .filter { findViewById<View>(it).isEnabled }

    @Test
    fun opensOnHomeAndTabsSwitchPagesAndLabels() {
        val main = open()
        assertTrue(main.shown() is HomeWebFragment)
        assertEquals(listOf(R.id.homeTabTv), main.enabledLabels())
        main.findViewById<View>(R.id.yueJuanTab).performClick()
        assertTrue(main.shown() is YueJuanContainerFragmentImp)
        assertEquals(listOf(R.id.yueJuanTabTv), main.enabledLabels())
        main.findViewById<View>(R.id.sourceTab).performClick()
        assertTrue(main.shown() is AIFragment)
        main.findViewById<View>(R.id.homeTab).performClick()
        assertTrue(main.shown() is HomeWebFragment)
        // Three tabs visited gives three fragments, because going back to home reused the existing
        // home fragment.
        assertEquals(3, main.supportFragmentManager.fragments.size)
    }

    @Test
    fun indexExtraPicksTheTab() {
        // The index works as an Int or as a numeric string: 2 is the mine tab and "1" is the
        // yuejuan tab, while text that is not a number falls back to home.
        assertTrue(open(2).shown() is MineFragment)
        assertTrue(open("1").shown() is YueJuanContainerFragmentImp)
        assertTrue(open("x").shown() is HomeWebFragment)
    }

    @Test
    fun aRecreatedScreenReopensItsTabWithoutAddingItAgain() {
        // OldMainActivity logs in on start, so credentials are stored first.
        CommonSp.setAccount("teacher")
        CommonSp.setPassword("123456")
        for (screen in listOf(MainActivity::class.java, OldMainActivity::class.java)) {
            val controller = Robolectric.buildActivity(screen, Intent()).setup()
            controller.get().findViewById<View>(R.id.mineTab).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            // recreate destroys and rebuilds the activity, and the fragment manager restores the
            // fragments, so the screen has to find them rather than add them again.
            val again = controller.recreate().get()
            shadowOf(Looper.getMainLooper()).idle()
            val fragments = again.supportFragmentManager.fragments
            // Two fragments, the home page from start-up and the mine tab, with none duplicated
            // after recreation.
            assertEquals(2, fragments.size)
            assertTrue(fragments.single { !it.isHidden } is MineFragment)
        }
    }

    @Test
    fun backOnceShowsTheHintAndTwiceLeaves() {
        val main = open()
        // Sends a full down and up press, the pair in which a back key reaches the activity.
        val back = { listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { main.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) } }
        back()
        assertEquals("再按一次离开示例应用", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        back()
        // A second press right after the first finishes the screen.
        assertTrue(main.isFinishing)
    }

    @Test
    fun examConfigNamesTheAiTabAndHidesItFromTheTestPhone() {
        val main = open()
        // The AI tab's label comes from the config that the server returns.
        idleUntil { main.findViewById<TextView>(R.id.tvSource).text == "AI助手" }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.sourceTab).visibility)
        // With this phone stored in the user info, a newly opened screen hides the AI tab.
        YueJuanSp.setUserInfo("""{"phone":"19900000000"}""")
        val test = open()
        idleUntil { test.findViewById<TextView>(R.id.tvSource).text == "AI助手" }
        assertEquals(View.GONE, test.findViewById<View>(R.id.sourceTab).visibility)
    }

    @Test
    fun networkRegainedReloadsHome() {
        val main = open()
        val web = main.shown().view as WebView
        // A connectivity broadcast makes the home WebView reload exactly once.
        main.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, shadowOf(web).reloadInvocations)
    }

    @Test
    fun oldMainScreenByItsRouteLoadsTheDashboardThroughTheHomeService() {
        CommonSp.setAccount("teacher")
        CommonSp.setPassword("123456")
        CommonSp.setSchoolId("1001")
        CommonSp.setTicket("ticket")
        // The route starts OldMainActivity through the application, so the activity is built from
        // the application's started queue.
        ARouter.getInstance().build("/app/OldMainActivity").navigation()
        val old = Robolectric.buildActivity(OldMainActivity::class.java,
                shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
        val home = old.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        idleUntil { home.view?.findViewById<TextView>(R.id.examDesTv)?.text == "高一期中考试" }
        // isFirstLoad is false once the dashboard has loaded through the home service.
        assertFalse(home.isFirstLoad)
    }
}

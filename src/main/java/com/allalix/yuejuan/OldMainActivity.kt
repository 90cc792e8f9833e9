/*
 * Keeps a set of tab fragments in one container and shows one at a time. selectTabView hides every
 * fragment it holds, then either adds the chosen fragment on first use or shows it again, and
 * commits everything in one transaction. The starting tab comes from the tab-index intent extra;
 * if that is missing, it comes from the position saved in onSaveInstanceState, and failing that it
 * is the home tab. A connectivity receiver is registered in onCreate and unregistered in
 * onDestroy, and it refreshes the home fragment through a routed service. Activity results are
 * pushed down every fragment tree, and the back key must be pressed twice to leave.
 */
package com.allalix.yuejuan

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.KeyEvent
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zalnenia.checkupdate.UpdateHelper
import com.allalix.common.RouterTable
import com.allalix.common.NetBroadcastReceiver
import com.allalix.common.base.BaseActivity
import com.allalix.common.export.ExportTaskManager
import com.allalix.common.service.IHomeFragmentService
import com.allalix.common.umeng.EventUtils
import com.allalix.teacher.home.fragment.AIFragment
import com.allalix.teacher.home.fragment.HomeFragment
import com.allalix.teacher.home.fragment.JyFragment
import com.allalix.teacher.mine.fragment.MineFragment
import com.allalix.yj.fragment.YueJuanContainerFragment
import com.allalix.utils.LogUtils
import com.allalix.utils.NetWorkStateUtils
import com.allalix.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_main.*

@Route(path = RouterTable.Main.OLD_MAIN_ACTIVITY_PATH)
class OldMainActivity : BaseActivity(), View.OnClickListener, NetBroadcastReceiver.NetEvevt {

    // These tab indices are shared by selectTabView, the intent extra and the saved state.
    // EXIT_INTERVAL_MS is the window, in milliseconds, in which a second back press is let
    // through.
    companion object {
        const val TAB_HOME = 0
        const val TAB_YUEJUAN = 1
        const val TAB_MINE = 2
        const val TAB_JY = 3
        const val TAB_AI = 4

        const val KEY_CURRENT_POSITION = "current_position"
        const val EXIT_INTERVAL_MS = 3 * 1000
    }

    // Each tab's fragment is created on its first selection, or taken from the restored fragments
    // in onCreate. After that it is reused, so switching tabs only hides and shows fragments.
    private var homeFragment: Fragment? = null
    private var yueJuanFragment: Fragment? = null
    private var mineFragment: Fragment? = null
    private var extraFragment: Fragment? = null
    private var jyFragment: JyFragment? = null
    private var aiFragment: AIFragment? = null
    private var netReceiver: NetBroadcastReceiver? = null
    private var netIntentFilter: IntentFilter? = null

    // Resolved through ARouter on first use and then cached. It stays null if the routed object is
    // not an IHomeFragmentService.
    private var homeFragmentService: IHomeFragmentService? = null

    private var savedState: Bundle? = null

    // The last index passed to selectTabView, which onSaveInstanceState writes out.
    private var currentPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedState = savedInstanceState
        // Tab fragments that the fragment manager restored are taken back, so they are shown, not
        // added again.
        for (fragment in supportFragmentManager.fragments) {
            when (fragment) {
                is HomeFragment -> homeFragment = fragment
                is YueJuanContainerFragment -> yueJuanFragment = fragment
                is MineFragment -> mineFragment = fragment
                is JyFragment -> jyFragment = fragment
                is AIFragment -> aiFragment = fragment
            }
        }

        // setContentView must run before initListener, because the tab views and labels come from
        // the synthetic layout properties.
        setContentView(R.layout.activity_main)
        // initListener already selects the home tab. The selection below runs a second
        // transaction, which hides home again when another tab is chosen.
        initListener()

        // parseTabIndex gives -1 when no "index" extra exists, so saved state is used when the
        // extra is missing, out of range or unparseable.
        var index = -1
        if (null != intent) {
            index = parseTabIndex(intent)
        }
        // Only indices 0 to TAB_JY are accepted here, so an extra of 4 (TAB_AI) is treated like a
        // missing one. Example: index 1 opens TAB_YUEJUAN, while index 4 with no saved state opens
        // TAB_HOME.
        if (-1 < index && index <= TAB_JY) {
            selectTabView(index)
        } else  if (savedInstanceState == null) {
            selectTabView(TAB_HOME)
        } else {
            selectTabView(savedInstanceState.getInt(KEY_CURRENT_POSITION))
        }

        // 注册广播
        registerNetReceiver()

        checkAppUpdate()
    }


    private fun checkAppUpdate() {
        UpdateHelper.checkUpdate(this, 0, false, false)
    }

    // Returns true, consuming the back key and showing a toast, when more than EXIT_INTERVAL_MS
    // has passed since the stored press. Otherwise it returns false, so onKeyDown passes the key
    // on. Example: with the stored time at 0, a press at 10000 ms shows the toast and stores
    // 10000; a press at 11500 ms is only 1500 ms later, so it returns false.
    private fun handleBackPressed(): Boolean {
        val currentTimeMillis = System.currentTimeMillis()
        return if (currentTimeMillis - lastBackPressTime > EXIT_INTERVAL_MS) {
            lastBackPressTime = currentTimeMillis
            ToastUtils.show(applicationContext,
                    "再按一次离开好分数教师版")
            true
        } else {
            false
        }
    }

    // Starts at 0, so the first back press takes the toast branch.
    private var lastBackPressTime = 0L;


    // The receiver is given this activity as its NetEvevt listener and listens for
    // connectivity-change broadcasts; onDestroy unregisters it.
    private fun registerNetReceiver() {
        netReceiver = NetBroadcastReceiver(this)
        netIntentFilter = IntentFilter()
        netIntentFilter?.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(netReceiver, netIntentFilter)
    }

    private fun initListener() {
        homeTab.setOnClickListener(this)
        yueJuanTab.setOnClickListener(this)
        mineTab.setOnClickListener(this)
        sourceTab.setOnClickListener(this)

        selectTabView(TAB_HOME)
    }

    // Refreshes the home fragment through the routed service. The refresh is skipped when the
    // route yields no IHomeFragmentService.
    private fun invokeHomeFragmentService() {
        if (homeFragmentService == null) {
            homeFragmentService = ARouter.getInstance().build(RouterTable.Teacher.HOME_FRAGMENT_SERVICE_PATH)
                    .navigation() as? IHomeFragmentService
        }
        homeFragmentService?.refresh(homeFragment)
    }

    /**
     * 重置tablabel
     */
    private fun disableAllTabs() {
        homeTabTv.isEnabled = false
        yueJuanTabTv.isEnabled = false
        mineTabTv.isEnabled = false
        tvSource.isEnabled = false
    }

    // Labels are disabled and every existing fragment is hidden before the chosen tab is enabled
    // and added or shown, so only one fragment is visible after the commit. currentPosition is set
    // first, even for an index the when does not match. That branch returns without committing, so
    // its hides never take effect while the labels stay disabled.
    private fun selectTabView(index: Int) {
        currentPosition = index
        disableAllTabs()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        hideFragments(fragmentTransaction)
        when (index) {
            TAB_HOME -> {
                homeTabTv.isEnabled = true
                if (homeFragment == null) {
                    homeFragment = ARouter.getInstance().build(RouterTable.Teacher.HOME_FRAGMENT_PATH).navigation() as? Fragment
                    fragmentTransaction.add(R.id.id_content, homeFragment!!)
                } else {
                    fragmentTransaction.show(homeFragment!!)
                }
                (homeFragment as HomeFragment).setOnExamListener {
                    tvSource.text = it.name
                }
                // Only a home fragment that is still on its first load triggers the service
                // refresh.
                if ((homeFragment as? HomeFragment)?.isFirstLoad == true) {
                    invokeHomeFragmentService()
                }
            }
            TAB_YUEJUAN -> {
                yueJuanTabTv.isEnabled = true
                if (yueJuanFragment == null) {
                    yueJuanFragment = ARouter.getInstance().build(RouterTable.YueJuan.FRAGMENT_PATH).navigation() as? Fragment
                    fragmentTransaction.add(R.id.id_content, yueJuanFragment!!)
                } else {
                    fragmentTransaction.show(yueJuanFragment!!)
                }
            }
            // TAB_MINE
            TAB_MINE -> {
                mineTabTv.isEnabled = true
                if (mineFragment == null) {
                    mineFragment = ARouter.getInstance().build(RouterTable.Teacher.MINE_FRAGMENT_PATH).navigation() as? Fragment
                    fragmentTransaction.add(R.id.id_content, mineFragment!!)
                } else {
                    fragmentTransaction.show(mineFragment!!)
                }
            }
            // This tab enables no label, so after disableAllTabs every label stays disabled.
            TAB_JY -> {
                if (jyFragment == null) {
                    jyFragment = JyFragment()
                    fragmentTransaction.add(R.id.id_content, jyFragment!!)
                } else {
                    fragmentTransaction.show(jyFragment!!)
                }
            }
            // The AI tab uses tvSource as its label, the same view that the home exam listener
            // writes to.
            TAB_AI -> {
                tvSource.isEnabled = true
                if (aiFragment == null) {
                    aiFragment = AIFragment()
                    fragmentTransaction.add(R.id.id_content, aiFragment!!)
                } else {
                    fragmentTransaction.show(aiFragment!!)
                }
            }
            else -> {
                return
            }
        }
        fragmentTransaction.commit()
    }

    /**
     * 切换界面的时候,隐藏所有的fragment
     */
    private fun hideFragments(ft: FragmentTransaction?) {
        // Fragments that were never created are null and skipped. Hiding all of them means
        // selectTabView does not depend on which tab was shown before.
        if (ft == null) {
            return
        }
        if (aiFragment != null) {
            ft.hide(aiFragment!!)
        }
        if (null != homeFragment) {
            ft.hide(homeFragment!!)
        }
        if (null != yueJuanFragment) {
            ft.hide(yueJuanFragment!!)
        }
        if (null != mineFragment) {
            ft.hide(mineFragment!!)
        }
        if (null != extraFragment) {
            ft.hide(extraFragment!!)
        }
        if (null != jyFragment) {
            ft.hide(jyFragment!!)
        }
    }

    // Each tab click except the source tab logs an EventUtils analytics event before switching.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mineTab -> {
                EventUtils.onEvent(this, "kf_zdh_Bwd")
                selectTabView(TAB_MINE)
            }
            R.id.yueJuanTab -> {
                EventUtils.onEvent(this, "kf_zdh_Byj")
                selectTabView(TAB_YUEJUAN)
            }
            R.id.homeTab -> {
                EventUtils.onEvent(this,"kf_zdh_Bsy")
                selectTabView(TAB_HOME)
            }
            R.id.sourceTab -> {
                selectTabView(TAB_AI)
            }
            else -> {
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // 更新intent，否则getIntent()返回的仍是旧的intent
        setIntent(intent)
        // Unlike onCreate, only the int extra is read here, and it defaults to TAB_HOME. A string
        // extra falls back to TAB_HOME, and indices that selectTabView does not match are not
        // committed.
        val index = getIntent().getIntExtra(RouterTable.Main.INDEX_KEY, TAB_HOME)
        selectTabView(index)
    }


    // Only the back key is checked. When handleBackPressed returns false, the key goes to the
    // default handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (handleBackPressed()) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    @SuppressLint("RestrictedApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 将结果分发给所有fragment及其子fragment
        val fragments = supportFragmentManager.fragments
        // Every fragment in the activity's manager gets the result, not only the one that made the
        // request. Null entries are logged with the request code in hex.
        for (i in 0 until fragments.size) {
            val fragment = fragments[i]
            if (fragment == null) {
                LogUtils.e("MainActivity",
                        "Activity result no fragment exists for index: 0x" + Integer.toHexString(requestCode))
            } else {
                dispatchActivityResult(fragment, requestCode, resultCode, data)
            }
        }
    }

    @SuppressLint("RestrictedApi")
    private fun dispatchActivityResult(fragment: Fragment?, requestCode: Int, resultCode: Int, data: Intent?) {
        fragment?.onActivityResult(requestCode, resultCode, data)

        LogUtils.debug("MainActivity", "MyBaseFragmentActivity")
        //获取当前fragment的所有childFragment
        var fragments: List<Fragment>? = null
        if (fragment != null) {
            fragments = fragment.childFragmentManager?.fragments
        }

        //递归回调给childFragment
        if (fragments != null) {
            for (childFragment in fragments) {
                if (childFragment != null) {
                    dispatchActivityResult(childFragment, requestCode, resultCode, data)
                }
            }
        }
        if (fragments == null) {
            LogUtils.debug("MainActivity", "MyBaseFragmentActivity1111")
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        ExportTaskManager.getInstance().release(application)
        // Pairs with the registerReceiver call in registerNetReceiver, which onCreate runs.
        unregisterReceiver(netReceiver)
    }

    override fun onNetChange(type: String?) {
        // Refreshes only when the device is connected and the home fragment is added. A
        // disconnect, or a change before home has been added, does nothing.
        if (NetWorkStateUtils.isConnected(this) && homeFragment?.isAdded == true) {
            invokeHomeFragmentService()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // onCreate reads this back only when the intent carries no index in the range 0 to TAB_JY.
        outState.putInt(KEY_CURRENT_POSITION, currentPosition)
        super.onSaveInstanceState(outState)
    }

    private fun parseTabIndex(intent: Intent): Int {
        // An int extra of -1, whether set or absent, falls back to a string extra. Examples: int 2
        // gives 2, string "3" gives 3, string "x" gives -1, neither gives -1.
        var index = intent.getIntExtra(RouterTable.Main.INDEX_KEY, -1)
        if (index == -1) {
            // 没有字符串形式的index或无法解析时为-1
            index = intent.getStringExtra(RouterTable.Main.INDEX_KEY)?.toIntOrNull() ?: -1
        }
        return index
    }

}

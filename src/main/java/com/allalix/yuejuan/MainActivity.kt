/*
 * Hosts the main screen as four tab fragments kept in one container. It switches between them by
 * hiding all of them and then showing, or lazily adding, the chosen one. The starting tab comes
 * from an "index" intent extra, else from the saved position, else home, and later intents select
 * a tab again. On creation it also registers a connectivity receiver that refreshes the home page
 * through a routed service, checks for updates and loads an exam config that decides whether the
 * source tab is visible. Activity results are passed down to every fragment, nested ones included,
 * and leaving with the back key takes two presses within the interval.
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
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.common.NetBroadcastReceiver
import com.allalix.common.NetBroadcastReceiver.NetEvevt
import com.allalix.common.base.BaseActivity
import com.allalix.common.base.rxjava.YxSchedulers
import com.allalix.common.base.rxjava.YxSubscriber
import com.allalix.common.export.ExportTaskManager
import com.allalix.common.service.IHomeFragmentService
import com.allalix.common.umeng.EventUtils
import com.allalix.hfs.cache.sharepreference.CommonSp
import com.allalix.hfs.cache.sharepreference.TeacherSp
import com.allalix.hfs.cache.sharepreference.YueJuanSp
import com.allalix.hfs.net.core.ServiceCreator
import com.allalix.hfs.repositories.YxHttpResult
import com.allalix.hfs.repositories.teacher.entities.config.ExamConfigList
import com.allalix.hfs.repositories.teacher.service.ConfigService
import com.allalix.hfs.repositories.yuejuan.entities.User
import com.allalix.hfs.utils.JsonUtils
import com.allalix.teacher.home.fragment.AIFragment
import com.allalix.teacher.home.fragment.HomeWebFragment
import com.allalix.teacher.mine.fragment.MineFragment
import com.allalix.utils.LogUtils
import com.allalix.utils.NetWorkStateUtils
import com.allalix.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_main.*

@Route(path = RouterTable.Main.MAIN_ACTIVITY_PATH)
class MainActivity : BaseActivity(), View.OnClickListener, NetEvevt {
    private var extraFragment: Fragment? = null
    // The receiver and filter are created in registerNetReceiver from onCreate, and the receiver
    // is unregistered in onDestroy, so the two calls must stay paired.
    private var netReceiver: NetBroadcastReceiver? = null
    private var intentFilter: IntentFilter? = null
    // Looked up through ARouter on the first refresh and reused afterwards.
    private var homeFragmentService: IHomeFragmentService? = null
    private var savedState: Bundle? = null
    // The tab last passed to selectTab; it is written to the saved state so a recreated activity
    // can return to it.
    private var currentPosition: Int = 0

    // Time of the last back press that showed the hint; 0 means none yet, so the first press
    // always exceeds the interval.
    private var lastBackPressTime: Long = 0

    // One cached instance per tab; each stays null until its tab is first selected or onCreate
    // takes back a restored fragment.
    private var homeWebFragment: HomeWebFragment? = null
    private var aiFragment: AIFragment? = null
    private var yueJuanFragment: Fragment? = null
    private var mineFragment: Fragment? = null

    private fun checkUpdate() {
        UpdateHelper.checkUpdate(this, 0, false, false)
    }

    // Returns true, consuming the key, when the last hint is more than BACK_PRESS_INTERVAL_MS old.
    // Example: a press at 10000 ms after a hint at 5000 ms shows the toast again and stores 10000.
    // A press at 11500 ms then gives 1500, not above 3000, so false lets onKeyDown pass the key
    // on.
    private fun showExitHint(): Boolean {
        val current = System.currentTimeMillis()
        if (current - lastBackPressTime > BACK_PRESS_INTERVAL_MS) {
            lastBackPressTime = current
            ToastUtils.show(applicationContext, "再按一次离开示例应用")
            return true
        }
        return false
    }

    private fun loadExamConfig() {
        // The subscription is handed to addDisposable from the base class.
        addDisposable(ServiceCreator.create(ConfigService::class.java).configs().compose(YxSchedulers.io_main())
                .subscribeWith(object : YxSubscriber<YxHttpResult<ExamConfigList>?>() {
                    override fun _onNext(result: YxHttpResult<ExamConfigList>?) {
                        // The config list is stored only for a successful result.
                        if (result != null && result.isSuccess()) {
                            TeacherSp.saveConfigList(result.data)
                        }
                        // The tab settings are applied whenever the data has an ai entry, even
                        // when isSuccess was false. The source tab shows only if isShow is set and
                        // hasTestPhone is false; otherwise it is GONE.
                        result?.data?.ai?.apply {
                            sourceTab.visibility = if (isShow && !hasTestPhone()) View.VISIBLE else View.GONE
                            tvSource.text = name
                        }
                    }
                }))
    }

    private fun registerNetReceiver() {
        // The activity itself is the NetEvevt callback, so connectivity broadcasts end in
        // onNetChange.
        netReceiver = NetBroadcastReceiver(this@MainActivity)
        intentFilter = IntentFilter()
        intentFilter?.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(netReceiver, intentFilter)
    }

    private fun bindTabClicks() {
        homeTab.setOnClickListener(this)
        yueJuanTab.setOnClickListener(this)
        mineTab.setOnClickListener(this)
        sourceTab.setOnClickListener(this)
        // Selects home right away; onCreate then calls selectInitialTab, which may switch to
        // another tab in a second transaction.
        selectTab(INDEX_HOME)
    }

    // Whenever connectivity returns, the home fragment is refreshed by the service, but only once
    // it is attached.
    override fun onNetChange(activityName: String?) {
        if (NetWorkStateUtils.isConnected(this@MainActivity)) {
            if (homeWebFragment != null && homeWebFragment?.isAdded == true){
                bindHomeService()
            }
        }
    }

    private fun hasTestPhone(): Boolean {
        // The stored user info is parsed on each call; if parsing yields null, the phone
        // comparison is false.
        val user = JsonUtils.fromJson(YueJuanSp.getUserInfo(), User::class.java)
        return user?.phone == "19900000000"
    }

    companion object {
        /**
         * These are the positions selectTab handles; on any other value it returns before
         * committing.
         */
        const val INDEX_HOME = 0
        const val INDEX_YUEJUAN = 1
        const val INDEX_MINE = 2
        const val INDEX_SOURCE = 4
        const val KEY_CURRENT_POSITION = "current_position"

        /**
         * 再按一次退出
         */
        const val BACK_PRESS_INTERVAL_MS = 3000
    }

    private fun bindHomeService() {
        // If the cast fails the field stays null, the refresh is skipped and the lookup is tried
        // again on the next call.
        if (homeFragmentService == null) {
            homeFragmentService = ARouter.getInstance().build(RouterTable.Teacher.HOME_FRAGMENT_SERVICE_PATH).navigation() as? IHomeFragmentService
        }
        homeFragmentService?.refresh(homeWebFragment)
    }

    private fun disableTabTexts() {
        // All four labels are disabled so that selectTab can re-enable only the chosen one.
        homeTabTv.isEnabled = false
        yueJuanTabTv.isEnabled = false
        mineTabTv.isEnabled = false
        tvSource.isEnabled = false
    }

    // Accepts "index" as either an int or a string extra. No extra at all, like an unparsable
    // string, gives -1. Example: "2" gives 2 and "abc" gives -1.
    private fun parseIndexExtra(intent: Intent): Int {
        var index = intent.getIntExtra(RouterTable.Main.INDEX_KEY, -1)
        // An int extra of -1 counts as absent. When the extra was stored as a string, getIntExtra
        // returns the default -1, which leads into this string path.
        if (index == -1) {
            val indexStr = intent.getStringExtra(RouterTable.Main.INDEX_KEY) ?: return -1
            try {
                index =  Integer.parseInt(indexStr)
            } catch (e: NumberFormatException) {
            }
        }
        return index
    }

    private fun selectTab(position: Int) {
        currentPosition = position
        disableTabTexts()
        // Hiding every cached fragment first leaves only the chosen one visible after commit.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        hideAllFragments(fragmentTransaction)
        when (position) {
            INDEX_HOME -> {
                homeTabTv.isEnabled = true
                // The first selection adds the fragment to id_content and later ones only show the
                // instance already added, so each tab keeps its state while hidden.
                if (homeWebFragment == null) {
                    homeWebFragment = ARouter.getInstance().build(RouterTable.Teacher.HOME_WEB_FRAGMENT_PATH).navigation() as? HomeWebFragment
                    fragmentTransaction.add(R.id.id_content, homeWebFragment!!)
                } else {
                    fragmentTransaction.show(homeWebFragment!!)
                }
            }

            INDEX_YUEJUAN -> {
                yueJuanTabTv.isEnabled = true
                if (yueJuanFragment == null) {
                    yueJuanFragment = YueJuanContainerFragmentImp()
                    fragmentTransaction.add(R.id.id_content, yueJuanFragment!!)
                } else {
                    fragmentTransaction.show(yueJuanFragment!!)
                }
            }
            INDEX_MINE -> {
                mineTabTv.isEnabled = true
                if (mineFragment == null) {
                    mineFragment = ARouter.getInstance().build(RouterTable.Teacher.MINE_FRAGMENT_PATH).navigation() as? Fragment
                    fragmentTransaction.add(R.id.id_content, mineFragment!!)
                } else {
                    fragmentTransaction.show(mineFragment!!)
                }
            }
            INDEX_SOURCE -> {
                tvSource.isEnabled = true
                if (aiFragment == null) {
                    aiFragment = AIFragment()
                    fragmentTransaction.add(R.id.id_content, aiFragment!!)
                } else {
                    fragmentTransaction.show(aiFragment!!)
                }
            }
            else -> return
        }
        // Reached only for the four known positions.
        fragmentTransaction.commit()
    }

    @SuppressLint("RestrictedApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragmentManager = supportFragmentManager
        val fragments = fragmentManager.fragments
        // Each top-level fragment gets the result, and handleResult also walks that fragment's
        // children.
        for (i in fragments.indices) {
            val childFragment = fragments[i]
            if (childFragment == null) {
                // The request code is logged in hex; for example, 255 appears as 0xff.
                LogUtils.e("MainActivity", "Activity result no fragment exists for index: "
                        + "0x" + Integer.toHexString(requestCode))
            } else {
                handleResult(childFragment, requestCode, resultCode, data)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.homeTab -> {
                // Each of these tab clicks sends its own analytics event before switching; the
                // source tab sends none.
                EventUtils.onEvent(this, "kf_zdh_Bsy")
                selectTab(INDEX_HOME)
            }
            R.id.yueJuanTab -> {
                EventUtils.onEvent(this, "kf_zdh_Byj")
                selectTab(INDEX_YUEJUAN)
            }
            R.id.mineTab -> {
                EventUtils.onEvent(this, "kf_zdh_Bwd")
                selectTab(INDEX_MINE)
            }
            R.id.sourceTab -> {
                selectTab(INDEX_SOURCE)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedState = savedInstanceState
        // Tab fragments that the fragment manager restored are taken back, so they are shown, not
        // added again.
        for (fragment in supportFragmentManager.fragments) {
            when (fragment) {
                is HomeWebFragment -> homeWebFragment = fragment
                is YueJuanContainerFragmentImp -> yueJuanFragment = fragment
                is MineFragment -> mineFragment = fragment
                is AIFragment -> aiFragment = fragment
            }
        }
        // The layout must be set before bindTabClicks, because the tab views are reached through
        // the synthetic view properties.
        setContentView(R.layout.activity_main)
        bindTabClicks()
        // Runs after the restored fragments were taken back, so a saved tab is shown instead of
        // being added a second time.
        selectInitialTab(savedInstanceState)

        registerNetReceiver()
        checkUpdate()
        loadExamConfig()
        // Tags crash reports with the user id from CommonSp.
        CrashReport.setUserId(CommonSp.getUserId())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases export tasks and removes the receiver registered in onCreate.
        ExportTaskManager.getInstance().release(application)
        unregisterReceiver(netReceiver)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // When showExitHint returns false, meaning a second press within the interval, the key
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && showExitHint()) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Only an int extra is read here, unlike parseIndexExtra; without one, home (0) is
        // selected.
        val index = getIntent().getIntExtra(RouterTable.Main.INDEX_KEY, 0)
        selectTab(index)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored before super so it lands in the bundle that onCreate receives later.
        outState.putInt(KEY_CURRENT_POSITION, currentPosition)
        super.onSaveInstanceState(outState)
    }

    private fun selectInitialTab(savedInstanceState: Bundle?) {
        val intent = getIntent()
        val index = intent?.let { parseIndexExtra(it) } ?: -1
        // Only 0 to 3 from the intent are used. Example: "1" selects the yuejuan tab; -1 with a
        // saved bundle holding 2 restores the mine tab, and -1 with no bundle goes home.
        if (-1 < index && index <= 3) {
            selectTab(index)
        } else if (savedInstanceState == null) {
            selectTab(INDEX_HOME)
        } else {
            selectTab(savedInstanceState.getInt(KEY_CURRENT_POSITION))
        }
    }

    private fun hideAllFragments(fragmentTransaction: FragmentTransaction?) {
        if (fragmentTransaction == null) return
        // Only fragments already created are hidden; null ones are skipped.
        aiFragment?.let { fragmentTransaction.hide(it) }
        homeWebFragment?.let { fragmentTransaction.hide(it) }
        yueJuanFragment?.let { fragmentTransaction.hide(it) }
        mineFragment?.let { fragmentTransaction.hide(it) }
        extraFragment?.let { fragmentTransaction.hide(it) }
    }

    @SuppressLint("RestrictedApi")
    private fun handleResult(fragment: Fragment?, requestCode: Int,
                             resultCode: Int, data: Intent?) {
        // Results are delivered depth first: first the fragment itself, then each of its child
        // fragments in turn.
        fragment?.onActivityResult(requestCode, resultCode, data)
        LogUtils.debug("MainActivity", "MyBaseFragmentActivity")
        val childFragmentManager = fragment?.childFragmentManager
        val fragments = if (fragment == null || childFragmentManager == null) {
            null
        }else{
            childFragmentManager.fragments
        }
        // Null entries in the child list are filtered out before the recursive call.
        fragments?.filter { it != null }
                ?.forEach { handleResult(it, requestCode, resultCode, data) }
        if (fragments == null) {
            LogUtils.debug("MainActivity", "MyBaseFragmentActivity1111")
        }
    }
}

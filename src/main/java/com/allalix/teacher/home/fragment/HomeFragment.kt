/*
 * Teacher home screen that picks a role, selects a class, and shows the latest exam's averages,
 * ranks and rates, along with an ad banner, a scan-to-login entry and class shortcuts. initView
 * must run first because it creates HomePresenter and AdPresenter, and every load calls them
 * through ?. so nothing happens before that. After a login, loadRoles sets the role property,
 * whose observer takes teacher roles through fetchExams or loadClassData and other roles through
 * findLatestExam plus the config fetch. Presenter callbacks such as onExamInfoLoaded and
 * onExamListLoaded feed the fields exam, classes and teacherInfo, which later loads read. Choices
 * are cached in TeacherSp and CommonSp.
 */
package com.allalix.teacher.home.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.constraint.Group
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.allalix.common.CommonConstants
import com.allalix.common.RouterTable
import com.allalix.common.ad.AdContract
import com.allalix.common.ad.AdPresenter
import com.allalix.common.ad.BannerAdapter
import com.allalix.common.base.BaseFragment
import com.allalix.common.base.rxjava.YxSchedulers
import com.allalix.common.base.rxjava.YxSubscriber
import com.allalix.common.umeng.EventUtils
import com.allalix.common.utils.GlideUtil
import com.allalix.common.utils.PermissionUtil
import com.allalix.common.view.DefaultView
import com.allalix.common.view.YxAlertDialog
import com.allalix.common.view.actuoscrollviewpager.PercentAutoScrollViewPager
import com.allalix.common.view.scanner.CirclePageIndicator
import com.allalix.common.web.WebViewActivity
import com.allalix.hfs.cache.sharepreference.CommonSp
import com.allalix.hfs.cache.sharepreference.TeacherSp
import com.allalix.hfs.enums.AllPublishedStatus
import com.allalix.hfs.enums.ExamMode
import com.allalix.hfs.enums.ScoreType
import com.allalix.hfs.enums.StandardSubject
import com.allalix.hfs.net.core.ServiceCreator
import com.allalix.hfs.repositories.YxHttpResult
import com.allalix.hfs.repositories.teacher.entities.Classes
import com.allalix.hfs.repositories.teacher.entities.Exam
import com.allalix.hfs.repositories.teacher.entities.ExamInfo
import com.allalix.hfs.repositories.teacher.entities.ExamList
import com.allalix.hfs.repositories.teacher.entities.FxExam
import com.allalix.hfs.repositories.teacher.entities.SubjectStatistics
import com.allalix.hfs.repositories.teacher.entities.TeacherInfo
import com.allalix.hfs.repositories.teacher.entities.config.AdData
import com.allalix.hfs.repositories.teacher.entities.config.ExamConfigList
import com.allalix.hfs.repositories.teacher.service.ConfigService
import com.allalix.hfs.utils.JsonUtils
import com.allalix.permission.callback.OnGrantedListener
import com.allalix.scan.CaptureActivity
import com.allalix.teacher.R
import com.allalix.teacher.classdiagnosis.activity.ClassDiagnosisActivity
import com.allalix.teacher.classmanager.activity.ClassManagerActivity
import com.allalix.teacher.constants.ExplainTextConstants
import com.allalix.teacher.enums.ShieldType
import com.allalix.teacher.home.QualityCourseActivity
import com.allalix.teacher.home.presenter.HomeContract
import com.allalix.teacher.home.presenter.HomePresenter
import com.allalix.teacher.learnanalysis.activity.LearnAnalysisActivity
import com.allalix.teacher.mystudent.activity.MyStudentActivity
import com.allalix.teacher.paperanalysis.activity.PaperAnalysisActivity
import com.allalix.teacher.scanlogin.activity.ScanConfirmLoginActivity
import com.allalix.teacher.utils.BuryingPointUtils
import com.allalix.teacher.utils.ScanMethodUtil
import com.allalix.teacher.utils.ShieldHelper
import com.allalix.teacher.view.HomeTextView
import com.allalix.utils.CommonUtils
import com.allalix.utils.ListUtils
import com.allalix.utils.NetWorkStateUtils
import com.allalix.utils.ToastUtils
import com.allalix.utils.extensions.forbidFastClick
import com.allalix.utils.extensions.toDecimalString
import com.allalix.yuejuan.login.activity.LoginActivity
import com.allalix.yuejuan.login.presenter.LoginYueJuanPresenter
import java.io.Serializable
import java.util.ArrayList
import kotlin.properties.Delegates

/**
 * 首页
 */
@Route(path = RouterTable.Teacher.HOME_FRAGMENT_PATH)
class HomeFragment : BaseFragment(), View.OnClickListener,
        HomeContract.HomeView, AdContract.View {

    /**
     * Current exam, taken from the first entry of the list given to onExamListLoaded. Stats, rank,
     * mode, saved ids and the onClick intents all read it, so while it is null their exam id comes
     * out empty or as the text "null".
     */
    private var exam: Exam? = null
    private var teacherInfo: TeacherInfo? = null
    /**
     * Class whose data is shown. loadClassData, onActivityResult and onClick each overwrite it,
     * the last two from the stored selected-class JSON or from a result intent, so it can change
     * between a request and its callback.
     */
    private var classes: Classes? = null
    private var homePresenter: HomePresenter? = null
    private var adPresenter: AdPresenter? = null
    /**
     * Set by onAdsLoaded even when the list is empty, so the banner is requested at most once per
     * fragment instance, however often loadClassData runs.
     */
    private var adLoaded = false
    /**
     * Id of the class shown in the header, copied from classes in updateClassInfo. It is used for
     * statistics requests and the extras of the class shortcuts.
     */
    private var classId: String? = ""
    /**
     * True until the first refresh, re-login or onExamInfoLoaded. While it is true, teacher roles
     * start with homePresenter.fetchExams instead of calling loadClassData directly.
     */
    var isFirstLoad = true
        private set
    /**
     * Callback handed the AI config entry whenever it is fetched or read from cache. It defaults
     * to a no-op until setOnExamListener replaces it.
     */
    private var onExam: (ExamConfigList.AI) -> Unit = {
    }
    // 切换角色后刷新界面并按角色加载数据
    private var role: String by Delegates.observable("") { _, _, newValue ->
        requireView().findViewById<TextView>(R.id.tvRoleChoice).text = newValue
        updateRoleLayout()
        // The combined "班主任 / 任课老师" label built in loadRoles contains both values, so it and
        // either single teacher role take the class-data path. Every other role, such as school
        // leader or grade head, loads the latest exams and the config instead.
        if (newValue.contains(ROLES.ROLE_TEACHER.value) || newValue.contains(ROLES.ROLE_CLASS_HEADER.value)) {
            if (isFirstLoad) {
                homePresenter?.fetchExams()
            } else {
                loadClassData()
            }
        } else {
            homePresenter?.findLatestExam()
            loadExamConfig()
        }
    }
    /**
     * Opens WebViewActivity for the given URL with the title bar hidden through the
     * KEY_HIDDEN_TITLE extra.
     */
    val onWebClick: (String) -> Unit = { url ->
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("KEY_HIDDEN_TITLE", true)
        startActivity(intent)
    }
    /**
     * Role titles offered by the role selector, rebuilt on every loadRoles call. The teacher and
     * head-teacher entries are merged into one combined entry at the end.
     */
    private var rolesList = arrayListOf<String>()

    /**
     * Replaces the AI config callback. Calling it with no argument resets it to a no-op.
     */
    fun setOnExamListener(onExam: (ExamConfigList.AI) -> Unit = {}) {
        this.onExam = onExam
    }

    /**
     * Fetches the config list on the IO scheduler and delivers it on the main thread. The result
     * is cached in TeacherSp only when the response is successful, but onExam still receives the
     * AI entry whenever the data carries one.
     */
    private fun loadExamConfig() {
        addDisposable(ServiceCreator.create(ConfigService::class.java)
                .configs()
                .compose(YxSchedulers.io_main())
                .subscribeWith(object : YxSubscriber<YxHttpResult<ExamConfigList>>() {
                    override fun _onNext(t: YxHttpResult<ExamConfigList>?) {
                        if (null != t && t.isSuccess) {
                            TeacherSp.saveConfigList(t.data)
                        }
                        t?.data?.ai?.let {
                            onExam.invoke(it)
                        }
                    }
                }))
    }

    /**
     * Picks the class to show and requests its exam info and published status. A class id of -1 in
     * CommonSp replaces the whole content with the no-data state view (type 3), and a missing
     * teacher profile stops the method silently.
     */
    private fun loadClassData() {
        if (CommonSp.getClassId() == -1) {
            requireView().findViewById<RelativeLayout>(R.id.homeContentFl).visibility = View.GONE
            showStateView(true, STATE_NO_DATA)
            return
        }
        // The banner request needs a connection and the adLoaded flag to be unset, so reconnecting
        // does not reload ads once a response has arrived.
        if (NetWorkStateUtils.isConnected(activity) && !adLoaded) {
            adPresenter?.load(101)
        }
        teacherInfo = JsonUtils.fromJson(TeacherSp.getTeacherInfo(), TeacherInfo::class.java)
        if (teacherInfo == null) return
        // A stored selected class, kept as JSON under this key, wins. Otherwise the first class
        // flagged visible in the teacher profile is chosen and written back, so the next call
        // takes the stored path.
        if (!TextUtils.isEmpty(TeacherSp.getSelectedClassId())) {
            classes = JsonUtils.fromJson(TeacherSp.getSelectedClassId(),
                    Classes::class.java)
        } else {
            val classList = teacherInfo?.classes
            if (classList != null && classList.size > 0) {
                val length = classList.size
                for (i in 0 until length) {
                    if (classList[i].isIsVisible) {
                        classes = classList[i]
                        TeacherSp.setSelectedClassId(classes)
                        break
                    }
                }
            }
        }
        // With no class found there is nothing to load, so only a running pull-to-refresh is ended
        // so that the spinner does not stay open.
        if (classes == null) {
            if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLy).state.isOpening) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLy).finishRefresh()
            }
        } else {
            updateClassInfo()
            if (NetWorkStateUtils.isConnected(activity)) {
                homePresenter?.getExamInfo(classes?.id)
                homePresenter?.getAllPublishedStatus(classes?.id)
            }
        }
    }

    /**
     * Requests class statistics for the current exam and its first paper, but only when the class
     * has a role. A head teacher ("班主任") passes a null score type. A subject teacher passes the
     * type that resolveScoreType derives from the first paper's gradingType.
     */
    private fun loadExamStats() {
        val classRole = classes?.role
        if (!TextUtils.isEmpty(classRole)) {
            val isClassHeader = TextUtils.equals("班主任", classRole)
            homePresenter?.getClassExamStatistics(isClassHeader, classId, exam?.id?.toString(),
                    exam?.papers?.firstOrNull()?.id,
                    if (isClassHeader) null else resolveScoreType(exam?.papers?.firstOrNull()?.gradingType))
        }
    }

    /**
     * A head teacher gets the exam-wide class top rank. A subject teacher gets the union-exam top
     * rank for the first paper, and only when the exam has at least one paper.
     */
    private fun loadTopRank() {
        val classRole = classes?.role
        if (!TextUtils.isEmpty(classRole)) {
            if (TextUtils.equals("班主任", classRole)) {
                homePresenter?.getClassTopRank(exam?.id?.toString())
            } else {
                // Elvis binds tighter than the comparison, so this reads as (size or 0) > 0, and a
                // null exam or null paper list counts as zero papers.
                if (exam?.papers?.size ?: 0 > 0) {
                    homePresenter?.getClassUnionExamTopRank(exam?.id.toString(),
                            exam?.papers?.firstOrNull()?.id)
                }
            }
        }
    }


    /**
     * Requests the grade top-N ranking in the same role split as loadTopRank. onTopCountLoaded and
     * onTopCountFailed both call it after setting the label.
     */
    private fun loadGradeRank() {
        val classRole = classes?.role
        if (!TextUtils.isEmpty(classRole)) {
            if (TextUtils.equals("班主任", classRole)) {
                // For an admin head teacher, the grade ranking is shown only when every paper of
                // the exam is published. Otherwise the no-data panel replaces the stats and no
                // request is made.
                if (CommonSp.isAdmin()) {
                    if (exam?.papersAllPublished != AllPublishedStatus.ALL_PUBLISHED.value) {
                        requireView().findViewById<LinearLayout>(R.id.existDataLl).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.noDataLl).visibility = View.VISIBLE
                        return
                    }
                }
                homePresenter?.getGradeTopRank(exam?.id?.toString())
            } else {
                if (exam?.papers?.size ?: 0 > 0) {
                    homePresenter?.getGradeUnionExamTopRank(exam?.id.toString(),
                            exam?.papers?.firstOrNull()?.id,
                            resolveScoreType(exam?.papers?.firstOrNull()?.gradingType))
                }
            }

        }
    }

    /**
     * Only gradingType 1 uses the score type stored in CommonSp. For example, null, 0 or 2 all
     * give 0, while 1 gives whatever the mode checkbox last saved.
     */
    private fun resolveScoreType(type: Int?): Int {
        return if (type != null && type == 1) CommonSp.getScoreType() else 0
    }

    /**
     * Opens the main activity through ARouter with tab index 1. It is used by the button on the
     * login-failed state view.
     */
    private fun openMainActivity() {
        ARouter.getInstance().build(RouterTable.Main.MAIN_ACTIVITY_PATH)
                .withInt(RouterTable.Main.INDEX_KEY, 1)
                .navigation()
    }

    /**
     * Builds the role list from the cached teacher profile, chooses the role to show and sets the
     * role property. Example: roleAll [任课老师 (index 4), 年级主任 (index 1)] sorts to [年级主任, 任课老师], and
     * rolesList becomes [年级主任, 班主任 / 任课老师].
     */
    private fun loadRoles() {
        val teacherInfo = JsonUtils.fromJson(TeacherSp.getTeacherInfo(), TeacherInfo::class.java)
        val roles = teacherInfo?.roleAll
        val roleList = if (roles != null) {
            // The sort is in place on the profile's list and is skipped for a single entry. With a
            // null roleAll the list is empty, and the combined teacher label is used.
            if (roles.size > 1) {
                roles.sortBy { it.index }
            }
            roles.map { it.title }
        } else {
            ArrayList<String>()
        }

        rolesList.clear()
        val classHeaderAndTeacher = ROLES.ROLE_CLASS_HEADER.value + " / " + ROLES.ROLE_TEACHER.value
        // When neither teacher role is present, the titles are kept as sorted. Otherwise both are
        // removed and replaced by one combined label appended last, so teacher roles always sit
        // after leader roles.
        if (!roleList.contains(ROLES.ROLE_TEACHER.value) && !roleList.contains(ROLES.ROLE_CLASS_HEADER.value)) {
            rolesList.addAll(roleList)
        } else {
            rolesList.addAll(roleList.filter { it != ROLES.ROLE_TEACHER.value && it != ROLES.ROLE_CLASS_HEADER.value })
            rolesList.add(classHeaderAndTeacher)
        }
        val saveRole = TeacherSp.getRole()
        // The saved role is kept only if it is still offered. Otherwise the first entry is used,
        // and an empty list falls back to the combined teacher label.
        val role = if (rolesList.isNotEmpty()) {
            if (saveRole.isNullOrEmpty() || !rolesList.contains(saveRole)) {
                rolesList[0]
            } else {
                saveRole
            }
        } else {
            classHeaderAndTeacher
        }
        val tvRoleChoice = requireView().findViewById<TextView>(R.id.tvRoleChoice)
        // The selector is shown only when there are at least two roles to choose between.
        tvRoleChoice.visibility = if (rolesList.isEmpty() || rolesList.size == 1) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // An unchanged role is not reassigned, so the observer would not run. This branch repeats
        // the observer's loading logic so that a reload still happens, for example after a refresh
        // or re-login.
        if (role == this.role) {
            if (role.contains(ROLES.ROLE_TEACHER.value) || role.contains(ROLES.ROLE_CLASS_HEADER.value)) {
                if (isFirstLoad) {
                    homePresenter?.fetchExams()
                } else {
                    loadClassData()
                }
            } else {
                homePresenter?.findLatestExam()
                loadExamConfig()
            }
        } else {
            this.role = role
        }
    }

    /**
     * Creates both presenters and wires all listeners. It runs from onActivityCreated, after
     * onCreateView has inflated the layout that requireView reads.
     */
    private fun initView() {
        homePresenter = HomePresenter(this)
        adPresenter = AdPresenter(this)
        requireView().findViewById<TextView>(R.id.myStudentTv).setOnClickListener(this)
        // Tapping the role label reruns loadRoles, which reloads the profile and the saved role.
        requireView().findViewById<TextView>(R.id.tvRoleChoice).forbidFastClick { loadRoles() }
        requireView().findViewById<TextView>(R.id.tvCourse).forbidFastClick { startActivity(Intent(activity, QualityCourseActivity::class.java)) }
        requireView().findViewById<TextView>(R.id.tvAI).forbidFastClick {
        }
        requireView().findViewById<TextView>(R.id.classRankTv).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.paperReviewLl).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.learnAnalysisLl).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.classTv).setOnClickListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLy).setEnableLoadMore(false)
        // Pull-to-refresh re-logs in when online, which also clears isFirstLoad. When offline, it
        // closes the spinner at once and shows the no-network toast.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLy).setOnRefreshListener {
            if (NetWorkStateUtils.isConnected(activity)) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLy).setEnableRefresh(true)
                relogin()
            } else {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLy).finishRefresh()
                ToastUtils.show(activity, activity?.resources?.getString(R.string.no_net_text))
            }
        }
        // The login-failed panel has its own button and refresh layout. The button opens the main
        // activity and pulling the panel retries the login.
        requireView().findViewById<DefaultView>(R.id.loginFailedNdv)
                .setOnBtnClickListener(object : DefaultView.OnBtnClickListener {
                    override fun onBtnClick(view: View?) {
                        openMainActivity()
                    }
                })
        requireView().findViewById<SmartRefreshLayout>(R.id.loginFailedSmartRefreshLayout)
                .setOnRefreshListener { relogin() }
        requireView().findViewById<ImageView>(R.id.lastExamExplainIv)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        EventUtils.onEvent(context(), "exam_sy_Bzjkssm")
                        showExplainDialog()
                    }
                })
        // Checked means the original-score mode is saved and the label offers to switch back
        // ("普通模式"). Unchecked saves the SHIJI type. Either way the top rank is reloaded with the
        // new type.
        requireView().findViewById<CheckBox>(R.id.examShowModeCb).setOnCheckedChangeListener {
            _, isChecked ->
            if (isChecked) {
                requireView().findViewById<CheckBox>(R.id.examShowModeCb).text = "普通模式"
                CommonSp.setScoreType(ScoreType.YUANSHI_SCORE.type)
            } else {
                requireView().findViewById<CheckBox>(R.id.examShowModeCb).text = "赋分模式"
                CommonSp.setScoreType(ScoreType.SHIJI_SCORE.type)
            }
            loadTopRank()
        }
        // Both scan icons, on the normal layout and on the failed-state layout, share the same
        // permission-then-scan flow.
        requireView().findViewById<ImageView>(R.id.scanLoginIv).forbidFastClick { scanIconOnClickMethod() }
        requireView().findViewById<ImageView>(R.id.failScanLoginIv).forbidFastClick { scanIconOnClickMethod() }
        updateScanEntry()
    }

    /**
     * Resets the exam header to the empty state and hides the parent-invite banner.
     */
    private fun showNoExam() {
        requireView().findViewById<CheckBox>(R.id.examShowModeCb).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.examDesTv).text = "暂无考试"
        showInviteView(false, null)
    }

    /**
     * Caches the grade of the first paper. It is called after exam loads and after every handled
     * shortcut tap in onClick.
     */
    private fun saveGradeName() {
        TeacherSp.setGradeName(exam?.papers?.firstOrNull()?.grade)
    }

    /**
     * Caches the current exam and class objects as they are at the time of the call, so it must
     * run after exam is assigned.
     */
    private fun saveExamAndClass() {
        TeacherSp.setExam(exam)
        TeacherSp.setClasses(classes)
    }

    //保存考试id
    private fun saveExamId() {
        // A head teacher works across all papers, so the paper id is cleared. A subject teacher
        // stores the first paper's id. With no papers the previous paper id is left unchanged.
        TeacherSp.setExamId(exam?.id.toString())
        if (TextUtils.equals("班主任", classes?.role)) {
            TeacherSp.setPaperId("")
        } else if (exam?.papers?.size ?: 0 > 0) {
            TeacherSp.setPaperId(exam?.papers?.firstOrNull()?.id)
        }
    }

    private fun scanIconOnClickMethod() {
        // Since Android 6.0 the camera needs a runtime grant, so the scanner opens only from the
        // granted callback. On older versions the install-time permission is enough.
        if (Build.VERSION.SDK_INT >= 23) {
            activity?.let {
                val listener = object : OnGrantedListener {
                    override fun onGranted() {
                        startScan()
                    }
                }
                PermissionUtil.get(it)
                        .request(arrayOf(Manifest.permission.CAMERA))
                        .onGranted(listener)
            }
        } else {
            startScan()
        }
    }

    /**
     * 调起扫码界面
     */
    private fun startScan() {
        EventUtils.onEvent(context(), "bjxx_sy_sm_click")
        // Uses the same REQUEST_CODE as the class picker, and onActivityResult tells the two apart
        // by result code.
        startActivityForResult(Intent(activity, CaptureActivity::class.java), REQUEST_CODE)
    }

    /**
     * Shows the AI button from the cached config only, named and shown by its isShow flag, and
     * passes the entry to onExam. Without a cached config or AI entry, nothing changes.
     */
    private fun loadAiButton() {
        TeacherSp.getConfigList()?.run {
            ai?.let { aiItem ->
                requireView().findViewById<TextView>(R.id.tvAI).text = aiItem.name
                requireView().findViewById<TextView>(R.id.tvAI).visibility = if (aiItem.isShow) View.VISIBLE else View.GONE
                onExam.invoke(aiItem)
            }
        }
    }

    // 控制模式框
    private fun updateExamMode() {
        // A null exam stores the normal mode, so later stats reads of CommonSp.getExamMode never
        // see a mode left over from an earlier exam.
        CommonSp.setExamMode(exam?.mode ?: ExamMode.NORMAL.code)
        // The score-mode switch applies only to the THREE_ONE_TWO and THREE_THREE exam modes.
        val isRankSwitchVisible = exam?.mode == ExamMode.THREE_ONE_TWO.code || exam?.mode == ExamMode.THREE_THREE.code
        if (isRankSwitchVisible) {
            CommonSp.setShowSwitch(true)
            // Setting isChecked fires the listener from initView when the state changes. That
            // listener rewrites the same score type and calls loadTopRank again.
            requireView().findViewById<CheckBox>(R.id.examShowModeCb).isChecked =
                    CommonSp.getScoreType() == ScoreType.YUANSHI_SCORE.type
            requireView().findViewById<CheckBox>(R.id.examShowModeCb).visibility = View.VISIBLE
            //模式切换提示，只显示一次，6s后隐藏
            if (!TeacherSp.getIsModeTipShowed()) {
                requireView().findViewById<TextView>(R.id.modeChangeNoticeTv).visibility = View.VISIBLE
                TeacherSp.setIsModeTipShowed(true)
                // After 6 000 ms the tip is hidden. The lookup goes through view?. because the
                // fragment's view may already be destroyed by then.
                requireView().findViewById<TextView>(R.id.modeChangeNoticeTv).postDelayed({
                    view?.findViewById<TextView>(R.id.modeChangeNoticeTv)?.let {
                        it.visibility = View.INVISIBLE
                    }
                }, 6 * 1000.toLong())
            }
        } else {
            CommonSp.setShowSwitch(false)
            requireView().findViewById<CheckBox>(R.id.examShowModeCb).visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.modeChangeNoticeTv).visibility = View.INVISIBLE
        }
    }

    //学校名称
    private fun updateSchoolName() {
        // Shows the school name only when the profile has a non-empty one and hides the row
        // otherwise.
        if (null != teacherInfo && !TextUtils.isEmpty(teacherInfo!!.schoolName)) {
            requireView().findViewById<TextView>(R.id.tvSchoolName).text = teacherInfo!!.schoolName!!
            requireView().findViewById<TextView>(R.id.tvSchoolName).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.tvSchoolName).visibility = View.GONE
        }
    }

    /**
     * The two teacher roles, including the combined label, show the normal group. Any other role
     * hides the normal, invite, AI and mode controls and shows the leader group. The extra group
     * appears only for grade heads and school leaders.
     */
    private fun updateRoleLayout() {
        when {
            role.contains("班主任") || role.contains("任课老师") -> {
                requireView().findViewById<Group>(R.id.groupNormal).visibility = View.VISIBLE
                requireView().findViewById<Group>(R.id.groupLeaderFuc).visibility = View.GONE
                requireView().findViewById<Group>(R.id.groupMostFunc).visibility = View.GONE
            }
            else -> {
                //切换到 领导 角色
                requireView().findViewById<Group>(R.id.groupNormal).visibility = View.GONE
                requireView().findViewById<View>(R.id.viewInvite).visibility = View.GONE
                //隐藏ai功能
                requireView().findViewById<TextView>(R.id.tvAI).visibility = View.GONE
                //隐藏切换模式
                requireView().findViewById<CheckBox>(R.id.examShowModeCb).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.modeChangeNoticeTv).visibility = View.INVISIBLE
                requireView().findViewById<Group>(R.id.groupLeaderFuc).visibility = View.VISIBLE
                requireView().findViewById<Group>(R.id.groupMostFunc).visibility = if (role == ROLES.ROLE_HEAD_GRADE.value
                || role == ROLES.ROLE_LEADER_MOST.value) View.VISIBLE else View.GONE
            }
        }
        updateSchoolName()
    }

    /**
     * An empty stored picture URL hides the image. Otherwise the image is loaded with rounded
     * corners and tapping it opens the URL from CommonConstants.getYlUrl in a web view.
     */
    private fun loadYlPic() {
        val url = CommonSp.getYlPic()
        if (TextUtils.isEmpty(url)) {
            requireView().findViewById<ImageView>(R.id.ivYl).visibility = View.GONE
        } else {
            GlideUtil.loadRoundImage(context, url, 6f, 15, R.drawable.placeholder_score, requireView().findViewById(R.id.ivYl))
            requireView().findViewById<ImageView>(R.id.ivYl).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivYl).forbidFastClick {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("url", CommonConstants.getYlUrl())
                startActivity(intent)
            }
        }
    }

    private fun showExplainDialog() {
        val view = LayoutInflater.from(context)
                .inflate(com.allalix.common.R.layout.alert_dialog_explain_text, null)
        val builder = YxAlertDialog.Builder(context())
        // A head teacher gets the all-subject title and text, everyone else the single-subject
        // version. The explanation text also depends on the admin flag.
        val isBzr = classes?.role == "班主任"
        builder.setTitle(if (isBzr) "最近考试（全科）说明" else "最近考试（单科）说明")
        builder.setContentView(view)
        builder.setContentGravity(Gravity.LEFT)
        builder.setCancelable(true)
        builder.setPositiveButton("我知道了", {

        })
        //显示内容
        val message = view.findViewById<TextView>(R.id.message)
        message.text = ExplainTextConstants.getLastExamExplain(context(), isBzr, CommonSp.isAdmin())
        message.gravity = Gravity.LEFT
        message.textSize = 16f
        message.movementMethod = ScrollingMovementMethod.getInstance()
        builder.create().show()
    }


    /**
     * 更新班级信息
     */
    private fun updateClassInfo() {
        if (classes == null) {
            return
        }
        // The header text joins the grade, the word 班级 and the class name, so a null grade or name
        // shows up as "null".
        val classInfo = "${classes?.grade}班级${classes?.name}"
        classId = classes?.id
        requireView().findViewById<TextView>(R.id.classTv).text = classInfo
        var greeting = ""
        // The greeting uses the first character of the teacher's name. A role containing 班主任 is
        // shown as is. Several roles read as subject teacher. A single role such as 数学 also adds
        // "所教科目：数学".
        if (classes?.roles != null
                && (classes?.roles?.size ?: 0) > 0) {
            if (classes!!.role.contains("班主任")) {
                greeting = "${this.teacherInfo?.name?.substring(0, 1)}老师好，"
                greeting += "角色："
                greeting += classes?.role
                requireView().findViewById<TextView>(R.id.teacherDesTv).text = greeting
                updateSchoolName()
                return
            } else if ((classes?.roles?.size ?: 0) > 1) {
                greeting = "${this.teacherInfo?.name?.substring(0, 1)}老师好，"
                greeting += "角色："
                greeting += "任课老师"
                requireView().findViewById<TextView>(R.id.teacherDesTv).text = greeting
                updateSchoolName()
                return
            } else {
                greeting = "${this.teacherInfo?.name?.substring(0, 1)}老师好，"
                greeting += "角色："
                greeting += "任课老师"
                greeting += "  所教科目："
                greeting += classes?.role
                requireView().findViewById<TextView>(R.id.teacherDesTv).text = greeting
                updateSchoolName()
                return
            }
        } else {
            // A class without roles shows "角色：无". Only this path reaches the shared assignment
            // below, since the other branches return early.
            greeting = "${this.teacherInfo?.name?.substring(0, 1)}老师好，角色：无"
        }

        requireView().findViewById<TextView>(R.id.teacherDesTv).text = greeting
        updateSchoolName()

    }

    //扫码登陆入口
    private fun updateScanEntry() {
        // ScanMethodUtil.isSwitch controls both scan icons together.
        if (ScanMethodUtil.isSwitch) {
            requireView().findViewById<ImageView>(R.id.scanLoginIv).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.failScanLoginIv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.scanLoginIv).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.failScanLoginIv).visibility = View.GONE
        }
    }

    /**
     * Reloads the profile and roles, and then swaps the state view for the content. It also ends a
     * pull on the login-failed panel that is still refreshing.
     */
    override fun onLoginSuccess() {
        teacherInfo = JsonUtils.fromJson(TeacherSp.getTeacherInfo(), TeacherInfo::class.java)
        loadRoles()
        showStateView(false, 1)
        requireView().findViewById<RelativeLayout>(R.id.homeContentFl).visibility = View.VISIBLE
        if (requireView().findViewById<SmartRefreshLayout>(R.id.loginFailedSmartRefreshLayout).state
                == RefreshState.Refreshing) {
            requireView().findViewById<SmartRefreshLayout>(R.id.loginFailedSmartRefreshLayout).finishRefresh()
        }
        updateScanEntry()
    }

    /**
     * A refresh always takes the direct loadClassData path, because isFirstLoad is cleared first.
     */
    override fun onRefresh() {
        isFirstLoad = false
        loadClassData()
    }

    /**
     * Logs in again with the stored account and password. Clearing isFirstLoad first means the
     * later role load skips fetchExams.
     */
    fun relogin() {
        isFirstLoad = false
        homePresenter?.login(CommonSp.getAccount(), CommonSp.getPassword())
    }


    /**
     * Closes any open refresh, shows the empty exam header and no-data panel, and still applies
     * the cached AI button.
     */
    override fun onNoExam() {
        if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLy).state.isOpening) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLy).finishRefresh()
        }
        showNoExam()
        requireView().findViewById<TextView>(R.id.examShieldTv).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.existDataLl).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.noDataLl).visibility = View.VISIBLE
        loadAiButton()

    }

    /**
     * When the top-N count fails, the label falls back to 50 and the grade ranking still loads.
     */
    override fun onTopCountFailed() {
        requireView().findViewById<TextView>(R.id.gradeTopN).text = "年级前50名"
        loadGradeRank()
    }

    /**
     * Retries login with all stored credentials. Only callback code 8 clears the login flag, opens
     * LoginActivity and finishes the host activity. Other codes leave the screen unchanged.
     */
    override fun onNoLogin() {
        LoginYueJuanPresenter(null).login(this, CommonSp.getAccount(),
                CommonSp.getPassword(), CommonSp.getSchoolId(), CommonSp.getTicket()) {
            if (it == 8) {
                CommonSp.setLoginStatus(false)
                activity?.let { act ->
                    act.startActivity(Intent(act, LoginActivity::class.java))
                    act.finish()
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A class chosen in ClassManagerActivity comes back with RESULT_OK. The header is updated
        // even when offline, but exam loading and the score-type reset happen only with a
        // connection.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && null != data) {
            classes = data.getSerializableExtra(EXTRA_CLASS_CHOSEN) as Classes?
            updateClassInfo()
            if (NetWorkStateUtils.isConnected(activity)) {
                homePresenter?.getExamInfo(classes?.id)
                homePresenter?.getAllPublishedStatus(classes?.id)
                CommonSp.setScoreType(ScoreType.SHIJI_SCORE.type)
                postEvent(5002)
            } else {
                showNetError(context().resources.getString(R.string.no_net_text))
            }
        }
        // Result code 1 carries the scanner's text under "CaptureResult". A non-empty value opens
        // the scan-login confirmation.
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            val result = data!!.getStringExtra("CaptureResult")
            if (!TextUtils.isEmpty(result)) {
                val intent = Intent(activity, ScanConfirmLoginActivity::class.java)
                intent.putExtra("captureResult", result)
                startActivity(intent)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View?) {
        // Each tap rereads the selected class from storage, so the shortcuts act on the stored
        // selection even if classes was changed elsewhere. With none stored the tap only shows a
        // toast and skips the grade cache below.
        classes = JsonUtils.fromJson(TeacherSp.getSelectedClassId(), Classes::class.java)
        if (classes == null) {
            ToastUtils.show(activity, "暂无班级")
            return
        }
        when (v?.id) {
            R.id.myStudentTv ->{
                EventUtils.onEvent(activity, "kf_sy_Bwdxs")
                val intent = Intent(context(), MyStudentActivity::class.java)
                intent.putExtra("key_class_id", classId)
                intent.putExtra("key_exam_id", (exam?.id ?: 0L).toString())
                intent.putExtra("key_role",classes?.role)
                // A head teacher gets an empty paper id. A subject teacher also gets the stored
                // paper id and a score type.
                if (classes!!.role.contains("班主任")) {
                    //班主任
                    intent.putExtra("key_paper_id", "")
                } else {
                    //任课老师
                    val paper = exam?.papers
                    // A first paper with gradingType 0 always uses SHIJI scores. Otherwise, or
                    // with no papers, the saved mode is used.
                    val scoreTypes = if (paper != null && !paper.isEmpty()) {
                        //获取单科对应的赋分模式
                        if (paper[0].gradingType == 0)
                            ScoreType.SHIJI_SCORE.type
                        else
                            CommonSp.getScoreType()
                    } else {
                        CommonSp.getScoreType()
                    }
                    intent.putExtra("key_score_type", scoreTypes)
                    intent.putExtra("key_paper_id", TeacherSp.getPaperId())
                }
                startActivity(intent)

            }
            // 作业讲评
            R.id.paperReviewLl -> {
                EventUtils.onEvent(activity, "kf_sy_Bsjjp")
                PaperAnalysisActivity.gotoPaperAnalysisActivity(activity!!, classId)
            }
            // 学情分析报告
            R.id.learnAnalysisLl -> {
                EventUtils.onEvent(activity!!, "kf_sy_Bxqfx")
                TeacherSp.setIsLinkFromHomePage(false)
                BuryingPointUtils.buryClicksToLearnAnalysis()
                val intent = Intent(context(), LearnAnalysisActivity::class.java)
                val bundle = Bundle()
                // For an admin, key_is_all also requires every paper to be published. For others,
                // being head teacher is enough. key_is_our_class ignores the publish state.
                val isBzr = if (CommonSp.isAdmin()){
                    classes?.role == "班主任"
                            && exam?.papersAllPublished == AllPublishedStatus.ALL_PUBLISHED.value
                }else{
                    classes?.role == "班主任"
                }
                bundle.putBoolean("key_is_all", isBzr)
                bundle.putBoolean("key_is_our_class", classes?.role == "班主任")
                bundle.putSerializable("key_class_id", classId)
                intent.putExtras(bundle)
                startActivity(intent)
                postEvent(5005)
            }
            // 班级学情
            R.id.classRankTv -> {
                EventUtils.onEvent(activity, "kf_sy_Bbjzd")
                val intent = Intent(context(), ClassDiagnosisActivity::class.java)
                intent.putExtra("key_class_id", classId)
                intent.putStringArrayListExtra("key_role", classes?.roles as ArrayList<String>?)
                intent.putExtra("key_class_name", classes?.name)
                startActivity(intent)
            }
            R.id.classTv -> {
                EventUtils.onEvent(activity, "kf_sy_Bbjqh")
                teacherInfo = JsonUtils.fromJson(TeacherSp.getTeacherInfo(), TeacherInfo::class.java)
                if (NetWorkStateUtils.isConnected(activity)) {
                    if (null != teacherInfo) {
                        val intent = Intent(context(), ClassManagerActivity::class.java)
                        val bundle = Bundle()
                        bundle.putSerializable("classes_key", teacherInfo?.classes as Serializable)
                        intent.putExtras(bundle)
                        // Opened for a result so that the chosen class comes back through
                        // onActivityResult under EXTRA_CLASS_CHOSEN.
                        startActivityForResult(intent, REQUEST_CODE)
                        activity?.overridePendingTransition(R.anim.home2class,R.anim.class2home)
                    }
                } else {
                    showNetError(context().resources.getString(R.string.no_net_text))
                }
            }
        }
        //缓存选择的年级
        saveGradeName()
    }

    override fun onResume() {
        super.onResume()
        // The banner scrolls only while the fragment is resumed and is stopped again in onPause.
        requireView().findViewById<PercentAutoScrollViewPager>(R.id.adAutoScrollPager).startAutoScroll()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<PercentAutoScrollViewPager>(R.id.adAutoScrollPager).stopAutoScroll()
    }

    override fun onTrackPage() {
        super.onTrackPage()
        EventUtils.onEvent(context(), "kf_zdh_Psy")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }


    /**
     * 班级平均分名次
     */
    private fun showStatistics(statistics: SubjectStatistics?) {
        // For a head teacher in THREE_ONE_TWO or WEN_LI mode, the rank comes from the first class
        // group and the class count from the first grade group. Otherwise myClass and grade are
        // used. A missing value becomes 0.
        val isClassHeader = classes?.role == "班主任"
        var classCount = 0
        val avgRank: Int
        if (isClassHeader
                && (CommonSp.getExamMode() == ExamMode.THREE_ONE_TWO.code
                        || CommonSp.getExamMode() == ExamMode.WEN_LI.code)) {
            val classGroups = statistics?.classGroups
            avgRank = if (classGroups != null && !classGroups.isEmpty()) classGroups[0]?.avgRank ?: 0 else 0
            val gradeGroups = statistics?.gradeGroups
            if (gradeGroups != null && !gradeGroups.isEmpty()) {
                classCount = gradeGroups[0]?.classCount ?: 0
            }
        } else {
            avgRank = statistics?.myClass?.avgRank ?: 0
            classCount = statistics?.grade?.classCount ?: 0
        }

        // An admin head teacher viewing original scores gets the rank hidden entirely rather than
        // shown as shielded.
        if (classes?.role == "班主任" && CommonSp.isAdmin()
                        && CommonSp.getScoreType() == ScoreType.YUANSHI_SCORE.type) {
            requireView().findViewById<HomeTextView>(R.id.avgRankTv).hideData()
            return
        }
        // The rank is shielded when ShieldHelper flags the value for this exam, or failing that,
        // when it flags the class count. Both the rank and the count are then marked shielded.
        var isShield = ShieldHelper.isShieldInt(avgRank, exam?.id.toString(), ShieldType.GRADE_SCORE_STAT)
        if (!isShield) {
            isShield = ShieldHelper.isShieldCount(classCount)
        }
        requireView().findViewById<HomeTextView>(R.id.avgRankTv).setData(isShield,
                avgRank.toString(), isShield, classCount.toString())
    }


    /**
     * Shows the data panel, fills the average, rank and top-N views from the same statistics, and
     * then caches them in TeacherSp.
     */
    override fun onStatisticsLoaded(statistics: SubjectStatistics?) {
        requireView().findViewById<LinearLayout>(R.id.existDataLl).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.noDataLl).visibility = View.GONE
        showAvgScore(statistics)
        showStatistics(statistics)
        showTopN(statistics)
        TeacherSp.setStatistics(statistics)
    }

    /**
     * Shows "暂无" in all three rate views and removes the shortcut click handlers. A non-zero count
     * still asks for the exam list, which later fills the header through onExamListLoaded.
     */
    override fun onRatesEmpty(count: Int) {
        if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLy).state.isOpening) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLy).finishRefresh()
        }
        requireView().findViewById<HomeTextView>(R.id.excellentRate).setData(false,
                "暂无", false, "")
        requireView().findViewById<HomeTextView>(R.id.goodRate).setData(false,
                "暂无", false, "")
        requireView().findViewById<HomeTextView>(R.id.passRate).setData(false,
                "暂无", false, "")
        requireView().findViewById<TextView>(R.id.tvAnalysis).setOnClickListener(null)
        requireView().findViewById<TextView>(R.id.tvStudyInfo).setOnClickListener(null)
        requireView().findViewById<TextView>(R.id.tvSupervise).setOnClickListener(null)
        requireView().findViewById<TextView>(R.id.historyExam).setOnClickListener(null)
        requireView().findViewById<TextView>(R.id.tvExport).setOnClickListener(null)
        requireView().findViewById<TextView>(R.id.examDesTv).text = "暂无考试"
        if (count != 0) {
            homePresenter?.getExamList()
        }
    }

    /**
     * Caches N and labels the view as the grade top N, for example 30 gives 年级前30名, and then loads
     * the grade ranking.
     */
    override fun onTopCountLoaded(topCount: Int) {
        TeacherSp.setGradeTopNType(topCount)
        requireView().findViewById<TextView>(R.id.gradeTopN).text = "年级前" + topCount + "名"
        loadGradeRank()
    }

    override fun onFxLatestExams(exams: ArrayList<FxExam>) {
        if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLy).state.isOpening) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLy).finishRefresh()
        }
        // Only the first exam is shown. Its grade, full marks with 分 appended and paper count fill
        // the three rate views, and the leader shortcuts get handlers that do nothing.
        exams[0].run {
            requireView().findViewById<TextView>(R.id.examDesTv).text = name
            requireView().findViewById<HomeTextView>(R.id.excellentRate).setData(false, grade, false, "")
            requireView().findViewById<HomeTextView>(R.id.goodRate).setData(false,
                    CommonUtils.formatFloat(manfen ?: 0f) + '分', false, "")
            requireView().findViewById<HomeTextView>(R.id.passRate).setData(false,
                    paperCount.toString(), false, "")
            requireView().findViewById<TextView>(R.id.tvAnalysis).forbidFastClick { }
            requireView().findViewById<TextView>(R.id.tvExport).forbidFastClick { }
            requireView().findViewById<TextView>(R.id.historyExam).forbidFastClick { }
            requireView().findViewById<TextView>(R.id.tvSupervise).forbidFastClick { }
            requireView().findViewById<TextView>(R.id.tvStudyInfo).forbidFastClick { }
        }
    }

    /**
     * Picks which class to store as selected from each class's latest exam time and then loads it.
     * With no profile, no exam info or no classes, it just loads whatever class is already chosen.
     */
    override fun onExamInfoLoaded(list: List<ExamInfo>?) {
        isFirstLoad = false
        teacherInfo = JsonUtils.fromJson(TeacherSp.getTeacherInfo(), TeacherInfo::class.java)
        if (teacherInfo == null) {
            loadClassData()
            return
        }
        val tempClasses = teacherInfo?.classes
        if (list == null || list.isEmpty() || tempClasses == null || tempClasses.isEmpty()) {
            loadClassData()
        } else {
            // The class shown first is the one whose latest exam is newest. On equal times, a
            // class where the teacher is 班主任 wins over a subject class. Example: A at 100 (数学), B
            // at 200 (物理), C at 200 (班主任) gives B first, because 200 > 100, then C on the tie. If
            // list[0] has no time, the first later entry with one replaces it.
            var newClassId: String? = list[0].id
            var lastTime: String? = list[0].latestExamInfo?.time
            var role = ""

            // Starts from the role of the first listed class, so a tie can later be judged against
            // it.
            for (c: Classes in tempClasses) {
                if (c.id == newClassId) {
                    role = c.role
                    break
                }
            }

            var updated = false

            for (i: ExamInfo in list) {
                // Entries without exam info are skipped and do not set updated.
                if (null == i.latestExamInfo) {
                    continue
                }

                // Times are compared as numbers parsed from the strings. An empty or missing
                // current time is replaced by the first entry that has one.
                if ((lastTime?.length ?: 0) == 0
                        || (i.latestExamInfo?.time?.toLong() ?: 0L) > (lastTime?.toLong() ?: 0L)) {
                    newClassId = i.id
                    lastTime = i.latestExamInfo?.time

                    for (c: Classes in tempClasses) {
                        if (c.id == newClassId) {
                            role = c.role
                            break
                        }
                    }
                } else if ((lastTime?.length ?: 0) > 0
                        && (i.latestExamInfo?.time?.toLong() ?: 0L) == lastTime?.toLong()
                        && role != "班主任") {
                    // In a tie, a current class with no known role yields to any class found.
                    // Otherwise only a 班主任 class takes over.
                    for (c: Classes in tempClasses) {
                        if (c.id == i.id) {
                            if (role == "") {
                                newClassId = i.id
                                lastTime = i.latestExamInfo?.time
                                role = c.role
                                break
                            }

                            if (c.role == "班主任") {
                                newClassId = i.id
                                lastTime = i.latestExamInfo?.time
                                role = c.role
                            }
                        }
                    }
                }
                // Set for every entry that has exam info, whether or not it changed the choice, so
                // it stays false only when no class has a latest exam.
                updated = true
            }

            var selectedClassId: String?
            if (!updated) {
                // With no exam times at all, the first visible 班主任 class is picked, else the first
                // visible class with any role, else the first listed id. Example: visible classes
                // [数学, 班主任] pick the second.
                selectedClassId = null
                for (c: Classes in tempClasses) {
                    if (c.isIsVisible && !TextUtils.isEmpty(
                                    c.role)) {
                        if (c.role == "班主任") {
                            selectedClassId = c.id
                            break
                        }

                        if (TextUtils.isEmpty(selectedClassId)) {
                            selectedClassId = c.id
                        }
                    }
                }
                if (selectedClassId == null) {
                    selectedClassId = newClassId
                }
            } else {
                selectedClassId = newClassId
            }

            // Only an id found among the profile's classes is stored. An unmatched id leaves the
            // previous selection in place for loadClassData.
            for (c1: Classes in tempClasses) {
                if (c1.id == selectedClassId) {
                    TeacherSp.setSelectedClassId(c1)
                    break
                }
            }
            loadClassData()
        }
    }

    override fun onExamError(msg: String) {
        if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLy).state.isOpening) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLy).finishRefresh()
        }
        showNoExam()
        requireView().findViewById<TextView>(R.id.examShieldTv).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.existDataLl).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.noDataLl).visibility = View.VISIBLE
        showNetError(msg)
        loadAiButton()
    }

    /**
     * Applies the cached AI button and closes the refresh first. The first exam in the list then
     * becomes current and is saved, its mode is set, and rank and statistics are requested in that
     * order.
     */
    override fun onExamListLoaded(list: ExamList?) {
        loadAiButton()
        if (requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLy).state.isOpening) {
            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLy).finishRefresh()
        }
        if (list == null) {
            showNoExam()
        } else {
            // A latestExamBeingBanned value of 1 shows the shielded-exam notice. Any other value
            // hides it.
            val latestExamBan = list.latestExamBeingBanned == 1
            requireView().findViewById<TextView>(R.id.examShieldTv).visibility = if (latestExamBan) View.VISIBLE else View.INVISIBLE
            val exams = list.list
            val examCounts = exams?.size ?: 0
            if (examCounts > 0) {
                exam = exams!![0]
                requireView().findViewById<TextView>(R.id.examDesTv).text = exam?.name
                saveGradeName()
                saveExamId()
                saveExamAndClass()
                updateExamMode()
                loadTopRank()
                loadExamStats()
            } else {
                showNoExam()
                // With no exams, a class role that StandardSubject does not recognise swaps the
                // content for the state view of type 2. A recognised subject keeps the content and
                // hides that view.
                if ((StandardSubject.getEnum(classes?.role) == null)) {
                    requireView().findViewById<RelativeLayout>(R.id.homeContentFl).visibility = View.GONE
                    showStateView(true, STATE_NOT_CLASS_TEACHER)
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.homeContentFl).visibility = View.VISIBLE
                    showStateView(false, STATE_NOT_CLASS_TEACHER)
                }

            }
        }
    }

    /**
     * Fills the invite text with the student count and colours the first place where the count
     * appears. For example, a count of 12 colours the two characters starting at the index of
     * "12".
     */
    override fun showInviteView(show: Boolean, stuNum: Int?) {
        if (show) {
            view?.findViewById<TextView>(R.id.inviteContentTv)?.run {
                val text = getString(R.string.home_invite_parent, stuNum)
                val ss = SpannableString(text)
                val span = ForegroundColorSpan(Color.parseColor("#FF681D"))
                val start = text.indexOf(stuNum.toString())
                ss.setSpan(span, start, start + stuNum.toString().length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                this.text = ss
            }
            view?.findViewById<TextView>(R.id.inviteContentTv)?.isSelected = true
            view?.findViewById<TextView>(R.id.inviteTv)?.forbidFastClick { openClassReport(stuNum) }
            view?.findViewById<View>(R.id.viewInvite)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<View>(R.id.viewInvite)?.visibility = View.GONE
        }
    }

    /**
     * Opens the invite page only when the cached profile has classes. A missing class id or count
     * is sent as "" or 0.
     */
    private fun openClassReport(stuNum: Int?) {
        EventUtils.onEvent(context(), "sy_yqzc")
        val info = JsonUtils.fromJson(TeacherSp.getTeacherInfo(), TeacherInfo::class.java)
        if (info != null && !ListUtils.isEmpty(info.classes)) {
            val intent = Intent(context(), WebViewActivity::class.java)
            intent.putExtra("url", CommonConstants.getInviteUrl(classes?.id ?: "", stuNum ?: 0, "", 0))
            context().startActivity(intent)
        }
    }

    /**
     * When noexam is set, a toast explains either the lost connection or the data sync. The
     * content is then always replaced by the state view of type 1 and a running pull on that view
     * is ended.
     */
    override fun onSyncState(noexam: Boolean) {
        if (noexam) {
            if (!NetWorkStateUtils.isConnected(activity)) {
                showNetError(context().resources.getString(R.string.no_net_text))
            } else {
                showNetError(context().resources.getString(R.string.data_syncing_text))
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.homeContentFl).visibility = View.GONE
        showStateView(true, 1)
        if (requireView().findViewById<SmartRefreshLayout>(R.id.loginFailedSmartRefreshLayout).state
                == RefreshState.Refreshing) {
            requireView().findViewById<SmartRefreshLayout>(R.id.loginFailedSmartRefreshLayout).finishRefresh()
        }
    }

    /**
     * An empty or null list hides both the banner and its indicator. Otherwise they are shown and
     * the adapter is built.
     */
    override fun onAdsLoaded(list: List<AdData>?, position: Int) {
        adLoaded = true
        if (ListUtils.isEmpty(list)) {
            requireView().findViewById<PercentAutoScrollViewPager>(R.id.adAutoScrollPager).visibility = View.GONE
            requireView().findViewById<CirclePageIndicator>(R.id.indicator).visibility = View.GONE
        } else {
            requireView().findViewById<PercentAutoScrollViewPager>(R.id.adAutoScrollPager).visibility = View.VISIBLE
            requireView().findViewById<CirclePageIndicator>(R.id.indicator).visibility = View.VISIBLE
            // 初始化广告栏
            showAds(list)
        }
    }

    /**
     * Type 1 clears the message and allows pull-to-retry. Types 2 and 3 show a fixed message with
     * pulling disabled. Any other type shows the panel with its previous message. Hiding ignores
     * the type.
     */
    private fun showStateView(show: Boolean = false, type: Int) {
        if (show) {
            when (type) {
                1 -> {
                    requireView().findViewById<DefaultView>(R.id.loginFailedNdv).setMessage("")
                    requireView().findViewById<SmartRefreshLayout>(R.id.loginFailedSmartRefreshLayout)
                            .setEnableRefresh(true)
                }
                2 -> {
                    requireView().findViewById<DefaultView>(R.id.loginFailedNdv)
                            .setMessage("非班主任或学科老师无法查看数据哦")
                    requireView().findViewById<SmartRefreshLayout>(R.id.loginFailedSmartRefreshLayout)
                            .setEnableRefresh(false)
                }
                3 -> {
                    requireView().findViewById<DefaultView>(R.id.loginFailedNdv).setMessage("无数据，请移步阅卷")
                    requireView().findViewById<SmartRefreshLayout>(R.id.loginFailedSmartRefreshLayout).setEnableRefresh(false)
                }
            }
            requireView().findViewById<RelativeLayout>(R.id.loginFailedRl).visibility = View.VISIBLE
            updateScanEntry()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.loginFailedRl).visibility = View.GONE
        }
    }

    //广告栏
    private fun showAds(list: List<AdData>?) {
        // Rebuilds the adapter on each load. It turns a page every 3 000 ms with the swipe
        // animation slowed by a factor of 4. The indicator appears only for two or more ads.
        val adapter = BannerAdapter(context(),
                101, list, adPresenter)
        requireView().findViewById<PercentAutoScrollViewPager>(R.id.adAutoScrollPager).setInterval(3000L)
        requireView().findViewById<PercentAutoScrollViewPager>(R.id.adAutoScrollPager).setAutoScrollDurationFactor(4.0)
        requireView().findViewById<PercentAutoScrollViewPager>(R.id.adAutoScrollPager).adapter = adapter
        requireView().findViewById<CirclePageIndicator>(R.id.indicator).setViewPager(requireView().findViewById<PercentAutoScrollViewPager>(R.id.adAutoScrollPager))
        requireView().findViewById<CirclePageIndicator>(R.id.indicator).visibility = if ((list?.size ?: 0) <= 1) View.GONE else View.VISIBLE
    }

    /**
     * 年级前N名人数
     */
    private fun showTopN(statistics: SubjectStatistics?) {
        // The class-group source is chosen under the same rule as showStatistics, but the total
        // always comes from myClass in both branches.
        val isClassHeader = classes?.role == "班主任"
        var totalNum = 0
        val topCount: Int
        if (isClassHeader
                && (CommonSp.getExamMode() == ExamMode.THREE_ONE_TWO.code
                        || CommonSp.getExamMode() == ExamMode.WEN_LI.code)) {
            val classGroups = statistics?.classGroups
            topCount = if (classGroups != null && !classGroups.isEmpty()) classGroups[0]?.topCount ?: 0 else 0
            totalNum = statistics?.myClass?.totalNum ?: 0
        } else {
            val myClass = statistics?.myClass
            topCount = myClass?.topCount ?: 0
            totalNum = myClass?.totalNum ?: 0
        }

        // The same admin/original-score rule as the rank view applies here: the top-N view is
        // hidden instead of shielded.
        if (classes?.role == "班主任" && CommonSp.isAdmin()
                && CommonSp.getScoreType() == ScoreType.YUANSHI_SCORE.type) {
            requireView().findViewById<HomeTextView>(R.id.top50Tv).hideData()
            return
        }
        var isShield = ShieldHelper.isShieldInt(topCount, exam?.id.toString(), ShieldType.GRADE_RANK)
        if (!isShield) {
            isShield = ShieldHelper.isShieldCount(totalNum)
        }
        requireView().findViewById<HomeTextView>(R.id.top50Tv).setData(isShield,
                topCount.toString(), isShield, totalNum.toString())
    }

    /**
     * 班级平均分
     */
    private fun showAvgScore(statistics: SubjectStatistics?) {
        // Both branches take the class average from myClass. Only the grade average changes
        // source, using the first grade group in THREE_ONE_TWO and WEN_LI modes for a head
        // teacher.
        val isClassHeader = classes?.role == "班主任"
        var gradeAvg = 0f
        val avg: Float
        if (isClassHeader
                && (CommonSp.getExamMode() == ExamMode.THREE_ONE_TWO.code
                        || CommonSp.getExamMode() == ExamMode.WEN_LI.code)) {
            avg = statistics?.myClass?.avg ?: 0f
            val gradeGroups = statistics?.gradeGroups
            if (gradeGroups != null && !gradeGroups.isEmpty()) {
                gradeAvg = gradeGroups[0]?.avg ?: 0f
            }
        } else {
            avg = statistics?.myClass?.avg ?: 0f
            gradeAvg = statistics?.grade?.avg ?: 0f
        }
        // The class and grade averages are shielded separately, each under its own shield type,
        // and shown with one decimal.
        val isClassShield = ShieldHelper.isShieldFloat(avg, exam?.id.toString(), ShieldType.CLASS_SCORE_STAT)
        val isGradeShield = ShieldHelper.isShieldFloat(gradeAvg, exam?.id.toString(), ShieldType.GRADE_SCORE_STAT)

        requireView().findViewById<HomeTextView>(R.id.avgScoreTv).setData(isClassShield,
                avg.toDecimalString(1), isGradeShield, gradeAvg.toDecimalString(1))
    }

    /**
     * index gives the sort order used when roles are listed, and value is the title that is
     * matched and shown. ROLE_OTHER has an empty title.
     */
    enum class ROLES(var index: Int = 0, var value: String = "") {
        ROLE_LEADER_MOST(0, "校领导"),
        ROLE_HEAD_GRADE(1, "年级主任"),
        ROLE_HEADER_GROUP(2, "学科组长"),
        ROLE_CLASS_HEADER(3, "班主任"),
        ROLE_TEACHER(4, "任课老师"),
        ROLE_OTHER(5, ""),
    }

    companion object {
        /**
         * Extra key under which ClassManagerActivity returns the chosen class.
         */
        const val EXTRA_CLASS_CHOSEN = "classischoiced"

        private const val TAG = "HomeFragment"
        /**
         * Shared by the scanner and the class picker, and told apart by result code in
         * onActivityResult.
         */
        private const val REQUEST_CODE = 1//扫描二维码
        /**
         * Type passed to showStateView for a role that is neither head teacher nor a recognised
         * subject teacher.
         */
        private const val STATE_NOT_CLASS_TEACHER = 2
        private const val STATE_NO_DATA = 3
    }
}

/*
 * Shows one exam paper's per-question analysis for a class, lets the teacher switch between
 * question order and a list sorted by score rate, and prompts uploading the original paper when
 * the server reports it missing. Setup in onViewCreated builds the list and issues the first
 * detail query; each time the page becomes visible it may re-query details and always asks the
 * presenter for the paper's upload status once paperCode is known. The presenter answers through
 * onGetPaperDetail, showNoData and showPaperStatus. The upload status, the visibility flag and the
 * uploaded flag together decide whether a one-time dialog or the bottom upload bar is shown.
 */
package com.allalix.teacher.paperanalysis.fragment

import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.allalix.common.CommonConstants
import com.allalix.common.base.BaseFragment
import com.allalix.common.umeng.EventUtils
import com.allalix.common.web.WebViewActivity
import com.allalix.hfs.net.core.ServiceCreator
import com.allalix.hfs.repositories.teacher.entities.ActionReq
import com.allalix.hfs.repositories.teacher.entities.OriginStatusEnumType
import com.allalix.hfs.repositories.teacher.entities.PaperDetail
import com.allalix.hfs.repositories.teacher.impl.PaperAnalysisTask
import com.allalix.hfs.repositories.teacher.service.ActionService
import com.allalix.teacher.R
import com.allalix.teacher.paperanalysis.activity.ClassAnswerScanActivity
import com.allalix.teacher.paperanalysis.adapter.PaperAnalysisItemAdapter
import com.allalix.teacher.paperanalysis.presenter.PaperAnalysisPaperContract
import com.allalix.teacher.paperanalysis.presenter.PaperAnalysisPaperPresenter
import com.allalix.utils.CommonUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.customDialog
import kotlinx.android.synthetic.main.fragment_paper_analysis_paper.*
import java.lang.ref.WeakReference

class PaperAnalysisPaperFragment : BaseFragment(), PaperAnalysisPaperContract.View {

    companion object {

        /**
         * Null ids are stored as null and become empty strings when onCreate reads the same keys
         * back.
         */
        fun newInstance(examId: String?, paperId: String?, longPaperId: String?, classId: String?): PaperAnalysisPaperFragment {
            return PaperAnalysisPaperFragment().apply {
                val args = Bundle()
                args.putString("key_exam_id", examId)
                args.putString("key_paper_id", paperId)
                args.putString("key_long_paper_id", longPaperId)
                args.putString("key_class_id", classId)
                arguments = args
            }
        }
    }

    /**
     * Created in initData, so every presenter call before the view exists is skipped by the safe
     * call.
     */
    private var mPresenter: PaperAnalysisPaperContract.Presenter? = null

    private lateinit var adapter: PaperAnalysisItemAdapter

    /**
     * Tracks the onVisible/onInvisible pair so that a status reply arriving while hidden is stored
     * but not drawn.
     */
    private var isResumed: Boolean = false

    private var status: OriginStatusEnumType? = null

    /**
     * The upload dialog's handlers reach the fragment through this weak reference rather than a
     * direct capture.
     */
    private val weak = WeakReference<BaseFragment>(this)

    private fun requestPaperDetails() {
        // A re-query happens only when the holder's checkReload() is true; reload(false) is called
        // before the query is issued with the stored ids.
        if (PaperDetailsHolder.checkReload()) {
            PaperDetailsHolder.reload(false)
            mPresenter?.queryPaperDetail(examId, paperId, classId)
        }
    }

    /**
     * Built lazily on first need and then reused, so each fragment creates at most one dialog.
     */
    private var uploadDialog: NewDialog? = null

    /**
     * Becomes true once the user closes the dialog or taps upload; afterwards an UPLOAD_TODO
     * status shows the bottom bar instead of the dialog.
     */
    private var uploaded = false

    private fun showUploadDialog() {
        weak.get()?.let { fragment ->
            if (uploadDialog == null) {
                uploadDialog = fragment.activity?.let { activity ->
                    customDialog(activity) {
                        dialog.setCanceledOnTouchOutside(false);
                        // Shared by the close icon and the back key: marks the prompt handled and
                        // falls back to the persistent upload bar.
                        val onDismiss = {
                            uploaded = true
                            dialog.dismiss()
                            fragment.uploadView.visibility = View.VISIBLE
                            fragment.uploadView.setStatus(OriginStatusEnumType.UPLOAD_TODO, paperCode)
                        }

                        val view = LayoutInflater.from(fragment.activity).inflate(R.layout.dialog_origin_upload, null, false)
                        // Opens the upload page in the in-app web view for this paperCode and also
                        // marks the prompt handled, so the dialog does not reappear.
                        view.findViewById<TextView>(R.id.uploadBtn).onClick {
                            sendOriginAction("sjjp_tc_Bwysc")
                            dialog.dismiss()
                            uploaded = true
                            fragment.activity?.let { activity ->
                                with(Intent(view.context, WebViewActivity::class.java)) {
                                    putExtra("url", CommonConstants.getUploadUrl(paperCode))
                                    activity.startActivity(this)
                                }
                            }
                        }
                        view.findViewById<ImageView>(R.id.ivClose).onClick {
                            onDismiss()
                        }
                        setContentView(view)
                        (findViewById<FrameLayout>(R.id.container).parent as? ViewGroup)?.background = ColorDrawable(ContextCompat.getColor(fragment.requireContext(), R.color.transparent))
                        // Returns true for every key, so no key event reaches the dialog's default
                        // handling; only the back key triggers the dismiss path.
                        dialog.setOnKeyListener { _, keyCode, _ ->
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                onDismiss()
                            }
                            true
                        }
                        // The action is sent on each show, not only on creation.
                        dialog.setOnShowListener {
                            sendOriginAction("sjjp_yjsc_tc")
                        }
                    }
                }
            }
            // Skips show() when the dialog is already on screen, so repeated status replies do not
            // stack calls.
            uploadDialog?.takeIf {
                it.dialog?.isShowing == false
            }?.apply {
                show()
            }
        }

    }

    /**
     * UPLOAD_TODO shows the dialog the first time and the bar afterwards, leaving the padding
     * unchanged; UPLOAD_PROCESS reserves space under the content; any other or null status removes
     * the padding and hides the bar.
     */
    private fun updateUploadView() {
        when (status) {
            OriginStatusEnumType.UPLOAD_TODO -> {
                if (uploaded.not()) {
                    showUploadDialog()
                    return
                }
                uploadView.visibility = View.VISIBLE
                uploadView.setStatus(OriginStatusEnumType.UPLOAD_TODO, paperCode)
                return
            }
            OriginStatusEnumType.UPLOAD_PROCESS -> {
                // 58dp converted to pixels for the current density, e.g. 116px at density 2.0, so
                // the bar does not cover the last list rows.
                val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58f, resources.displayMetrics).toInt()
                contentLl.setPadding(0, 0, 0, height)
                uploadView.visibility = View.VISIBLE
                uploadView.setStatus(OriginStatusEnumType.UPLOAD_PROCESS, paperCode)
                return
            }
            else -> {}
        }
        contentLl.setPadding(0, 0, 0, 0)
        uploadView.visibility = View.GONE
    }

    private var examId = ""

    private var paperId = ""

    private var longPaperId = ""

    private var classId = ""

    /**
     * Derived in initData as the part of paperId before the first dash, e.g. "A1-2" gives "A1".
     */
    private var paperCode: String = ""

    private var paperDetails = mutableListOf<PaperDetail>()

    /**
     * Holds the same items as paperDetails but ordered by ascending scoreRate.
     */
    private val focusPaperDetails = mutableListOf<PaperDetail>()

    /**
     * Decides which of the two lists the adapter receives, both on user choice and when new data
     * arrives.
     */
    private var numberSortMode = true

    private fun applyNumberSort() {
        numberSortMode = true
        // The activity!! assertion throws if the fragment is detached when this runs.
        EventUtils.onEvent(activity!!, "exam_sjjp_Bthpx")
        adapter.list = paperDetails
        sortTv.text = "题号"
        popViewLl.visibility = View.GONE
    }

    private fun applyFocusSort() {
        numberSortMode = false
        adapter.list = focusPaperDetails
        sortTv.text = "重点关注"
        popViewLl.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        examId = arguments?.getString("key_exam_id") ?: ""
        paperId = arguments?.getString("key_paper_id") ?: ""
        longPaperId = arguments?.getString("key_long_paper_id") ?: ""
        classId = arguments?.getString("key_class_id") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_paper_analysis_paper, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun initData() {
        // initView must run first because the adapter it creates is used when query results
        // arrive.
        initView()
        mPresenter = PaperAnalysisPaperPresenter(PaperAnalysisTask(), this)
        mPresenter?.queryPaperDetail(examId, paperId, classId)
        // Computed after the query is issued; onVisible checks that it is non-empty before
        // requesting the upload status.
        paperCode = paperId.substring(0, paperId.indexOf("-"))
    }

    private fun initView() {
        activity!!.let {
            adapter = PaperAnalysisItemAdapter(it, examId, paperId, longPaperId, classId)

            itemRv.layoutManager = LinearLayoutManager(it)
            itemRv.adapter = adapter
            // In landscape the list turns off nested scrolling.
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                itemRv.isNestedScrollingEnabled = false
            }
            popViewLl.visibility = View.GONE

            sortTv.setOnClickListener {
                if (popViewLl.visibility == View.VISIBLE) {
                    popViewLl.visibility = View.GONE
                } else {
                    popViewLl.visibility = View.VISIBLE
                }
            }
            // The list is handed over through PaperDetailsHolder rather than the intent; with
            // nothing loaded a toast is shown and no screen opens.
            toClassAnswerRl.setOnClickListener {
                if (!paperDetails.isEmpty()) {
                    PaperDetailsHolder.setPaperDetails(paperDetails)
                    ClassAnswerScanActivity.start(activity!!, examId, paperId, longPaperId, classId)
                } else {
                    toast("数据异常，请稍后重试！")
                }
            }
            // Tapping the already active mode only closes the popup; no event is logged and the
            // list is not reset.
            tiHaoTv.setOnClickListener {
                if (numberSortMode) {
                    popViewLl.visibility = View.GONE
                    return@setOnClickListener
                }
                applyNumberSort()

            }
            zhongDianTv.setOnClickListener {
                if (!numberSortMode) {
                    popViewLl.visibility = View.GONE
                    return@setOnClickListener
                }
                applyFocusSort()
            }

            tvCourseWare.setOnClickListener {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("url", CommonConstants.getExamPaperReviewUrl(examId, classId, paperId));
                startActivity(intent)
                // Records the action with the exam id after the review page is started.
                recordAction(5009, examId)
            }

            uploadView.setOnUploadTodo {
                sendOriginAction("sjjp_dbtc_Bwysc")
            }

        }
    }

    override fun onVisible() {
        super.onVisible()
        requestPaperDetails()
        isResumed = true
        // Guards against being called before initData has set paperCode or after the view is gone.
        if (activity != null && view != null && paperCode.isNotEmpty()) {
            mPresenter?.getPaperStatus(paperCode)
        }
    }

    private fun sendOriginAction(action: String) {
        // Does nothing without an activity; the subscription is registered with addDisposable and
        // its result is ignored.
        activity?.run {
            addDisposable(ServiceCreator.create(ActionService::class.java)
                    .postAction(ActionReq("origin_paper",
                            action,
                            CommonUtils.getDeviceId(this.applicationContext)))
                    .subscribe())
        }
    }

    override fun onInvisible() {
        super.onInvisible()
        isResumed = false
        // Hides the upload dialog when the page leaves view.
        uploadDialog?.dismiss()
    }

    /**
     * Both lists are cleared before refilling, so a null result leaves them empty instead of
     * stale.
     */
    override fun onGetPaperDetail(paperDetail: List<PaperDetail>?) {
        paperDetails.clear()
        focusPaperDetails.clear()
        if (paperDetail != null) {
            paperDetails.apply {
                addAll(paperDetail)
            }
            focusPaperDetails.apply {
                addAll(paperDetail)
            }
        }
        focusPaperDetails.apply {
            if (size > 1) {
                // sortWith is stable, so questions with equal scoreRate keep their question order;
                // e.g. rates 0.8, 0.3, 0.5 become 0.3, 0.5, 0.8.
                sortWith(compareBy<PaperDetail> { it.scoreRate })
            }
        }
        // The current mode is kept across reloads by handing the matching list to the adapter
        // again.
        if (numberSortMode) {
            adapter.list = paperDetails
        } else {
            adapter.list = focusPaperDetails
        }
    }

    override fun showNoData() {
        contentLl.visibility = View.GONE
        noDataView.visibility = View.VISIBLE
    }

    /**
     * The status is always stored but only applied while visible; becoming visible again triggers
     * a fresh status query.
     */
    override fun showPaperStatus(status: OriginStatusEnumType) {
        this.status = status
        if (isResumed) {
            updateUploadView()
        }
    }
}

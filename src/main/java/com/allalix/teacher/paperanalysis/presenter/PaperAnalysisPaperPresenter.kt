package com.allalix.teacher.paperanalysis.presenter

import com.allalix.common.base.BaseFragment
import com.allalix.common.base.rxjava.YxSchedulers
import com.allalix.common.base.rxjava.YxSubscriber
import com.allalix.hfs.repositories.YxHttpResult
import com.allalix.hfs.repositories.teacher.impl.PaperAnalysisTask
import io.reactivex.Flowable

/**
 * Loads the paper's details (none, or a refusal: the no-data view) and its original-paper status,
 * mapped with OriginStatus.getOriginStatus(). Requests end with the view when it is a BaseFragment.
 */
class PaperAnalysisPaperPresenter(private val task: PaperAnalysisTask, private val view: PaperAnalysisPaperContract.View) : PaperAnalysisPaperContract.Presenter {

    override fun queryPaperDetail(examId: String, paperId: String, classId: String) =
            load(task.getPaperDetail(examId, paperId, classId)) {
                if (it.isNullOrEmpty()) view.showNoData() else view.onGetPaperDetail(it)
            }

    override fun getPaperStatus(paperCode: String) =
            load(task.getOriginStatus(paperCode)) { it?.let { status -> view.showPaperStatus(status.getOriginStatus()) } }

    private fun <T> load(source: Flowable<YxHttpResult<T>>, onData: (T?) -> Unit) {
        val disposable = source.compose(YxSchedulers.io_main()).subscribeWith(object : YxSubscriber<YxHttpResult<T>>() {
            override fun _onNext(t: YxHttpResult<T>) = onData(t.data)
        })
        (view as? BaseFragment)?.addDisposable(disposable)
    }
}

/*
 * Each request call passes a HomeService Flowable to request, which composes it with
 * YxSchedulers.io_main, registers it with the view, and routes each result to its success
 * callback, onNoLogin or its failure callback. getExamInfo keeps the class id that the grade-rank
 * calls reuse, so it must run before them. login goes through LoginYueJuanPresenter instead.
 */
package com.allalix.teacher.home.presenter

import android.support.v4.app.Fragment
import com.allalix.common.base.rxjava.YxSchedulers
import com.allalix.common.base.rxjava.YxSubscriber
import com.allalix.hfs.cache.sharepreference.CommonSp
import com.allalix.hfs.net.core.ServiceCreator
import com.allalix.hfs.repositories.YxHttpResult
import com.allalix.hfs.repositories.teacher.service.HomeService
import com.allalix.yuejuan.login.presenter.LoginYueJuanPresenter
import io.reactivex.Flowable

/**
 * Makes the dashboard's requests and answers the view. A refused token (code 8) goes to
 * onNoLogin; any other failure to the callback of the request that failed.
 */
class HomePresenter(private val view: HomeContract.HomeView) {
    private val service = ServiceCreator.create(HomeService::class.java)
    /** The class whose exams were asked for last; the grade ranking is that class's place. */
    private var classId: String? = null

    /** Logs in again with the stored school and ticket. */
    fun login(account: String?, password: String?) {
        // The view must be a Fragment or this cast throws. Status 0 is success and 8 a refused
        // token; any other status tells the view it has no exams.
        LoginYueJuanPresenter(null).login(view as Fragment, account, password, CommonSp.getSchoolId(), CommonSp.getTicket()) {
            when (it) {
                0 -> view.onLoginSuccess()
                8 -> view.onNoLogin()
                else -> view.onSyncState(true)
            }
        }
    }

    fun fetchExams() = request(service.classesLatestExam(), { view.onExamInfoLoaded(it) }, { view.onExamError(it) })

    fun getExamInfo(classId: String?) {
        this.classId = classId
        // Null data on success means the class has no exams, so the view shows that state rather
        // than an empty list.
        request(service.classExams(classId), { if (it == null) view.onNoExam() else view.onExamListLoaded(it) },
                { view.onExamError(it) })
    }

    /**
     * Null counts as 0, so the invite view shows only for a positive count: 3 shows it with 3,
     * while 0, null or a failure hides it.
     */
    fun getAllPublishedStatus(classId: String?) =
            request(service.inviteCount(classId), { view.showInviteView((it ?: 0) > 0, it) }, { view.showInviteView(false, null) })

    /**
     * A class head sees all subjects, so the paper is dropped; other teachers get only their
     * paper's figures.
     */
    fun getClassExamStatistics(isClassHeader: Boolean, classId: String?, examId: String?, paperId: String?, scoreType: Int?) =
            statistics(examId, classId, if (isClassHeader) null else paperId, scoreType)

    fun getClassTopRank(examId: String?) = topCount(examId, null)

    fun getClassUnionExamTopRank(examId: String, paperId: String?) = topCount(examId, paperId)

    /**
     * Uses the classId kept by the last getExamInfo; before any such call the class is null.
     */
    fun getGradeTopRank(examId: String?) = statistics(examId, classId, null, null)

    fun getGradeUnionExamTopRank(examId: String, paperId: String?, scoreType: Int) = statistics(examId, classId, paperId, scoreType)

    fun findLatestExam() = request(service.latestExams(), {
        // With no analysed exams the school's total is reported instead: count 5 with an empty
        // list gives onRatesEmpty(5); a failed request gives 0.
        val exams = it?.list
        if (exams.isNullOrEmpty()) view.onRatesEmpty(it?.count ?: 0) else view.onFxLatestExams(exams)
    }, { view.onRatesEmpty(0) })

    fun getExamList() = request(service.schoolExams(), { view.onExamListLoaded(it) }, { view.onExamError(it) })

    /**
     * Null data counts as a failure, since onTopCountLoaded needs an Int.
     */
    private fun topCount(examId: String?, paperId: String?) =
            request(service.topCount(examId, paperId), { if (it == null) view.onTopCountFailed() else view.onTopCountLoaded(it) },
                    { view.onTopCountFailed() })

    private fun statistics(examId: String?, classId: String?, paperId: String?, scoreType: Int?) =
            request(service.statistics(examId, classId, paperId, scoreType), { view.onStatisticsLoaded(it) }, { view.onExamError(it) })

    private fun <T> request(flowable: Flowable<YxHttpResult<T>>, onSuccess: (T?) -> Unit, onFail: (String) -> Unit) {
        view.addDisposable(flowable.compose(YxSchedulers.io_main()).subscribeWith(object : YxSubscriber<YxHttpResult<T>>() {
            override fun _onNext(t: YxHttpResult<T>) = when {
                t.isSuccess -> onSuccess(t.data)
                // Code 8 goes to onNoLogin for every request, never to that request's failure
                // callback.
                t.code == 8 -> view.onNoLogin()
                else -> onFail(t.msg ?: "")
            }

            override fun onError(e: Throwable) {
                // The base handling runs first; then any stream error reaches onFail with a fixed
                // network message.
                super.onError(e)
                onFail("网络异常，请稍后重试")
            }
        }))
    }
}

package com.allalix.teacher.home.presenter

import com.allalix.hfs.repositories.teacher.entities.ExamInfo
import com.allalix.hfs.repositories.teacher.entities.ExamList
import com.allalix.hfs.repositories.teacher.entities.FxExam
import com.allalix.hfs.repositories.teacher.entities.SubjectStatistics
import io.reactivex.disposables.Disposable

/** The dashboard and what its presenter answers. */
interface HomeContract {
    interface HomeView {
        /** Keeps a request for as long as the view lives. */
        fun addDisposable(disposable: Disposable)

        fun onLoginSuccess()
        /** Reloads the shown class's data. */
        fun onRefresh()
        fun onNoLogin()
        fun onSyncState(noexam: Boolean)
        fun onExamInfoLoaded(list: List<ExamInfo>?)
        fun onExamListLoaded(list: ExamList?)
        fun onNoExam()
        fun onExamError(msg: String)
        fun onStatisticsLoaded(statistics: SubjectStatistics?)
        fun onTopCountLoaded(topCount: Int)
        fun onTopCountFailed()
        fun onFxLatestExams(exams: ArrayList<FxExam>)
        fun onRatesEmpty(count: Int)
        fun showInviteView(show: Boolean, stuNum: Int?)
    }
}

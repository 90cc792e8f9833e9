package com.allalix.teacher.paperanalysis.presenter

import com.allalix.hfs.repositories.teacher.entities.OriginStatusEnumType
import com.allalix.hfs.repositories.teacher.entities.PaperDetail

/** The paper page of paper analysis: its question list and the original paper's upload status. */
interface PaperAnalysisPaperContract {
    interface View {
        fun onGetPaperDetail(paperDetail: List<PaperDetail>?)

        fun showNoData()

        fun showPaperStatus(status: OriginStatusEnumType)
    }

    interface Presenter {
        fun queryPaperDetail(examId: String, paperId: String, classId: String)

        fun getPaperStatus(paperCode: String)
    }
}

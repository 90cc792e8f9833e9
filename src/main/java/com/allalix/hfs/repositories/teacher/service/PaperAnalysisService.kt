package com.allalix.hfs.repositories.teacher.service

import com.allalix.hfs.repositories.YxHttpResult
import com.allalix.hfs.repositories.teacher.entities.OriginStatus
import com.allalix.hfs.repositories.teacher.entities.PaperDetail
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

/** Paper analysis: a class's per-question results (examId, paperId, classId) and a paper's original-paper status (paperCode). */
interface PaperAnalysisService {
    @POST("paper/detail")
    fun getPaperDetail(@Body req: Map<String, String>): Flowable<YxHttpResult<List<PaperDetail>>>

    @POST("paper/origin/status")
    fun getOriginStatus(@Body req: Map<String, String>): Flowable<YxHttpResult<OriginStatus>>
}

/*
 * Lets callers pass plain ids instead of building PaperAnalysisService's request maps.
 */
package com.allalix.hfs.repositories.teacher.impl

import com.allalix.hfs.net.core.ServiceCreator
import com.allalix.hfs.repositories.teacher.service.PaperAnalysisService

/** The paper analysis requests, each returned unchanged from PaperAnalysisService. */
class PaperAnalysisTask {

    /**
     * Built once for each task instance by ServiceCreator.
     */
    private val service: PaperAnalysisService = ServiceCreator.create(PaperAnalysisService::class.java)

    /**
     * The keys are the body's field names. The Flowable is returned unsubscribed, so nothing is
     * sent until the caller subscribes.
     */
    fun getPaperDetail(examId: String, paperId: String, classId: String) =
            service.getPaperDetail(mapOf("examId" to examId, "paperId" to paperId, "classId" to classId))

    fun getOriginStatus(paperCode: String) = service.getOriginStatus(mapOf("paperCode" to paperCode))
}

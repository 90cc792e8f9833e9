package com.allalix.hfs.repositories.teacher.entities

/** A class (id) and its latest exam; time is in milliseconds, as digits. */
data class ExamInfo(val id: String?, val latestExamInfo: LatestExamInfo?) {
    data class LatestExamInfo(val time: String?)
}

package com.allalix.hfs.repositories.teacher.entities

/** An exam; shields names the ShieldType figures it keeps from teachers. */
data class Exam(
        val id: Long?,
        val name: String?,
        val mode: Int?,
        val papersAllPublished: Int?,
        val papers: List<PapersBean>?,
        val shields: List<String>?
) {
    data class PapersBean(val id: String?, val grade: String?, val gradingType: Int?)
}

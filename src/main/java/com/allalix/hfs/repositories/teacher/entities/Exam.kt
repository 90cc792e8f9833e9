package com.allalix.hfs.repositories.teacher.entities

data class Exam(
        val id: Long?,
        val name: String?,
        val mode: Int?,
        val papersAllPublished: Int?,
        val papers: List<PapersBean>?
) {
    data class PapersBean(val id: String?, val grade: String?, val gradingType: Int?)
}

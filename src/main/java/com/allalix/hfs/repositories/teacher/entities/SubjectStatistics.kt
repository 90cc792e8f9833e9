package com.allalix.hfs.repositories.teacher.entities

/**
 * A class's statistics in an exam and the grade's; the groups are per subject group in the 3+1+2
 * and 文理 modes.
 */
data class SubjectStatistics(
        val myClass: ClassStat?,
        val grade: GradeStat?,
        val classGroups: List<ClassStat?>?,
        val gradeGroups: List<GradeStat?>?
) {
    data class ClassStat(val avg: Float?, val avgRank: Int?, val topCount: Int?, val totalNum: Int?)

    data class GradeStat(val avg: Float?, val classCount: Int?)
}

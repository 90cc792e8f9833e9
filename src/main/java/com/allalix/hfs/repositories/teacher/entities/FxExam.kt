package com.allalix.hfs.repositories.teacher.entities

/** A leader's view of an exam: its grade, full score and paper count. */
data class FxExam(val name: String?, val grade: String, val manfen: Float?, val paperCount: Int?)

package com.allalix.hfs.repositories.teacher.entities

/** Exams, newest first; latestExamBeingBanned is 1 when the newest one is shielded. */
data class ExamList(val latestExamBeingBanned: Int, val list: List<Exam>?)

package com.allalix.hfs.repositories.teacher.entities

/** The school's analysed exams, newest first, and how many exams it has in all. */
data class FxExamList(val count: Int, val list: ArrayList<FxExam>?)

package com.allalix.hfs.repositories.teacher.entities

/** One question of a paper for a class: its number, full marks, the class's average and score rate (average / full marks). */
data class PaperDetail(val questionNo: String?, val fullScore: Float, val avgScore: Float, val scoreRate: Float)

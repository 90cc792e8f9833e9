package com.allalix.teacher.enums

/** The dashboard figures an exam can shield (keep from teachers). */
enum class ShieldType {
    GRADE_SCORE_STAT, GRADE_RANK, CLASS_SCORE_STAT
}

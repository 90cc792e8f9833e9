package com.allalix.hfs.enums

/** Exam.mode: how an exam groups its subjects. */
enum class ExamMode(val code: Int) {
    NORMAL(0),
    // 3+3
    THREE_THREE(1),
    // 3+1+2
    THREE_ONE_TWO(2),
    // 文理分科
    WEN_LI(3)
}

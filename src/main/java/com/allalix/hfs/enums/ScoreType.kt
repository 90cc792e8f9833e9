package com.allalix.hfs.enums

/** Which score the statistics use: 实际分 (0, as for a paper without grading) or 原始分. */
enum class ScoreType(val type: Int) {
    SHIJI_SCORE(0),
    YUANSHI_SCORE(1)
}

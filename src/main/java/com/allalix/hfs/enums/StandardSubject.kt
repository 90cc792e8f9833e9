/*
 * Ties each subject to its Chinese name.
 */
package com.allalix.hfs.enums

/** The subjects a class role can name. */
enum class StandardSubject(val subjectName: String) {
    CHINESE("语文"),
    MATH("数学"),
    ENGLISH("英语"),
    PHYSICS("物理"),
    CHEMISTRY("化学"),
    BIOLOGY("生物"),
    HISTORY("历史"),
    GEOGRAPHY("地理"),
    POLITICS("政治");

    companion object {
        @JvmStatic
        fun getEnum(name: String?): StandardSubject? = values().firstOrNull { it.subjectName == name }
    }
}

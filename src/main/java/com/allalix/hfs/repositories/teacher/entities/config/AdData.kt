package com.allalix.hfs.repositories.teacher.entities.config

/**
 * An ad: mode 1 opens target as a URL, mode 2 reads target as the code of a native page, opened
 * with data. image is the banner picture's address.
 */
data class AdData(val mode: Int, val target: String?, val data: Data?, val image: String?) {
    data class Data(
            val paperId: String?,
            val examId: String?,
            val classId: String?,
            val studentId: String?,
            val scoreType: Int
    )
}

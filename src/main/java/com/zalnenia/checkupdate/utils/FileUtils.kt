package com.zalnenia.checkupdate.utils

import java.io.File

object FileUtils {
    /** The folder that holds file. */
    @JvmStatic
    fun getFileDir(file: File): String = file.parent ?: ""
}

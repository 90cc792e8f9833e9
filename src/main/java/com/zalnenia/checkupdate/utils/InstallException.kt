package com.zalnenia.checkupdate.utils

/** The installer could not be opened. */
class InstallException(cause: Exception) : Exception(cause)

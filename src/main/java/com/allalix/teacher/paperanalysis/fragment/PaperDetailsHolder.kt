package com.allalix.teacher.paperanalysis.fragment

import com.allalix.hfs.repositories.teacher.entities.PaperDetail

/**
 * Hands the paper page's details to ClassAnswerScanActivity, and holds the flag that makes the
 * paper page query its details again when it becomes visible (reload(true); the page clears it).
 */
object PaperDetailsHolder {
    private var reload = false
    private var details = mutableListOf<PaperDetail>()

    fun checkReload() = reload

    fun reload(reload: Boolean) {
        this.reload = reload
    }

    fun setPaperDetails(paperDetails: MutableList<PaperDetail>) {
        details = paperDetails
    }

    fun getPaperDetails(): MutableList<PaperDetail> = details
}

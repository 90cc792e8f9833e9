package com.allalix.teacher.paperanalysis.activity

import android.content.Intent
import android.support.v4.app.FragmentActivity
import com.allalix.common.base.BaseActivity

/** 试卷讲评 of a class ("classId"), opened from the dashboard and by ad code 1002. */
class PaperAnalysisActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun gotoPaperAnalysisActivity(activity: FragmentActivity, classId: String?) {
            activity.startActivity(Intent(activity, PaperAnalysisActivity::class.java).putExtra("classId", classId))
        }
    }
}

package com.allalix.teacher.paperanalysis.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.allalix.common.base.BaseActivity
import com.allalix.hfs.cache.sharepreference.TeacherSp
import com.allalix.teacher.paperanalysis.fragment.PaperAnalysisPaperFragment

/**
 * 试卷讲评 of a class ("classId"), opened from the dashboard and by ad code 1002: the paper page for
 * the exam and paper the dashboard stored.
 */
class PaperAnalysisActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun gotoPaperAnalysisActivity(activity: FragmentActivity, classId: String?) {
            activity.startActivity(Intent(activity, PaperAnalysisActivity::class.java).putExtra("classId", classId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // A class head's stored paper id is "": then the stored exam's first paper.
            val paperId = TeacherSp.getPaperId().takeUnless { it.isNullOrEmpty() } ?: TeacherSp.getExam()?.papers?.firstOrNull()?.id
            val fragment = PaperAnalysisPaperFragment.newInstance(TeacherSp.getExamId(), paperId, paperId, intent.getStringExtra("classId"))
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }
}

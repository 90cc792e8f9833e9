/*
 * start packs the exam, paper, long paper and class ids into the intent. onCreate reads them back
 * and hands them, with PaperDetailsHolder's details, to a PaperAnalysisItemAdapter in a
 * RecyclerView built in code. Only the ids travel in the intent, so the details must be in
 * PaperDetailsHolder before start is called.
 */
package com.allalix.teacher.paperanalysis.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.allalix.common.base.BaseActivity
import com.allalix.teacher.paperanalysis.adapter.PaperAnalysisItemAdapter
import com.allalix.teacher.paperanalysis.fragment.PaperDetailsHolder

/** 班级作答扫描: the class's results per question of the paper, as PaperDetailsHolder hands them over. */
class ClassAnswerScanActivity : BaseActivity() {
    companion object {
        fun start(activity: FragmentActivity, examId: String, paperId: String, longPaperId: String, classId: String) {
            activity.startActivity(Intent(activity, ClassAnswerScanActivity::class.java).putExtra("examId", examId)
                    .putExtra("paperId", paperId).putExtra("longPaperId", longPaperId).putExtra("classId", classId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes "", so the adapter never receives null for an id.
        val extra = { key: String -> intent.getStringExtra(key) ?: "" }
        val itemAdapter = PaperAnalysisItemAdapter(this, extra("examId"), extra("paperId"), extra("longPaperId"), extra("classId"))
        itemAdapter.list = PaperDetailsHolder.getPaperDetails()
        setContentView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@ClassAnswerScanActivity)
            adapter = itemAdapter
        })
    }
}

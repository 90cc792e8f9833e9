/*
 * Binds each PaperDetail in list to an item_paper_analysis row: the question label from
 * paper_question_no, the average over the full score, and the score rate as a percentage. Numbers
 * go through CommonUtils.formatFloat. Rows are inflated with the activity's inflater, and each
 * bind looks up its views by id.
 */
package com.allalix.teacher.paperanalysis.adapter

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.allalix.hfs.repositories.teacher.entities.PaperDetail
import com.allalix.teacher.R
import com.allalix.utils.CommonUtils

/** The questions of a paper for a class (exam, paper and class ids): number, average / full marks and score rate. */
class PaperAnalysisItemAdapter(private val activity: FragmentActivity, examId: String, paperId: String, longPaperId: String, classId: String)
    : RecyclerView.Adapter<PaperAnalysisItemAdapter.Holder>() {

    var list: MutableList<PaperDetail> = mutableListOf()
        set(value) {
            field = value
            // Assigning a new list redraws every row; changing the current list in place sends no
            // notification, so the rows stay stale.
            notifyDataSetChanged()
        }

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(activity).inflate(R.layout.item_paper_analysis, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        with(holder.itemView) {
            findViewById<TextView>(R.id.questionTv).text = activity.getString(R.string.paper_question_no, item.questionNo)
            // formatFloat drops trailing zeros: an average of 7.5 out of 10.0 shows "7.5/10".
            findViewById<TextView>(R.id.avgScoreTv).text = "${CommonUtils.formatFloat(item.avgScore)}/${CommonUtils.formatFloat(item.fullScore)}"
            // scoreRate is a fraction: 0.5 is multiplied to 50 and shows "50%".
            findViewById<TextView>(R.id.scoreRateTv).text = "${CommonUtils.formatFloat(item.scoreRate * 100)}%"
        }
    }
}

/*
 * Feeds a ViewPager with one analysis fragment per exam paper, optionally preceded by an
 * all-subject page. updateExam stores the exam and its paper list, then asks the pager to refresh.
 * getCount, getPageTitle and getItem all map pager positions onto that list, shifting by one when
 * isAll is set. setAll changes that layout without notifying the pager itself.
 */
package com.allalix.teacher.learnanalysis.adapter

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import com.allalix.common.base.BaseFragment
import com.allalix.hfs.repositories.teacher.entities.Exam
import com.allalix.teacher.learnanalysis.fragment.LearnAnalysisAllSubjectFragment
import com.allalix.teacher.learnanalysis.fragment.LearnAnalysisNewSingleSubjectFragment

class LearnAnalysisSubjectAdapter(isAll: Boolean, private val context: Context, fm: FragmentManager?) : FragmentStatePagerAdapter(fm) {

    private var isAll: Boolean = false
    private var papers: List<Exam.PapersBean>? = null
    private var exam: Exam? = null

    init {
        this.isAll = isAll
    }

    fun updateExam(exam: Exam?) {
        this.exam = exam
        papers = exam?.papers
        notifyDataSetChanged()
    }

    override fun getCount(): Int {

        return if (isAll) {
            // With three papers and isAll set, this gives four pages; a null list gives no pages
            // at all.
            if (papers != null) papers!!.size + 1 else 0
        } else {
            if (papers != null) papers!!.size else 0
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        if (isAll) {
            // Position 0 is the fixed all-subject tab, so later positions read papers[position -
            // 1], e.g. position 1 shows papers[0].
            return if (position == 0) {
                "全科"
            } else {
                if (papers != null) {
                    papers!![position - 1]?.subject
                } else {
                    null
                }
            }
        } else {
            return if (papers != null) {
                papers!![position]?.subject
            } else {
                null
            }
        }

    }

    fun setAll(isAll: Boolean) {
        this.isAll = isAll
    }

    override fun getItem(position: Int): Fragment {
        var fragment: BaseFragment? = null
        if (isAll) {
            if (position == 0) {
                // At position 0 this always picks the first paper's name when the list is
                // non-empty, and an empty string otherwise.
                var returnScore = if (papers != null && papers!!.size > 0 && position < papers!!.size)
                    papers!![position]?.name
                else
                    ""
                fragment = LearnAnalysisAllSubjectFragment.newInstance(exam?.id.toString(), "", "", "", exam, returnScore)
            } else {
                var returnScore = papers?.get(position-1)?.name
                // A missing paper or field falls back to selectType 1 and gradingType 0.
                fragment = LearnAnalysisNewSingleSubjectFragment.newInstance(exam?.id.toString(), papers?.get(position-1)?.id, papers?.get(position-1)?.paper,
                        papers?.get(position-1)?.subject, exam,papers?.get(position-1)?.selectType ?: 1,papers?.get(position-1)?.gradingType ?: 0,returnScore)
            }
        } else {
            var returnScore = papers?.get(position)?.name
            fragment = LearnAnalysisNewSingleSubjectFragment.newInstance(exam?.id.toString(), papers?.get(position)?.id, papers?.get(position)?.paper,
                    papers?.get(position)?.subject, exam,papers?.get(position)?.selectType ?: 1,papers?.get(position)?.gradingType ?: 0,returnScore)
        }
        return fragment!!

    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged discard and rebuild every page, so
     * fragments pick up the new exam.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }


}

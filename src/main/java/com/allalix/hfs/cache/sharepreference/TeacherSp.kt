/*
 * A single-object store over teacher_sp. It keeps plain strings for ids, role and grade name, and
 * stores whole objects (exam config, selected class, exam, classes, statistics) as JSON through
 * JsonUtils. The getters marked @JvmStatic are callable from Java as static methods on TeacherSp.
 */
package com.allalix.hfs.cache.sharepreference

import com.allalix.hfs.repositories.teacher.entities.Classes
import com.allalix.hfs.repositories.teacher.entities.Exam
import com.allalix.hfs.repositories.teacher.entities.SubjectStatistics
import com.allalix.hfs.repositories.teacher.entities.config.ExamConfigList
import com.allalix.hfs.utils.JsonUtils

/**
 * The teacher's data and the dashboard's choices; objects are kept as JSON.
 */
object TeacherSp : BaseSp("teacher_sp") {

    @JvmStatic
    fun getTeacherInfo(): String? = getString("teacher_info")
    fun setTeacherInfo(json: String?) = putString("teacher_info", json)

    @JvmStatic
    fun getExamId(): String? = getString("exam_id")
    /**
     * Unlike setPaperId, this takes a non-null id.
     */
    fun setExamId(examId: String) = putString("exam_id", examId)

    @JvmStatic
    fun getPaperId(): String? = getString("paper_id")
    fun setPaperId(paperId: String?) = putString("paper_id", paperId)

    /**
     * The object is parsed from the stored JSON on each call, and changes made to it stay unsaved
     * until saveConfigList writes it back.
     */
    fun getConfigList(): ExamConfigList? = JsonUtils.fromJson(getString("config_list"), ExamConfigList::class.java)
    fun saveConfigList(config: ExamConfigList?) = putString("config_list", JsonUtils.toJson(config))

    /** The selected class, as the JSON of the whole Classes. */
    fun getSelectedClassId(): String? = getString("selected_class")
    /**
     * Despite the name, the getter returns that whole JSON text, not an id.
     */
    fun setSelectedClassId(classes: Classes?) = putString("selected_class", JsonUtils.toJson(classes))

    fun getRole(): String? = getString("role")

    fun setGradeName(gradeName: String?) = putString("grade_name", gradeName)

    /**
     * Like getConfigList, this parses on every call, and only setExam saves changes.
     */
    fun getExam(): Exam? = JsonUtils.fromJson(getString("exam"), Exam::class.java)
    fun setExam(exam: Exam?) = putString("exam", JsonUtils.toJson(exam))

    fun setClasses(classes: Classes?) = putString("classes", JsonUtils.toJson(classes))

    fun getIsModeTipShowed(): Boolean = getBoolean("mode_tip_showed")
    /**
     * An unset key reads false, so the tip counts as not yet shown.
     */
    fun setIsModeTipShowed(showed: Boolean) = putBoolean("mode_tip_showed", showed)

    fun setIsLinkFromHomePage(fromHome: Boolean) = putBoolean("link_from_home", fromHome)

    fun setStatistics(statistics: SubjectStatistics?) = putString("statistics", JsonUtils.toJson(statistics))

    fun setGradeTopNType(topN: Int) = putInt("grade_top_n", topN)
}

package com.allalix.hfs.repositories.teacher.service

import com.allalix.hfs.repositories.YxHttpResult
import com.allalix.hfs.repositories.teacher.entities.ExamInfo
import com.allalix.hfs.repositories.teacher.entities.ExamList
import com.allalix.hfs.repositories.teacher.entities.FxExamList
import com.allalix.hfs.repositories.teacher.entities.SubjectStatistics
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Query

/** The dashboard's data: the teacher's classes, their exams and statistics, the school's exams. */
interface HomeService {
    /** Each class of the teacher with its latest exam. */
    @GET("teacher/classes/latest")
    fun classesLatestExam(): Flowable<YxHttpResult<List<ExamInfo>>>

    /** A class's exams for the teacher's role there, newest first; no data when it has none. */
    @GET("class/exams")
    fun classExams(@Query("classId") classId: String?): Flowable<YxHttpResult<ExamList>>

    /** How many parents of a class have not joined yet. */
    @GET("class/invite")
    fun inviteCount(@Query("classId") classId: String?): Flowable<YxHttpResult<Int>>

    /** The size of the grade's top group (年级前N名) of an exam, or of one paper. */
    @GET("exam/topn")
    fun topCount(@Query("examId") examId: String?, @Query("paperId") paperId: String?): Flowable<YxHttpResult<Int>>

    /** A class's statistics in an exam: all subjects, or the one paper given. */
    @GET("exam/statistics")
    fun statistics(@Query("examId") examId: String?, @Query("classId") classId: String?,
                   @Query("paperId") paperId: String?, @Query("scoreType") scoreType: Int?): Flowable<YxHttpResult<SubjectStatistics>>

    /** The school's analysed exams, newest first, and how many exams it has. */
    @GET("school/exams/latest")
    fun latestExams(): Flowable<YxHttpResult<FxExamList>>

    @GET("school/exams")
    fun schoolExams(): Flowable<YxHttpResult<ExamList>>
}

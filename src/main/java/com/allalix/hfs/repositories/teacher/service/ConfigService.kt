/*
 * Retrofit interface fetching the exam configuration, such as the AI entry's visibility, with one
 * parameterless GET.
 */
package com.allalix.hfs.repositories.teacher.service

import com.allalix.hfs.repositories.YxHttpResult
import com.allalix.hfs.repositories.teacher.entities.config.ExamConfigList
import io.reactivex.Flowable
import retrofit2.http.GET

interface ConfigService {
    @GET("config/exam")
    fun configs(): Flowable<YxHttpResult<ExamConfigList>>
}

/*
 * Retrofit interface that fetches the teacher's profile, classes and roles with one parameterless
 * GET.
 */
package com.allalix.hfs.repositories.teacher.service

import com.allalix.hfs.repositories.YxHttpResult
import com.allalix.hfs.repositories.teacher.entities.TeacherInfo
import io.reactivex.Flowable
import retrofit2.http.GET

interface TeacherService {
    @GET("teacher/info")
    fun getTeacherInfo(): Flowable<YxHttpResult<TeacherInfo>>
}

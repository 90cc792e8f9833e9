/*
 * Retrofit interface for the banners: position goes as a query parameter, and each AdData says how
 * its banner opens.
 */
package com.allalix.hfs.repositories.teacher.service

import com.allalix.hfs.repositories.YxHttpResult
import com.allalix.hfs.repositories.teacher.entities.config.AdData
import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Query

interface AdService {
    /** The ads of a banner position. */
    @GET("ad/list")
    fun ads(@Query("position") position: Int): Flowable<YxHttpResult<List<AdData>>>
}

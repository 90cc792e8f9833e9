/*
 * Retrofit interface that posts one ActionReq as the JSON body and answers the server's
 * YxHttpResult as a Flowable.
 */
package com.allalix.hfs.repositories.teacher.service

import com.allalix.hfs.repositories.YxHttpResult
import com.allalix.hfs.repositories.teacher.entities.ActionReq
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

interface ActionService {
    @POST("action")
    fun postAction(@Body req: ActionReq): Flowable<YxHttpResult<Any>>
}

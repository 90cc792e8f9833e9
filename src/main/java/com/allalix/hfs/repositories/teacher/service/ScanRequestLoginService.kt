package com.allalix.hfs.repositories.teacher.service

import com.allalix.hfs.repositories.YxHttpResult
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

interface ScanRequestLoginService {
    /** Confirms the web sign-in named by a scanned QR code. */
    @POST("scan/login")
    fun scanLogin(@Body data: String): Flowable<YxHttpResult<Any>>
}

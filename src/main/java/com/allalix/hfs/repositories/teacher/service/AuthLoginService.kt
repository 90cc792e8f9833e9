package com.allalix.hfs.repositories.teacher.service

import com.allalix.hfs.repositories.YxHttpResult
import com.allalix.hfs.repositories.yuejuan.entities.AuthLoginResult
import com.allalix.hfs.repositories.yuejuan.entities.ImageVerifyReq
import com.allalix.hfs.repositories.yuejuan.entities.ImageVerifyResult
import com.allalix.hfs.repositories.yuejuan.entities.LoginResult
import com.allalix.hfs.repositories.yuejuan.entities.LoginVerifyReq
import com.allalix.hfs.repositories.yuejuan.entities.LoginVerifyResult
import com.allalix.hfs.repositories.yuejuan.entities.PhoneLogin
import com.allalix.hfs.repositories.yuejuan.entities.PictureLoginReq
import com.allalix.hfs.repositories.yuejuan.entities.VerifyCodeReq
import com.allalix.hfs.repositories.yuejuan.entities.VerifyCodeResult
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Sign-in: loginVerify checks the password and opens a sign-in (its authorization), the captcha
 * and SMS steps follow, and a login answers the session token.
 */
interface AuthLoginService {
    /** The schools an account signs in to (account, password, platform). */
    @POST("auth/accounts")
    fun queryAccount(@Body req: Map<String, String>): Flowable<YxHttpResult<List<AuthLoginResult>>>

    @POST("auth/verify")
    fun loginVerify(@Body req: LoginVerifyReq): Flowable<YxHttpResult<LoginVerifyResult>>

    /** The captcha image (base64 PNG) for a new code stored under req.captchaCode. */
    @POST("auth/captcha/image")
    fun fetchImageVerify(@Body req: ImageVerifyReq): Flowable<YxHttpResult<String>>

    /** Checks req.captchaCode as the typed image code. */
    @POST("auth/captcha/verify")
    fun verifyImageCaptcha(@Body req: ImageVerifyReq): Flowable<YxHttpResult<ImageVerifyResult>>

    @POST("auth/sms")
    fun getVerifyCode(@Body req: VerifyCodeReq): Flowable<YxHttpResult<VerifyCodeResult>>

    @POST("auth/login/picture")
    fun pictureLogin(@Body req: PictureLoginReq): Flowable<YxHttpResult<LoginResult>>

    @POST("auth/login/phone")
    fun phoneLogin(@Body req: PhoneLogin): Flowable<YxHttpResult<LoginResult>>
}

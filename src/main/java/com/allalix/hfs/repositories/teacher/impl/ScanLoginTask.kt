/*
 * Gathers the scan-login, authentication and teacher service calls behind one class. The three
 * service instances are created once, when the class is constructed. Most methods pack their
 * arguments into a request object and return the service's Flowable without subscribing, so the
 * caller decides when each request runs. The class keeps no other state between calls.
 */
package com.allalix.hfs.repositories.teacher.impl

import com.allalix.hfs.net.core.ServiceCreator
import com.allalix.hfs.repositories.YxHttpResult
import com.allalix.hfs.repositories.teacher.entities.TeacherInfo
import com.allalix.hfs.repositories.teacher.service.AuthLoginService
import com.allalix.hfs.repositories.teacher.service.ScanRequestLoginService
import com.allalix.hfs.repositories.teacher.service.TeacherService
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

class ScanLoginTask {

    private var scanRequestLoginService: ScanRequestLoginService = ServiceCreator.create(ScanRequestLoginService::class.java)

    private var authLoginService: AuthLoginService = ServiceCreator.create(AuthLoginService::class.java)

    private val teacherService: TeacherService = ServiceCreator.create(TeacherService::class.java)


    /**
     * The scan data string goes to the service as given, with no request object around it.
     */
    fun requestScanLogin(data :String): Flowable<YxHttpResult<Any>> = scanRequestLoginService.scanLogin(data)


    /**
     * The request object takes authorization, platform and prod in the same order as the
     * parameters.
     */
    fun requestVerifyCode(authorization :String,platform :String,prod :String): Flowable<YxHttpResult<VerifyCodeResult>> = authLoginService.getVerifyCode(VerifyCodeReq(authorization,platform,prod))


    /**
     * This method and requestImageVerify build an identical ImageVerifyReq and differ only in
     * which service method receives it. prod has no default and comes last, so a caller relying on
     * the defaults must pass prod by name.
     */
    fun checkImageVerify(captchaCode :String ="", authorization :String="", platform :String="",prod :String): Flowable<YxHttpResult<ImageVerifyResult>> = authLoginService.verifyImageCaptcha(ImageVerifyReq(captchaCode,authorization,platform,prod))


    fun requestImageVerify(captchaCode :String ="",authorization :String="",platform :String="", prod :String): Flowable<YxHttpResult<String>> = authLoginService.fetchImageVerify(ImageVerifyReq(captchaCode,authorization,platform,prod))


    /**
     * PhoneLogin receives the arguments positionally in parameter order, so changing the order on
     * either side swaps fields.
     */
    fun loginByPhone(authorization :String="",captchaValue :String="", phone :String="", mobileCode :String="", platform :String="", prod :String): Flowable<YxHttpResult<LoginResult>> = authLoginService.phoneLogin(PhoneLogin(authorization, captchaValue, phone, mobileCode, platform, prod))


    /**
     * phone comes after mobileCode here, unlike in loginByPhone, and PictureLoginReq is filled in
     * this same order.
     */
    fun loginByPicture(authorization :String="", captchaCode :String="",captchaValue :String="", mobileCode :String="", phone :String="", platform :String="", prod :String): Flowable<YxHttpResult<LoginResult>> = authLoginService.pictureLogin(
        PictureLoginReq(authorization, captchaCode, captchaValue, mobileCode, phone, platform, prod))


    /**
     * mobileCode is moved to the front of LoginVerifyReq, so the parameter order and the request
     * object's order differ.
     */
    fun verifyLogin(account :String="", password :String="", mobileCode :String="", domain :String="", platform :String="", prod :String): Flowable<YxHttpResult<LoginVerifyResult>> = authLoginService.loginVerify(LoginVerifyReq(mobileCode, account, password, domain, platform, prod))


    /**
     * Takes no arguments and returns the service's TeacherInfo result directly.
     */
    fun getTeacherInfo(): Flowable<YxHttpResult<TeacherInfo>> = teacherService.getTeacherInfo()

}

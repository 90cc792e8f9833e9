/*
 * Drives the login screens and the silent re-login through ScanLoginTask. Every call goes through
 * request(), which hands the data to onSuccess, or toasts a refusal's message and passes its code
 * to onFail, or passes -1 on a network error. Both login paths end in the Context overload of
 * login, which saves the session, fetches TeacherInfo in the same chain and stores it. account and
 * password must first be set by userInfoVerify or the fragment login, because save() writes those
 * fields.
 */
package com.allalix.yuejuan.login.presenter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v4.app.Fragment
import android.util.Base64
import com.allalix.common.base.rxjava.YxSchedulers
import com.allalix.common.base.rxjava.YxSubscriber
import com.allalix.hfs.cache.sharepreference.BaseSp
import com.allalix.hfs.cache.sharepreference.CommonSp
import com.allalix.hfs.cache.sharepreference.TeacherSp
import com.allalix.hfs.cache.sharepreference.YueJuanSp
import com.allalix.hfs.net.core.ServiceCreator
import com.allalix.hfs.repositories.YxHttpResult
import com.allalix.hfs.repositories.teacher.entities.TeacherInfo
import com.allalix.hfs.repositories.teacher.impl.ScanLoginTask
import com.allalix.hfs.repositories.teacher.service.AuthLoginService
import com.allalix.hfs.repositories.yuejuan.entities.AuthLoginResult
import com.allalix.hfs.repositories.yuejuan.entities.LoginResult
import com.allalix.hfs.repositories.yuejuan.entities.LoginVerifyResult
import com.allalix.hfs.utils.JsonUtils
import com.allalix.utils.ToastUtils
import com.allalix.yuejuan.login.R
import com.allalix.yuejuan.login.activity.LoginActivity
import com.allalix.yuejuan.login.contract.LoginContract
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import java.util.UUID

/**
 * Sign-in: the password check (userInfoVerify), then, when asked for, the image captcha and the
 * SMS code, then the login. A login stores the account and session and fetches the teacher's
 * info before the view goes on. A refusal is shown as the server's message and handed to onFail
 * as its code (8: the login is refused).
 */
class LoginYueJuanPresenter(private val view: LoginContract.LoginView?) {
    /**
     * Created on first use and shared by every request of this presenter.
     */
    private val task by lazy { ScanLoginTask() }
    /**
     * Kept from the last verify step so that save() can store the credentials once a later login
     * succeeds.
     */
    private var account = ""
    private var password = ""

    fun queryAccount(activity: LoginActivity, account: String, pwd: String, platform: String,
                     onSuccess: (List<AuthLoginResult>) -> Unit, onFail: (Int) -> Unit) {
        // queryAccount goes through AuthLoginService directly rather than through the task, and it
        // sends no PROD value.
        val req = mapOf("account" to account, "password" to pwd, "platform" to platform)
        activity.addDisposable(request(activity, ServiceCreator.create(AuthLoginService::class.java).queryAccount(req), onSuccess, onFail))
    }

    fun userInfoVerify(activity: LoginActivity, account: String, pwd: String, schoolId: String, platform: String,
                       onSuccess: (LoginVerifyResult) -> Unit, onFail: (Int) -> Unit) {
        this.account = account
        password = pwd
        // Records the credentials before the check, so that a captcha or SMS login later in the
        // flow saves the same account.
        activity.addDisposable(request(activity, task.verifyLogin(account, pwd, "", schoolId, platform, PROD), onSuccess, onFail))
    }

    /**
     * Each new captcha gets a fresh random key. The key is handed back through onSuccess so that
     * refreshCaptcha and verifyCaptcha can reuse it.
     */
    fun requestCaptcha(activity: LoginActivity, authorization: String, platform: String,
                       onSuccess: (String, Bitmap) -> Unit, onFail: (Int) -> Unit) =
            refreshCaptcha(activity, UUID.randomUUID().toString(), authorization, platform, onSuccess, onFail)

    /** A new code under captchaKey, drawn as an image. */
    fun refreshCaptcha(activity: LoginActivity, captchaKey: String, authorization: String, platform: String,
                       onSuccess: (String, Bitmap) -> Unit, onFail: (Int) -> Unit) {
        activity.addDisposable(request(activity, task.requestImageVerify(captchaKey, authorization, platform, PROD), { image ->
            val bytes = Base64.decode(image, Base64.DEFAULT)
            onSuccess(captchaKey, BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
        }, onFail))
    }

    /**
     * login: logs in with the captcha (none when it isn't asked for); otherwise checks the
     * captcha and has the SMS code sent.
     */
    fun verifyCaptcha(activity: LoginActivity, authorization: String, captchaKey: String, captchaCode: String,
                      mobileCode: String, phone: String, platform: String,
                      onSuccess: () -> Unit, onFail: (Int) -> Unit, login: Boolean) {
        // In login mode the captcha answer goes straight into loginByPicture, and no SMS code is
        // requested.
        if (login) {
            login(activity, task.loginByPicture(authorization, captchaKey, captchaCode, mobileCode, phone, platform, PROD), onSuccess, onFail)
            return
        }
        // The SMS code is requested only after the captcha check succeeds; a refusal at either
        // step goes to the same onFail.
        activity.addDisposable(request(activity, task.checkImageVerify(captchaCode, authorization, platform, PROD), {
            activity.addDisposable(request(activity, task.requestVerifyCode(authorization, platform, PROD), {
                activity.toast("验证码已发送至 $phone")
                onSuccess()
            }, onFail))
        }, onFail))
    }

    fun verifySmsCode(activity: LoginActivity, authorization: String, smsCode: String, phone: String,
                      mobileCode: String, platform: String, onSuccess: () -> Unit, onFail: (Int) -> Unit) =
            login(activity, task.loginByPhone(authorization, smsCode, phone, mobileCode, platform, PROD), onSuccess, onFail)

    /**
     * Logs in again with the saved account; callback gets 0 once logged in, else the refusal's
     * code. Without a ticket there was no login to renew: 8. A fragment not attached yet (the first
     * load) uses the application's context.
     */
    fun login(fragment: Fragment, account: String?, password: String?, schoolId: String?, ticket: String?,
              callback: (Int) -> Unit) {
        // An unattached fragment has no context, so the application context is used for strings
        // and toasts.
        val context = fragment.context ?: BaseSp.appContext
        // With no stored ticket there is no session to renew, and 8 is reported without any
        // request.
        if (ticket.isNullOrEmpty()) {
            callback(8)
            return
        }
        this.account = account ?: ""
        this.password = password ?: ""
        val platform = context.getString(R.string.users_platform)
        request(context, task.verifyLogin(this.account, this.password, "", schoolId ?: "", platform, PROD), { result ->
            if (result.needCaptchaCode || result.needPhoneCode) {
                callback(8)
            } else {
                // Only the authorization and mobileCode from the verify step are passed; this path
                // runs only when no captcha or phone code is needed.
                login(context, task.loginByPicture(result.authorization, mobileCode = result.mobileCode,
                        platform = platform, prod = PROD), { callback(0) }, callback)
            }
        }, callback)
    }

    private fun login(activity: LoginActivity, flowable: Flowable<YxHttpResult<LoginResult>>,
                      onSuccess: () -> Unit, onFail: (Int) -> Unit) {
        // The cast selects the private Context overload, so the call does not recurse into this
        // LoginActivity overload.
        activity.addDisposable(login(activity as Context, flowable, {
            onSuccess()
            // The caller's onSuccess runs first; the view then opens the password reset or goes
            // on, and a null view skips this step.
            view?.run { if (mustChangePassword()) openResetPassword() else onLoginSuccess() }
        }, onFail))
    }

    @Suppress("UNCHECKED_CAST")
    private fun login(context: Context, flowable: Flowable<YxHttpResult<LoginResult>>,
                      onSuccess: () -> Unit, onFail: (Int) -> Unit): Disposable =
            request(context, flowable.flatMap { result ->
                if (result.isSuccess) {
                    save(result.data)
                    task.getTeacherInfo()
                } else {
                    // A refused login becomes a TeacherInfo-typed result so that request() reports
                    // its message and code. request() reads data only on success, so the cast
                    // result is never read as TeacherInfo.
                    Flowable.just(result as YxHttpResult<TeacherInfo>)
                }
            }, { info ->
                TeacherSp.setTeacherInfo(JsonUtils.toJson(info))
                // Stores the first class's id as an Int: "1203" stores 1203, while no classes or a
                // non-numeric id store -1.
                CommonSp.setClassId(info.classes?.firstOrNull()?.id?.toIntOrNull() ?: -1)
                onSuccess()
            }, onFail)

    /**
     * Runs inside the flatMap, before TeacherInfo is fetched, so the session is saved even if that
     * second request fails.
     */
    private fun save(result: LoginResult) {
        CommonSp.setAccount(account)
        CommonSp.setPassword(password)
        CommonSp.setSchoolId(result.schoolId)
        CommonSp.setTicket(result.ticket)
        CommonSp.setUserId(result.userId)
        CommonSp.setToken(result.token)
        CommonSp.setAdmin(result.admin)
        CommonSp.setLoginStatus(true)
        YueJuanSp.setUserInfo(JsonUtils.toJson(result.user))
    }

    private fun <T> request(context: Context, flowable: Flowable<YxHttpResult<T>>,
                            onSuccess: (T) -> Unit, onFail: (Int) -> Unit): Disposable =
            flowable.compose(YxSchedulers.io_main()).subscribeWith(object : YxSubscriber<YxHttpResult<T>>() {
                override fun _onNext(t: YxHttpResult<T>) {
                    if (t.isSuccess) {
                        onSuccess(t.data)
                    } else {
                        ToastUtils.show(context, t.msg)
                        onFail(t.code)
                    }
                }

                // A transport error is shown as a fixed network message and reported as -1, apart
                // from any server code.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    ToastUtils.show(context, "网络异常，请稍后重试")
                    onFail(-1)
                }
            })

    companion object {
        // The product value sent with every ScanLoginTask call.
        private const val PROD = "teacher"
    }
}

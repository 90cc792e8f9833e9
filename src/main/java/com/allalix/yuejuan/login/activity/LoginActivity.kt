/*
 * Runs the account-and-password login screen. It checks the fields and asks the presenter which
 * schools match. If several match, the user picks one; then a verification step runs that may show
 * an image-captcha and SMS dialog. The LoginContract.LoginView methods it implements, such as
 * onLoginSuccess and openResetPassword, handle the outcome. The agreement flag gates the login
 * button. The captchaKey field is shared by the captcha request, refresh and verify calls, so each
 * verify sends the key of the image last loaded. The nested callback classes keep a reference to
 * the activity and use its presenter, captchaKey and needChangePwd directly.
 */
package com.allalix.yuejuan.login.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zalnenia.checkupdate.UpdateHelper
import com.allalix.common.RouterTable
import com.allalix.common.base.BaseActivity
import com.allalix.common.umeng.EventUtils
import com.allalix.common.view.YxEditText
import com.allalix.common.view.dialog.SelectSchoolDialog
import com.allalix.common.web.WebViewActivity
import com.allalix.hfs.cache.sharepreference.CommonSp
import com.allalix.hfs.repositories.yuejuan.entities.AuthLoginResult
import com.allalix.hfs.repositories.yuejuan.entities.LoginVerifyResult
import com.allalix.utils.TimeCount
import com.allalix.utils.ToastUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yuejuan.login.R
import com.allalix.yuejuan.login.contract.LoginContract
import com.allalix.yuejuan.login.presenter.LoginYueJuanPresenter
import com.allalix.yuejuan.login.utils.TestAccountUtil
import com.allalix.yxdnaui.CustomDialogView
import com.allalix.yxdnaui.customDialog

@Route(path = RouterTable.Login.LOGIN_ACTIVITY_PATH)
class LoginActivity:BaseActivity(),LoginContract.LoginView,
        YxEditText.OnTextClearListener{


    /**
     * Cancelled and cleared in onDestroy, so a running countdown does not outlive the screen.
     */
    private var smsTimer: TimeCount? = null
    /**
     * Mirrors the agreement icon; only updateAgreementIcon flips it. It starts false, so the user
     * must tap the icon once before the login button will call attemptLogin.
     */
    private var agreementChecked: Boolean = false
    /**
     * Overwritten from every LoginVerifyResult in UserInfoVerifyCallback and reported through
     * mustChangePassword; false until a verification response arrives.
     */
    private var needChangePwd: Boolean = false
    /**
     * Built at field initialisation with this activity as its view, and left public so the nested
     * callback classes can reach it through their activity reference.
     */
    var presenter = LoginYueJuanPresenter(this)
    /**
     * Key of the captcha image currently on screen, replaced whenever requestCaptcha or
     * refreshCaptcha returns a new image. Empty until the first captcha is fetched.
     */
    private var captchaKey = ""
    override fun mustChangePassword(): Boolean {
        return needChangePwd
    }

    /**
     * Saves the test account first, while the fields still hold the credentials. It then opens the
     * main screen and finishes, so Back does not return to the login form.
     */
    override fun onLoginSuccess() {
        saveTestAccount()
        ARouter.getInstance().build(RouterTable.Main.MAIN_ACTIVITY_PATH).navigation()
        finish()
    }

    override fun showAccountEmpty() {
        showToast(R.string.login_account_is_empty)
    }

    override fun clearPasswordField() {
        EventUtils.onEvent(this, "uc_dl_Bzhqc")//清空按钮
        findViewById<YxEditText>(R.id.loginPwdEt).setText("")
    }

    /**
     * Finishing right after starting ResetPwdActivity removes the login form from the back stack.
     */
    override fun openResetPassword() {
        //修改密码的功能
        val intent = Intent(this, ResetPwdActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun showPasswordEmpty() {
        showToast(R.string.login_password_is_empty)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Runs before initListeners, so unchecking yuejuanCb and sandboxCb here does not fire
        // ReleaseSaveListener or ReleaseDebugListener, and the CommonSp flags they write stay as
        // they were.
        hideReleaseControls()
        initListeners()
        // Runs after the listeners are set, so the prefilled text goes through the same field
        // setup as typed text.
        restoreSavedAccount()
        findViewById<LinearLayout>(R.id.llAccountHelp).visibility = View.GONE
        checkVersion()
        // Rejects an insert whose source is exactly one space, such as a press of the space key. A
        // pasted "ab c" is not exactly " " and passes; readAccount strips its spaces later.
        val filter = InputFilter { source, _, _, _, _, _ ->
            if (source.toString() == " ") "" else null
        }
        findViewById<YxEditText>(R.id.loginAccountEt).setFilters(arrayOf(filter))
    }

    private fun checkVersion() {
        UpdateHelper.checkUpdate(this, 0, false, true,
                null,
                {},
                null, null, null)
    }

    /**
     * Handles the TestAccountActivity result started with request code 222. The extra must be a
     * TestAccountUtil.Account; anything else leaves the fields unchanged. Account, password and
     * description are all filled from it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK && requestCode == 222) {
            data?.getSerializableExtra("curAccount")?.let { data ->
                (data as? TestAccountUtil.Account)?.let { t ->
                    findViewById<YxEditText>(R.id.loginAccountEt).setText(t.account)
                    findViewById<YxEditText>(R.id.loginPwdEt).setText(t.pwd)
                    findViewById<YxEditText>(R.id.testAccountDesc).setText(t.desc)

                }
            }
        }
    }

    /**
     * Prefills only when both an account and a password are stored; a saved account without a
     * password leaves both fields empty.
     */
    private fun restoreSavedAccount() {
        if (!TextUtils.isEmpty(CommonSp.getAccount()) && !TextUtils.isEmpty(CommonSp.getPassword()))  {
            findViewById<YxEditText>(R.id.loginAccountEt).setText(CommonSp.getAccount())
            findViewById<YxEditText>(R.id.loginPwdEt).setText(CommonSp.getPassword())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        smsTimer?.cancel()
        smsTimer = null
    }

    /**
     * Toggles the flag and shows the icon for the new state: true becomes false with the unchecked
     * icon, and false becomes true with the checked icon.
     */
    private fun updateAgreementIcon() {
        if (agreementChecked) {
            findViewById<ImageView>(R.id.agreementIv).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_uncheck_status))
            agreementChecked = false
        } else {
            findViewById<ImageView>(R.id.agreementIv).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_check_status))
            agreementChecked = true
        }
    }

    private fun initListeners() {
        initAgreementText()
        // Sends the releaseCb state to the picker and uses request code 222, which
        // onActivityResult matches.
        findViewById<Button>(R.id.btnTestAccount).onClick {
            val i = Intent(this@LoginActivity, TestAccountActivity::class.java)
            i.putExtra("isReleaseTest", findViewById<CheckBox>(R.id.releaseCb).isChecked)
            startActivityForResult(i,222)
        }
        findViewById<Button>(R.id.loginBtn).onClick {
            if (agreementChecked) {
                attemptLogin()
            } else {
                ToastUtils.show(getContext(), "请先勾选协议后再登录")
            }
        }
        // Passes the whitespace-stripped account as login_name only when something was typed.
        findViewById<TextView>(R.id.forgetPwdTv).onClick {
            val intent = Intent(this@LoginActivity, ForgetPasswordActivity::class.java)

            var account = readAccount()
            if (account.isNotEmpty()) {
                intent.putExtra("login_name", account)
            }


            startActivity(intent)
        }
        // The hidden environment checkboxes each write their own flag to CommonSp the moment they
        // change.
        findViewById<YxEditText>(R.id.loginAccountEt).setOnTextClearListener(this)
        findViewById<CheckBox>(R.id.releaseCb).setOnCheckedChangeListener(ReleaseCheckedListener(this))
        findViewById<CheckBox>(R.id.sandboxCb).setOnCheckedChangeListener(ReleaseDebugListener)
        findViewById<CheckBox>(R.id.yuejuanCb).setOnCheckedChangeListener(ReleaseSaveListener)
        findViewById<ImageView>(R.id.agreementIv).onClick {

            updateAgreementIcon()



        }
    }

    private fun hideReleaseControls() {
        findViewById<CheckBox>(R.id.releaseCb).visibility = View.GONE
        findViewById<CheckBox>(R.id.yuejuanCb).visibility = View.GONE
        findViewById<CheckBox>(R.id.yuejuanCb).isChecked = false
        findViewById<CheckBox>(R.id.sandboxCb).visibility = View.GONE
        findViewById<CheckBox>(R.id.sandboxCb).isChecked = false
        findViewById<CheckBox>(R.id.huidu).visibility = View.GONE
        findViewById<LinearLayout>(R.id.saveTestAccountLl).visibility = View.GONE
    }

    /**
     * Removes every whitespace character, so " ab c\t" gives "abc". An all-space entry becomes
     * empty and is then treated as a missing account.
     */
    private fun readAccount(): String {
        val content = findViewById<YxEditText>(R.id.loginAccountEt)?.text.toString()
        return if (content.isNotEmpty()) {
            content.replace("\\s".toRegex(), "")
        } else {
            ""
        }
    }

    /**
     * Checks the account before the password, so only the first missing field is reported. A
     * password of only spaces counts as empty. The analytics event fires only after both checks
     * pass.
     */
    private fun attemptLogin() {
        if (TextUtils.isEmpty(readAccount())) {
            showAccountEmpty()
            return
        }

        if (TextUtils.isEmpty(findViewById<YxEditText>(R.id.loginPwdEt).text.toString().trim())) {
            showPasswordEmpty()
            return
        }

        EventUtils.onEvent(this, "uc_dl_Bdl")//点击登录埋点

        loginByAccount()
    }

    /**
     * Stores the environment flag, the stripped account, the untrimmed password and the
     * description, but only when saveTestAccountCb is ticked.
     */
    private fun saveTestAccount() {
        if (findViewById<CheckBox>(R.id.saveTestAccountCb).isChecked) {
            TestAccountUtil.saveAccount(findViewById<CheckBox>(R.id.releaseCb).isChecked,
                    readAccount(),
                    findViewById<YxEditText>(R.id.loginPwdEt).text.toString(),
                    findViewById<YxEditText>(R.id.testAccountDesc).text.toString())
        }
    }

    /**
     * Repeats the empty checks, so it stays correct even if called without attemptLogin. The
     * password is trimmed before it is sent.
     */
    private fun loginByAccount() {
        val account = readAccount()
        if (TextUtils.isEmpty(account)) {
            showAccountEmpty()
            return
        }
        val password = findViewById<YxEditText>(R.id.loginPwdEt).text.toString()
        if (TextUtils.isEmpty(password.trim())) {
            showPasswordEmpty()
            return
        }
        // The success callback picks the next step by list size. An empty list verifies with an
        // empty schoolId and platform. One entry uses that entry's schoolId and platform. Two or
        // more entries open SelectSchoolDialog so the user chooses.
        presenter.queryAccount(this, account, password.trim(), resources.getString(R.string.users_platform),
                { list ->
                    if (list.isEmpty()) {
                        verifyUserInfo("", "")
                    } else if (list.size == 1) {
                        list[0].run {
                            verifyUserInfo(schoolId.toString(), platform)
                        }
                    } else {
                        showSchoolDialog(list)
                    }
                }, {})
    }

    /**
     * The chosen schoolId and platform go straight to verifyUserInfo.
     */
    private fun showSchoolDialog(list: List<AuthLoginResult>) {
        SelectSchoolDialog(this, list) { schoolId, platform ->
            verifyUserInfo(schoolId, platform)
        }.show()
    }

    private fun initAgreementText() {
        // The joined resources must contain two 《…》 pairs. For "X《A》、《B》" the permit span is 1..4
        // and the privacy span is 5..8; the +1 keeps the closing 》 inside the exclusive end.
        val agreementText = getString(R.string.agreement_register) + getString(R.string.agreement_text) + "、" + getString(R.string.license_text)
        //许可协议的起始位置
        val startPositionPermit = agreementText.indexOf("《")
        //隐私协议的起始位置
        val startPositionPrivacy = agreementText.indexOf("《", startPositionPermit + 1)
        //许可协议的结束位置
        val endPositionPermit = agreementText.indexOf("》") + 1
        //隐私协议的结束位置
        val endPositionPrivacy = agreementText.indexOf("》", endPositionPermit + 1) + 1
        val spannableString = SpannableStringBuilder()
        spannableString.append(agreementText)
        val clickableSpanPrivacy: ClickableSpan
        clickableSpanPrivacy = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val i = Intent(this@LoginActivity, WebViewActivity::class.java)
                i.putExtra("url", getString(R.string.agreement_privacy))
                startActivity(i)
            }

            // Skipping super drops the default link colour and underline, so the
            // ForegroundColorSpan alone sets the colour.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
        val clickableSpanPermit = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val i = Intent(this@LoginActivity, WebViewActivity::class.java)
                i.putExtra("url", getString(R.string.agreement_permit))
                startActivity(i)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
        val clickableSpanChildPrivacy = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val i = Intent(this@LoginActivity, WebViewActivity::class.java)
                i.putExtra("url", getString(R.string.agreement_childPrivacy))
                startActivity(i)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
        val foregroundColorSpanProtocol: ForegroundColorSpan
        val foregroundColorSpanPrivacy: ForegroundColorSpan
        val privacyColor = ContextCompat.getColor(this, R.color.privacy_color)
        foregroundColorSpanProtocol = ForegroundColorSpan(privacyColor)
        foregroundColorSpanPrivacy = ForegroundColorSpan(privacyColor)
        // The colour spans and the click spans cover the same ranges: the first pair opens
        // agreement_permit and the second opens agreement_privacy.
        spannableString.setSpan(foregroundColorSpanProtocol, startPositionPermit, endPositionPermit, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(foregroundColorSpanPrivacy, startPositionPrivacy, endPositionPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(clickableSpanPermit, startPositionPermit, endPositionPermit, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(clickableSpanPrivacy, startPositionPrivacy, endPositionPrivacy, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A ClickableSpan receives taps only with LinkMovementMethod; highlightColor sets the
        // colour shown while a link is pressed.
        findViewById<TextView>(R.id.tvAgreement).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvAgreement).highlightColor = ContextCompat.getColor(this, R.color.c29)
        findViewById<TextView>(R.id.tvAgreement).text = spannableString
    }

    /**
     * Reads the fields again at call time. After the school dialog, the values used are those
     * present when the user picks, not those present when login was tapped.
     */
    private fun verifyUserInfo(schoolId: String = "", platform: String = "") {
        val account = readAccount()
        if (TextUtils.isEmpty(account)) {
            showAccountEmpty()
            return
        }
        val password = findViewById<YxEditText>(R.id.loginPwdEt).text.toString()
        if (TextUtils.isEmpty(password.trim())) {
            showPasswordEmpty()
            return
        }
        presenter.userInfoVerify(this, account, password.trim(), schoolId, platform,
                UserInfoVerifyCallback(this, platform), {})

    }

    /**
     * Decides the next step from the verify result. When a captcha is needed, it fetches one and
     * opens the verify dialog with the first listed mobile, or "" if the list is empty. Otherwise
     * it calls verifyCaptcha at once with empty captcha key, image code and phone plus the
     * result's mobileCode.
     */
    private class UserInfoVerifyCallback(
            private val activity: LoginActivity,
            private val platform: String
    ) : Function1<LoginVerifyResult, Unit> {
        override fun invoke(it: LoginVerifyResult) {
            activity.needChangePwd = it.needChangePwd
            if (it.needCaptchaCode) {
                activity.presenter.requestCaptcha(activity, it.authorization, platform,
                        { key: String, bitmap: Bitmap ->
                            // 保存图形验证码的 key，再弹出验证对话框
                            activity.captchaKey = key
                            activity.showVerifyDialog(it, it.mobileList.firstOrNull() ?: "", bitmap, platform)
                        },
                        {})
            } else {
                activity.presenter.verifyCaptcha(activity,
                        it.authorization,
                        "",
                        "",
                        it.mobileCode,
                        "",
                        platform,
                        {},
                        {},
                        true)
            }
        }

    }

    private fun showVerifyDialog(result: LoginVerifyResult, phone: String, bitmap: Bitmap, platform: String) {
        customDialog(this, VerifyDialogState(this, phone, result, bitmap, platform))
                .show()
    }

    /**
     * Opens a full-screen bottom sheet with phoneTv's current text preselected. Taps only move the
     * adapter's selection. phoneTv changes only on confirm, so closing the sheet discards the
     * choice.
     */
    private fun showPhoneDialog(list: ArrayList<String>, phoneTv: TextView) {
        val selectedPhone = phoneTv.text.toString()

        val dialog = BottomSheetDialog(this)

        dialog.window?.run {
            setWindowAnimations(R.style.NoAnimationDialog)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // API 30 and above hide the status bar through the insets controller; older versions
            // use the fullscreen window flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                decorView.windowInsetsController?.hide(
                        WindowInsets.Type.statusBars())
            } else {
                @Suppress("DEPRECATION")
                setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }
        }

        // The content is set through the dialog's delegate with MATCH_PARENT on both sides, so the
        // list fills the full-screen window.
        dialog.delegate.run {
            val view = LayoutInflater.from(this@LoginActivity)
                    .inflate(R.layout.dialog_list_view, null, false)

            view.findViewById<View>(R.id.closeIv)?.onClick {
                dialog.dismiss()
            }

            val adapter = PhoneAdapter()
            adapter.setSelectedPhoneAndData(selectedPhone, list)
            adapter.setOnItemClickListener { _, _, position ->
                adapter.updateSelectedPhone(adapter.getItem(position))
            }



            view.findViewById<View>(R.id.confirmBtn)?.onClick {
                phoneTv.text = adapter.selectedPhone
                dialog.dismiss()
            }

            view.findViewById<TextView>(R.id.titleTv)?.run {
                text = "请选择手机号"
            }

            view.findViewById<RecyclerView>(R.id.listRv)?.run {
                layoutManager = LinearLayoutManager(this@LoginActivity)
                setAdapter(adapter)
            }
            setContentView(view, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT))
        }

        dialog.show()
    }
    /**
     * Keeps one selected phone. convert checks each row whose text equals selectedPhone, so equal
     * numbers in the list are all checked, and an empty selection checks none.
     */
    class PhoneAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.view_bottom_dialog_list_item) {

        var selectedPhone: String = ""
            private set

        /**
         * A null phone becomes "", which unchecks every row. notifyDataSetChanged rebinds all rows
         * so the previous check clears.
         */
        fun updateSelectedPhone(phone: String?) {
            selectedPhone = phone ?: ""
            notifyDataSetChanged()
        }

        fun setSelectedPhoneAndData(selectedPhone: String?, data: List<String>) {
            this.selectedPhone = selectedPhone ?: ""
            setNewData(data)
        }

        override fun convert(helper: BaseViewHolder, item: String?) {
            item?.let {
                helper.setText(R.id.classNameTv, it)
                helper.setChecked(R.id.classCb, TextUtils.equals(it, selectedPhone))
            }
        }

    }

    /**
     * Bound to btnGetSms. It requires an image code, then sends the current captchaKey, the typed
     * code and the selected phone. On failure it runs refresh, which loads a new image and key.
     */
    private class VerifyConfirmClickListener(
            private val parent: VerifyDialogState,
            private val dialog: CustomDialogView,
            private val imgCodeEt: EditText,
            private val phoneTv: TextView,
            private val codeIv: ImageView,
            private val refresh: () -> Unit
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            val imgCode = imgCodeEt.text.toString()
            val phone = phoneTv.text.toString()

            if (TextUtils.isEmpty(imgCode)) {
                parent.activity.toast("请填入图形验证码")
                return
            }
            parent.activity.presenter.verifyCaptcha(parent.activity, parent.result.authorization,
                    parent.activity.captchaKey, imgCode, parent.result.mobileCode, phone, parent.platform,
                    {},
                    { refresh() },
                    false)
        }

    }

    /**
     * Empties the typed code first, so an answer to the old image is not sent with the new key.
     * The old captchaKey is passed in. On success the new key and image replace the old ones; a
     * failure reporting 1 closes the dialog.
     */
    private class VerifyDialogRefreshAction(
            private val parent: VerifyDialogState,
            private val dialog: CustomDialogView,
            private val imgCodeEt: EditText,
            private val codeIv: ImageView
    ) : () -> Unit {
        override fun invoke() {
            imgCodeEt.setText("")
            parent.activity.presenter.refreshCaptcha(parent.activity,
                    parent.activity.captchaKey,
                    parent.result.authorization,
                    parent.platform,
                    { key: String, bitmap: Bitmap ->
                        parent.activity.captchaKey = key
                        codeIv.setImageBitmap(bitmap)
                    },
                    { i -> if (i == 1) {
                        dialog.dialog.dismiss()
                    }})
        }

    }

    /**
     * Bound to btnConfirm. needPhoneCode chooses the SMS-code path; otherwise the image code is
     * verified. Each path needs its input to be non-empty, and either one closes the dialog only
     * when its failure callback reports 8.
     */
    private class VerifyDialogSubmitAction(
            private val parent: VerifyDialogState,
            private val dialog: CustomDialogView,
            private val phoneTv: TextView,
            private val smsCodeEt: EditText,
            private val imgCodeEt: EditText
    ): (View) -> Unit {
        override fun invoke(it: View) {
            val phone = phoneTv.text.toString()
            if (parent.result.needPhoneCode) {
                val smsCode = smsCodeEt.text.toString()
                if (TextUtils.isEmpty(smsCode)) {
                    parent.activity.toast("请填入短信验证码")
                    return
                }
                parent.activity.presenter.verifySmsCode(parent.activity,
                        parent.result.authorization,
                        smsCode,
                        phone,
                        parent.result.mobileCode, parent.platform, {},
                        { i -> if (i == 8) {
                            dialog.dialog.dismiss()
                        }
                        })
            } else {
                val imgCode = imgCodeEt.text.toString()
                if (TextUtils.isEmpty(imgCode)) {
                    parent.activity.toast("请填入图形验证码")
                    return
                }
                parent.activity.presenter.verifyCaptcha(parent.activity,
                        parent.result.authorization, parent.activity.captchaKey, imgCode,
                        parent.result.mobileCode, phone, parent.platform, {},
                        { i ->
                            if (i == 8) {
                                dialog.dialog.dismiss()
                            }
                        }, true)
            }
        }

    }

    /**
     * Builds the verify dialog's content when customDialog invokes it. It shows the phone and
     * first image and wires refresh, phone picking, SMS request and submit. All these handlers
     * share this object for the activity, result and platform.
     */
    private class VerifyDialogState(
            val activity: LoginActivity,
            val phone: String,
            val result: LoginVerifyResult,
            val bitmap: Bitmap,
            val platform: String
    ) : (CustomDialogView) -> Unit {
        override fun invoke(customDialog: CustomDialogView) {
            val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_login_verify, null, false)
            val tvPhone = contentView.findViewById<TextView>(R.id.tvPhone)
            val etImgCode = contentView.findViewById<EditText>(R.id.etImgCode)
            val etSMSCode = contentView.findViewById<EditText>(R.id.etSMSCode)
            val ivCode = contentView.findViewById<ImageView>(R.id.ivCode)
            tvPhone.text = phone
            ivCode.setImageBitmap(bitmap)
            val refreshFunc = VerifyDialogRefreshAction(this, customDialog, etImgCode, ivCode)
            ivCode.onClick { refreshFunc() }
            // Hands the picker a copy of mobileList and the phone TextView, which the picker
            // updates on confirm.
            tvPhone.onClick { activity.showPhoneDialog(ArrayList(result.mobileList), tvPhone) }
            contentView.findViewById<View>(R.id.btnGetSms).setOnClickListener(
                    VerifyConfirmClickListener(this, customDialog, etImgCode, tvPhone, ivCode, refreshFunc))
            contentView.findViewById<View>(R.id.btnConfirm).onClick(
                    VerifyDialogSubmitAction(this, customDialog, tvPhone, etSMSCode, etImgCode))
            customDialog.setContentView(contentView)
        }
    }

}

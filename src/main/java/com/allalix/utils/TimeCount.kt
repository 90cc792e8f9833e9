package com.allalix.utils

import android.os.CountDownTimer

/** A countdown (e.g. before an SMS code may be asked for again); onTick and onFinish do nothing. */
open class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {}
}

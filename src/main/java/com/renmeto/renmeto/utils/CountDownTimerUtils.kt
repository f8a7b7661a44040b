/*
 * Disables the view and shows the whole seconds left on each tick, then re-enables it with a retry
 * label once the timer finishes.
 */
package com.renmeto.renmeto.utils

import android.os.CountDownTimer
import android.widget.TextView

/** Counts down on a "send code" view: disabled with the seconds left, then offered again. */
class CountDownTimerUtils(private val textView: TextView, millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        textView.isClickable = false
        // Integer division floors, e.g. 59,800 ms left shows 59.
        textView.text = "${millisUntilFinished / 1000}秒后可重新发送"
    }

    override fun onFinish() {
        textView.text = "重新获取验证码"
        textView.isClickable = true
    }
}

/*
 * A started service that prints a line on each start command and returns the base Service result.
 * onBind returns null, so clients cannot bind to it. On destroy it calls stop(false) on its
 * ControlThread, and only when the thread field is set.
 */
package com.renmeto.renmeto.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

class NotificationService : Service() {

    private var thread: ControlThread? = null

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {

        thread?.stop(false)

    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        println("哈哈哈哈哈哈哈哈哈")
        return super.onStartCommand(intent, flags, startId)
    }

    //这是一个控制线程的类
    inner class ControlThread : Thread() {

        fun stop(stop: Boolean) {

        }

    }
}

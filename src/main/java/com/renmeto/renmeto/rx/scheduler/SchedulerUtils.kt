/*
 * Returns a new IoMainScheduler on each call, typed to the stream.
 */
package com.renmeto.renmeto.rx.scheduler

object SchedulerUtils {

    fun <T> ioToMain(): IoMainScheduler<T> {
        return IoMainScheduler()
    }

}

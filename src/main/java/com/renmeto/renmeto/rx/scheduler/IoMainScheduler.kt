/*
 * Pairs RxJava's io scheduler with the Android main thread; SchedulerUtils creates it.
 */
package com.renmeto.renmeto.rx.scheduler

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class IoMainScheduler<T> : BaseScheduler<T>(Schedulers.io(), AndroidSchedulers.mainThread())

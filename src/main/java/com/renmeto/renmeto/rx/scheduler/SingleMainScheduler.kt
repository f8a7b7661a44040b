/*
 * Pairs RxJava's single shared-thread scheduler with the main thread; its constructor is private.
 */
package com.renmeto.renmeto.rx.scheduler

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class SingleMainScheduler<T> private constructor() : BaseScheduler<T>(Schedulers.single(), AndroidSchedulers.mainThread())

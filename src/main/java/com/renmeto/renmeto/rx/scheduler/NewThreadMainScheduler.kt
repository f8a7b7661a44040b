/*
 * Pairs a new-thread scheduler with the main thread; the private constructor blocks creation from
 * outside.
 */
package com.renmeto.renmeto.rx.scheduler

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class NewThreadMainScheduler<T> private constructor() : BaseScheduler<T>(Schedulers.newThread(), AndroidSchedulers.mainThread())

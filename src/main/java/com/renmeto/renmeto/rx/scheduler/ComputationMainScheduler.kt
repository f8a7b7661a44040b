/*
 * Pairs RxJava's computation scheduler with the main thread; the private constructor blocks
 * creation from outside.
 */
package com.renmeto.renmeto.rx.scheduler

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class ComputationMainScheduler<T> private constructor() : BaseScheduler<T>(Schedulers.computation(), AndroidSchedulers.mainThread())

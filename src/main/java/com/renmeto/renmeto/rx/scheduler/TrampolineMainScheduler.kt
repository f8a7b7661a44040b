/*
 * Pairs the current-thread trampoline scheduler with the main thread; its constructor is private.
 */
package com.renmeto.renmeto.rx.scheduler

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class TrampolineMainScheduler<T> private constructor() : BaseScheduler<T>(Schedulers.trampoline(), AndroidSchedulers.mainThread())

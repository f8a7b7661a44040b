/*
 * An RxJava transformer that subscribes upstream on one scheduler and delivers emissions on
 * another; subclasses choose the pair through the protected constructor.
 */
package com.renmeto.renmeto.rx.scheduler

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler

/**
 * 在 subscribeOnScheduler 上请求，在 observeOnScheduler 上回调
 */
abstract class BaseScheduler<T> protected constructor(
    private val subscribeOnScheduler: Scheduler,
    private val observeOnScheduler: Scheduler
) : ObservableTransformer<T, T> {

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        // observeOn comes last, so every operator placed after compose runs on observeOnScheduler.
        return upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler)
    }
}

package com.gartanex.gartanex.util

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Publisher

/** Where streams run: the work on the io threads, the result on [observeOn]. */
object SchedulerProvider {
    fun ioScheduler(): Scheduler = Schedulers.io()

    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()

    /** Work on io, result on the main thread. */
    fun <T> applySingleSchedulers(): Schedulers2<T> = Schedulers2(mainThread())

    fun <T> applyMaybeSchedulers(): Schedulers2<T> = Schedulers2(mainThread())

    fun <T> applyFlowableSchedulers(): Schedulers2<T> = Schedulers2(mainThread())

    fun <T> applyBackgroundSchedulers(): Schedulers2<T> = Schedulers2(mainThread())

    fun <T> ioToMain(): Schedulers2<T> = Schedulers2(mainThread())

    /** Work and result both on io. */
    fun <T> ioTransformer(): Schedulers2<T> = Schedulers2(ioScheduler())

    fun <T> applySingleIoSchedulers(): Schedulers2<T> = Schedulers2(ioScheduler())

    fun <T> applySingleSchedulersIo(): Schedulers2<T> = Schedulers2(ioScheduler())

    fun <T> applyMaybeIoSchedulers(): Schedulers2<T> = Schedulers2(ioScheduler())

    fun <T> ioOnly(): Schedulers2<T> = Schedulers2(ioScheduler())

    class Schedulers2<T>(private val observeOn: Scheduler) : ObservableTransformer<T, T>, FlowableTransformer<T, T>,
            SingleTransformer<T, T>, MaybeTransformer<T, T>, CompletableTransformer {
        override fun apply(upstream: Observable<T>): ObservableSource<T> = upstream.subscribeOn(ioScheduler()).observeOn(observeOn)
        override fun apply(upstream: Flowable<T>): Publisher<T> = upstream.subscribeOn(ioScheduler()).observeOn(observeOn)
        override fun apply(upstream: Single<T>): SingleSource<T> = upstream.subscribeOn(ioScheduler()).observeOn(observeOn)
        override fun apply(upstream: Maybe<T>): MaybeSource<T> = upstream.subscribeOn(ioScheduler()).observeOn(observeOn)
        override fun apply(upstream: Completable): CompletableSource = upstream.subscribeOn(ioScheduler()).observeOn(observeOn)
    }

    fun applyCompletableSchedulers(): CompletableTransformer = Schedulers2<Any>(mainThread())
}

/*
 * Gives ready-made stream transformers that all subscribe on the io scheduler and differ only in
 * where results are observed. One group delivers on the Android main thread and the other stays on
 * io, and the differently named factories inside each group build identical transformers.
 * SchedulerTransformer implements all five RxJava transformer types, so the same instance can be
 * passed to compose on an Observable, Flowable, Single, Maybe or Completable.
 */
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
    /**
     * Schedulers.io is RxJava's shared, growing pool meant for blocking work.
     */
    fun ioScheduler(): Scheduler = Schedulers.io()

    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()

    /** Work on io, result on the main thread. */
    fun <T> applySingleSchedulers(): SchedulerTransformer<T> = SchedulerTransformer(mainThread())

    /**
     * Identical to applySingleSchedulers, and the same goes for the next three factories.
     */
    fun <T> applyMaybeSchedulers(): SchedulerTransformer<T> = SchedulerTransformer(mainThread())

    fun <T> applyFlowableSchedulers(): SchedulerTransformer<T> = SchedulerTransformer(mainThread())

    /**
     * This one also delivers its results on the main thread.
     */
    fun <T> applyBackgroundSchedulers(): SchedulerTransformer<T> = SchedulerTransformer(mainThread())

    fun <T> ioToMain(): SchedulerTransformer<T> = SchedulerTransformer(mainThread())

    /** Work and result both on io. */
    fun <T> ioTransformer(): SchedulerTransformer<T> = SchedulerTransformer(ioScheduler())

    /**
     * Identical to ioTransformer, like the next three.
     */
    fun <T> applySingleIoSchedulers(): SchedulerTransformer<T> = SchedulerTransformer(ioScheduler())

    fun <T> applySingleSchedulersIo(): SchedulerTransformer<T> = SchedulerTransformer(ioScheduler())

    fun <T> applyMaybeIoSchedulers(): SchedulerTransformer<T> = SchedulerTransformer(ioScheduler())

    fun <T> ioOnly(): SchedulerTransformer<T> = SchedulerTransformer(ioScheduler())

    /**
     * observeOn is the only thing that varies, and the subscribe scheduler is always io.
     */
    class SchedulerTransformer<T>(private val observeOn: Scheduler) : ObservableTransformer<T, T>, FlowableTransformer<T, T>,
            SingleTransformer<T, T>, MaybeTransformer<T, T>, CompletableTransformer {
        // In RxJava, the subscribeOn nearest the source wins, so an upstream that already set its
        // own scheduler keeps it. Operators added after compose run on observeOn.
        override fun apply(upstream: Observable<T>): ObservableSource<T> = upstream.subscribeOn(ioScheduler()).observeOn(observeOn)
        override fun apply(upstream: Flowable<T>): Publisher<T> = upstream.subscribeOn(ioScheduler()).observeOn(observeOn)
        override fun apply(upstream: Single<T>): SingleSource<T> = upstream.subscribeOn(ioScheduler()).observeOn(observeOn)
        override fun apply(upstream: Maybe<T>): MaybeSource<T> = upstream.subscribeOn(ioScheduler()).observeOn(observeOn)
        override fun apply(upstream: Completable): CompletableSource = upstream.subscribeOn(ioScheduler()).observeOn(observeOn)
    }

    /**
     * A Completable has no items, so Any only fills the class's type parameter.
     */
    fun applyCompletableSchedulers(): CompletableTransformer = SchedulerTransformer<Any>(mainThread())
}

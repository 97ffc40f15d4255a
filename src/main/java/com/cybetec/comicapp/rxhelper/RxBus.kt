/*
 * Broadcasts posted events through one PublishSubject; subscribers receive only events posted
 * after they subscribe.
 */
package com.cybetec.comicapp.rxhelper

import io.reactivex.subjects.PublishSubject

class RxBus {
    private val bus = PublishSubject.create<Any>()
    fun post(event: Any) = bus.onNext(event)

    fun toObservable(): PublishSubject<Any> = bus

    companion object {
        val instance = RxBus()
    }
}

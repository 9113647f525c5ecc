/*
 * Shared RxJava Consumer that accepts any value and ignores it.
 */
package com.gartanex.gartanex.ui.history.history_details_exercise

import io.reactivex.functions.Consumer

val NoOpConsumer = Consumer<Any> { }

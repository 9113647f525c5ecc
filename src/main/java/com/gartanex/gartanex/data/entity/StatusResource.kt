package com.gartanex.gartanex.data.entity

import workout.app.core.data.model.LoadingState

/** A one-time outcome: its [status] and a message. */
class StatusResource<out T>(val status: LoadingState, content: T) : Resource<T>(content)

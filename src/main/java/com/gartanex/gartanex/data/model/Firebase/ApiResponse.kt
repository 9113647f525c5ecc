/*
 * Pairs an optional payload of type T with its error list; absent values default to empty or null.
 */
package com.gartanex.gartanex.data.model.Firebase

import androidx.annotation.Keep

@Keep
data class ApiResponse<T>(
	val errors: List<ApiError> = emptyList(),
	val data: T? = null
)

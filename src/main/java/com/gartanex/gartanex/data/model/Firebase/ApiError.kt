/*
 * Holds one error entry; every field has a default, so an instance can be built with no arguments.
 */
package com.gartanex.gartanex.data.model.Firebase

import androidx.annotation.Keep

@Keep
data class ApiError(
	val detail: String = "",
	val status: Int = 0,
	val code: Int = 0
)

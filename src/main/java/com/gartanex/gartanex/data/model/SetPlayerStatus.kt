/*
 * Lists the five states a set can be in; @Keep keeps their names from being shrunk away.
 */
package com.gartanex.gartanex.data.model

import androidx.annotation.Keep

@Keep
enum class SetPlayerStatus {
    RESTING,
    WAITING,
    STARTED,
    DONE,
    SKIPPED
}

package com.gartanex.gartanex.data.model.Firebase

/** Where the online sync of the user's data stands, shown in the profile. */
enum class SyncState {
    PendingStart,
    Started,
    Synced
}

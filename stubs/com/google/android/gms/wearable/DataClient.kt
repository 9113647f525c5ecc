// Stands in for play-services-wearable's DataClient, PutDataMapRequest, PutDataRequest, DataMap and DataItem (see
// Wearable.kt): a put data item is kept by path, where a watch of WearableNetwork reads it.
package com.google.android.gms.wearable

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DataClient internal constructor() {
    fun putDataItem(request: PutDataRequest): Task<DataItem> {
        WearableNetwork.dataItems[request.uri.path!!] = request.dataMap
        return Tasks.forResult(DataItem(request.uri, request.dataMap))
    }
}

class DataMap {
    private val values = LinkedHashMap<String, Any?>()

    fun putString(key: String, value: String) {
        values[key] = value
    }

    fun getString(key: String): String? = values[key] as String?
}

class PutDataMapRequest private constructor(private val uri: Uri) {
    val dataMap = DataMap()

    fun asPutDataRequest() = PutDataRequest(uri, dataMap)

    companion object {
        @JvmStatic
        fun create(path: String) = PutDataMapRequest(Uri.Builder().scheme("wear").path(path).build())
    }
}

class PutDataRequest internal constructor(val uri: Uri, internal val dataMap: DataMap) {
    var isUrgent = false
        private set

    fun setUrgent(): PutDataRequest {
        isUrgent = true
        return this
    }
}

class DataItem internal constructor(val uri: Uri, val dataMap: DataMap)

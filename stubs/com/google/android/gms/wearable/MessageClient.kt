// Stands in for play-services-wearable's MessageClient with its RpcService (see Wearable.kt): the phone's RPC
// services by path, which a watch of WearableNetwork sends its requests to.
package com.google.android.gms.wearable

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class MessageClient internal constructor() {

    interface RpcService {
        fun onRequest(nodeId: String, path: String, requestData: ByteArray): Task<ByteArray>?
    }

    fun addRpcService(service: RpcService, path: String): Task<Void?> {
        WearableNetwork.rpcServices[path] = service
        return Tasks.forResult(null)
    }

    fun removeRpcService(service: RpcService): Task<Boolean> =
        Tasks.forResult(WearableNetwork.rpcServices.values.removeAll { it === service })
}

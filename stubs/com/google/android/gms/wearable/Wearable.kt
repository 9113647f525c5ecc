// Stands in for com.google.android.gms:play-services-wearable's Wearable entry point. The registry serves 17.1.0,
// which has no MessageClient.RpcService, and 19.0.0, whose clients need Google Play services on the device
// ("Wearable.API is not available on this device" under Robolectric). A watch is a device: this stand-in keeps the
// phone side's listeners, RPC services and data items in process, and WearableNetwork plays the paired watches.
package com.google.android.gms.wearable

import android.content.Context

object Wearable {
    @JvmStatic
    fun getCapabilityClient(context: Context) = CapabilityClient()

    @JvmStatic
    fun getMessageClient(context: Context) = MessageClient()

    @JvmStatic
    fun getDataClient(context: Context) = DataClient()
}

/** A device of the Wear network, as the real Node interface gives it. */
interface Node {
    val id: String
    val displayName: String
    val isNearby: Boolean
}

/**
 * Not in the real library: the watch's side of the stand-in, for a host or a test. A paired watch advertises
 * capabilities (the phone's capability listeners hear of each change), sends RPC requests to the services the phone
 * added for a path, and reads the data items the phone put.
 */
object WearableNetwork {
    internal val nodes = LinkedHashMap<Node, Set<String>>()
    internal val capabilityListeners = ArrayList<Pair<String, CapabilityClient.OnCapabilityChangedListener>>()
    internal val rpcServices = LinkedHashMap<String, MessageClient.RpcService>()
    internal val dataItems = LinkedHashMap<String, DataMap>()

    fun pairWatch(id: String, displayName: String, vararg capabilities: String) {
        nodes[WatchNode(id, displayName)] = capabilities.toSet()
        notifyCapabilities(capabilities.toSet())
    }

    fun unpairWatch(id: String) {
        val node = nodes.keys.firstOrNull { it.id == id } ?: return
        notifyCapabilities(nodes.remove(node)!!)
    }

    /** A request from watch [nodeId]; null where the phone has no RPC service on [path]. */
    fun sendRequest(nodeId: String, path: String, data: ByteArray) = rpcServices[path]?.onRequest(nodeId, path, data)

    fun dataItem(path: String): DataMap? = dataItems[path]

    internal fun capabilityInfo(capability: String) =
        CapabilityInfo(capability, nodes.filterValues { capability in it }.keys.toSet())

    private fun notifyCapabilities(capabilities: Set<String>) {
        capabilityListeners.filter { it.first in capabilities }
            .forEach { (capability, listener) -> listener.onCapabilityChanged(capabilityInfo(capability)) }
    }

    private data class WatchNode(override val id: String, override val displayName: String) : Node {
        override val isNearby get() = true
    }
}

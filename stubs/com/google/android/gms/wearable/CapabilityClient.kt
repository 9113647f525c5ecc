// Stands in for play-services-wearable's CapabilityClient and CapabilityInfo (see Wearable.kt): the capabilities
// the watches of WearableNetwork advertise, and the listeners that hear of their changes.
package com.google.android.gms.wearable

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class CapabilityClient internal constructor() {

    fun interface OnCapabilityChangedListener {
        fun onCapabilityChanged(capabilityInfo: CapabilityInfo)
    }

    fun addListener(listener: OnCapabilityChangedListener, capability: String): Task<Void?> {
        WearableNetwork.capabilityListeners.add(capability to listener)
        return Tasks.forResult(null)
    }

    /** The watches advertising [capability]; every paired watch is reachable here, so both filters agree. */
    fun getCapability(capability: String, nodeFilter: Int): Task<CapabilityInfo> =
        Tasks.forResult(WearableNetwork.capabilityInfo(capability))

    companion object {
        const val FILTER_ALL = 0
        const val FILTER_REACHABLE = 1
    }
}

class CapabilityInfo(val name: String, val nodes: Set<Node>)

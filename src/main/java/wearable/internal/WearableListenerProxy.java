/*
 * Wraps a given IBinder, passing it and the IWearableListener interface name to the zza
 * superclass.
 */
package wearable.internal;

import android.os.IBinder;

import com.google.android.gms.internal.wearable.zza;

public final class WearableListenerProxy extends zza implements WearableListener {
    public WearableListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.wearable.internal.IWearableListener");
    }
}

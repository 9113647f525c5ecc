/*
 * Parcelable holder that pairs an int version with a ConnectionConfiguration and writes them in
 * safe-parcel form, with the version as field 2 and the configuration as field 3.
 */
package wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.wearable.ConnectionConfiguration;

@Deprecated
public final class ConnectionConfigParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ConnectionConfigParcel> CREATOR = new ConnectionConfigParcelCreator();
    public final ConnectionConfiguration config;
    public final int version;

    public ConnectionConfigParcel(int version, ConnectionConfiguration config) {
        this.version = version;
        this.config = config;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 2, this.version);
        // The false argument means a null config is left out of the parcel instead of being
        // written as a null entry.
        SafeParcelWriter.writeParcelable(parcel, 3, this.config, flags, false);
        // Fills in the object's total size at the header reserved by beginObjectHeader; readers
        // use that size to know where the object ends.
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}

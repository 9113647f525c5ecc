/*
 * Immutable value pairing a string key with an enabled flag. Two pairs are equal when both fields
 * match, and the pair is written as safe-parcel field 1 (key) and field 2 (flag).
 */
package wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import util.ObjectHashes;

public final class StringBooleanPair extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StringBooleanPair> CREATOR = new StringBooleanPairCreator();
    public final boolean enabled;
    public final String key;

    public StringBooleanPair(String key, boolean enabled) {
        this.key = key;
        this.enabled = enabled;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof StringBooleanPair) {
            StringBooleanPair stringBooleanPair = (StringBooleanPair) obj;
            // Calls equals on this.key directly, so key must be non-null for this comparison to
            // return normally; the other pair's key may be null.
            if (this.key.equals(stringBooleanPair.key) && this.enabled == stringBooleanPair.enabled) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines key and the boxed flag into one hash, so two pairs that pass equals produce the
        // same value.
        return ObjectHashes.hash(this.key, Boolean.valueOf(this.enabled));
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // The false argument leaves a null key out of the parcel instead of writing a null entry;
        // the flag follows under id 2.
        SafeParcelWriter.writeString(parcel, 1, this.key, false);
        SafeParcelWriter.writeBoolean(parcel, 2, this.enabled);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}

/*
 * Immutable value pairing an int code with a boolean flag. Two pairs are equal when both fields
 * match, and the pair is written as safe-parcel field 1 (code) and field 2 (flag).
 */
package wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import java.util.Arrays;

public final class IntBooleanPair extends AbstractSafeParcelable {
    public static final Parcelable.Creator<IntBooleanPair> CREATOR = new IntBooleanPairCreator();
    public final int code;
    public final boolean flag;

    public IntBooleanPair(int code, boolean flag) {
        this.code = code;
        this.flag = flag;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only another IntBooleanPair can be equal; a null obj fails instanceof and falls through
        // to false.
        if (obj instanceof IntBooleanPair) {
            IntBooleanPair intBooleanPair = (IntBooleanPair) obj;
            if (this.code == intBooleanPair.code && this.flag == intBooleanPair.flag) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Hashes the boxed code and flag together, so pairs that are equal under equals always
        // hash alike; for example, (3, true) built twice gives the same value.
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.code), Boolean.valueOf(this.flag)});
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.code);
        SafeParcelWriter.writeBoolean(parcel, 2, this.flag);
        // Writes the total size into the header reserved at start, which the reading side uses to
        // find where the object ends.
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}

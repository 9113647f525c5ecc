/*
 * Reads an IntStringPair back from a safe-parcel stream. Between the object header and its end
 * offset, it takes an int from field 2 and a string from field 3 and skips every other id.
 */
package wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class IntStringPairCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults cover missing fields: no field 2 gives code 0 and no field 3 gives a null
        // message.
        String message = null;
        int code = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    message = SafeParcelReader.createString(parcel, header);
                }
            } else {
                code = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Throws unless reading ended exactly at end, so an overrunning field is rejected.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new IntStringPair(code, message);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int length) {
        return new IntStringPair[length];
    }
}

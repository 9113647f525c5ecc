/*
 * Rebuilds a FlagList from a safe-parcel stream. It reads a boolean from field 1 and a list of
 * strings from field 2, and skips unknown ids until the object's end offset.
 */
package wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class FlagListCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Left null when field 2 is absent, just as the flag stays false when field 1 is absent.
        ArrayList values = null;
        boolean flag = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    values = SafeParcelReader.createStringList(parcel, header);
                }
            } else {
                flag = SafeParcelReader.readBoolean(parcel, header);
            }
        }
        // Throws unless the read position sits exactly at end, which rejects a field that ran past
        // the object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new FlagList(flag, values);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int length) {
        return new FlagList[length];
    }
}

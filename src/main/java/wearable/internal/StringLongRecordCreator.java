/*
 * Rebuilds a StringLongRecord from a safe-parcel stream. Fields 2 and 3 each hold a string and
 * field 4 holds a long, and other ids are skipped until the object's end offset.
 */
package wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class StringLongRecordCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Missing fields keep these defaults: null for either string and 0 for the number.
        String first = null;
        long number = 0;
        String second = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    if (fieldId != 4) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        number = SafeParcelReader.readLong(parcel, header);
                    }
                } else {
                    second = SafeParcelReader.createString(parcel, header);
                }
            } else {
                first = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws unless reading stopped exactly at end, rejecting a field whose length ran past
        // the object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new StringLongRecord(first, second, number);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int length) {
        return new StringLongRecord[length];
    }
}

/*
 * Rebuilds a NamedItemList from a safe-parcel stream. It takes a string name from field 2 and a
 * typed list from field 3, with each element decoded by NamedItem.CREATOR, and skips other ids
 * until the object's end offset.
 */
package wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class NamedItemListCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String name = null;
        // Left null when field 3 is missing, just as name stays null without field 2.
        ArrayList items = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 3) {
                    SafeParcelReader.skipUnknownField(parcel, header);
                } else {
                    items = SafeParcelReader.createTypedList(parcel, header, NamedItem.CREATOR);
                }
            } else {
                name = SafeParcelReader.createString(parcel, header);
            }
        }
        // Throws unless the read position is exactly end, which catches a field that overran the
        // object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new NamedItemList(name, items);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int length) {
        return new NamedItemList[length];
    }
}

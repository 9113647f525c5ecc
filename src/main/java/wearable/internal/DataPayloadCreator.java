/*
 * Rebuilds a DataPayload from a safe-parcel stream by reading fields until the end offset given by
 * the header. Field 2 is a Uri decoded with Uri.CREATOR, field 4 is a Bundle and field 5 is a byte
 * array. Every other id, including 3, is skipped.
 */
package wearable.internal;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DataPayloadCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // Each of the three values stays null when its field is absent, so the constructor can
        // receive null for any of its arguments.
        Uri uri = null;
        Bundle bundle = null;
        byte[] data = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId != 2) {
                if (fieldId != 4) {
                    if (fieldId != 5) {
                        SafeParcelReader.skipUnknownField(parcel, header);
                    } else {
                        data = SafeParcelReader.createByteArray(parcel, header);
                    }
                } else {
                    bundle = SafeParcelReader.createBundle(parcel, header);
                }
            } else {
                uri = SafeParcelReader.createParcelable(parcel, header, Uri.CREATOR);
            }
        }
        // Throws if the read position is anywhere other than exactly end, which catches fields
        // that overran the object.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new DataPayload(uri, bundle, data);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int length) {
        return new DataPayload[length];
    }
}

package wearable.internal;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DataPayloadCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // Id 2 is the Uri, id 4 the Bundle and id 5 the raw bytes. Id 3 is not read and, like any
        // other id, takes the catch-all branch. Any absent field reaches the DataPayload
        // constructor as null.
        int end = SafeParcelReader.N(parcel);
        Uri uri = null;
        Bundle bundle = null;
        byte[] data = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.E(parcel);
            int fieldId = SafeParcelReader.w(header);
            if (fieldId != 2) {
                if (fieldId != 4) {
                    if (fieldId != 5) {
                        SafeParcelReader.M(parcel, header);
                    } else {
                        data = SafeParcelReader.g(parcel, header);
                    }
                } else {
                    bundle = SafeParcelReader.f(parcel, header);
                }
            } else {
                uri = SafeParcelReader.p(parcel, header, Uri.CREATOR);
            }
        }
        SafeParcelReader.v(parcel, end);
        return new DataPayload(uri, bundle, data);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new DataPayload[i];
    }
}

package wearable.internal;

import android.os.Parcel;
import android.os.Parcelable;

import parcels.ParcelWriter;
import parcels.ParcelableBase;

public final class IntStringPair extends ParcelableBase {
    public static final Parcelable.Creator<IntStringPair> CREATOR = new IntStringPairCreator();
    public final int code;
    public final String message;

    public IntStringPair(int i, String str) {
        this.code = i;
        this.message = str;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // These ids must stay in step with IntStringPairCreator, which reads code from 2 and
        // message from 3. Swapping them breaks decoding.
        int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel, 2, this.code);
        ParcelWriter.writeString(parcel, 3, this.message, false);
        ParcelWriter.finishObject(parcel, start);
    }
}

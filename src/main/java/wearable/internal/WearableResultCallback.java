package wearable.internal;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;

import wearable.WearableApis;

public abstract class WearableResultCallback extends BaseImplementation.ApiMethodImpl {
    /**
     * Always bound to WearableApis.API, whichever client is passed in.
     */
    public WearableResultCallback(GoogleApiClient client) {
        super(WearableApis.API, client);
    }

    /**
     * Narrows any result to Result before passing it on, so other types throw
     * ClassCastException.
     */
    @Override // com.google.android.gms.common.api.internal.BaseImplementation.ApiMethodImpl
    public final void setResult(Object result) {
        super.setResult((Result) result);
    }
}

package wearable.internal;

import com.google.android.gms.common.api.c_2;
import com.google.android.gms.common.api.internal.a_2;

import api.ApiResult;
import wearable.WearableApis;

public abstract class WearableResultCallback extends a_2 {
    /**
     * Always bound to WearableApis.API, whichever client is passed in.
     */
    public WearableResultCallback(c_2 client) {
        super(WearableApis.API, client);
    }

    /**
     * Narrows any result to ApiResult before passing it on, so other types throw
     * ClassCastException.
     */
    @Override // com.google.android.gms.common.api.internal.a_2
    public final void setResult(Object result) {
        super.setResult((ApiResult) result);
    }
}

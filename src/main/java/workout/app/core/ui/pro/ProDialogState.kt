package workout.app.core.ui.pro

import com.android.billingclient.api.SkuDetails
import workout.app.core.data.model.LoadingState

/** The upgrade dialog: the store's details of the pro product once they have loaded. */
data class ProDialogState(
    val contentState: LoadingState = LoadingState.LOADING,
    val skuDetails: SkuDetails? = null
)

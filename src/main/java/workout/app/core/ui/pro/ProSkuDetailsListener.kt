/*
 * Handles the billing library's answer to a product details query: a successful answer that holds
 * a product moves the upgrade dialog's state to DONE with that product, and any other answer moves
 * it to ERROR, keeping the rest of the state through copy.
 */
package workout.app.core.ui.pro

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.gartanex.gartanex.ui.pro_dialog.ProDialogViewModel
import workout.app.core.data.model.LoadingState

/** Puts the store's answer for the pro product into the upgrade dialog's state. */
class ProSkuDetailsListener(private val model: ProDialogViewModel) : SkuDetailsResponseListener {
    override fun onSkuDetailsResponse(result: BillingResult, details: MutableList<SkuDetails>?) {
        // Only the first product is used; a null or empty list gives null here and so takes the
        // error branch.
        val skuDetails = details?.firstOrNull()
        if (result.responseCode == BillingClient.BillingResponseCode.OK && skuDetails != null) {
            model.updateState(model.state.value!!.copy(contentState = LoadingState.DONE, skuDetails = skuDetails))
        } else {
            model.updateState(model.state.value!!.copy(contentState = LoadingState.ERROR))
        }
    }
}

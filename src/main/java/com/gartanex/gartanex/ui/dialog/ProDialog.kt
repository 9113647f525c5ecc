/*
 * Shows the upgrade offer once the view model has loaded the product details; until then it shows
 * the loading or error status.
 */
package com.gartanex.gartanex.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gartanex.gartanex.R
import com.gartanex.gartanex.ui.pro_dialog.ProDialogViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import workout.app.core.data.model.LoadingState

/**
 * The upgrade dialog: tells a user without pro what pro adds and offers it at the store's price (the in-app
 * product that ProDialogViewModel queries), or says that the store can't be reached.
 */
class ProDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = requireActivity().layoutInflater.inflate(R.layout.dialog_pro, null)
        val status = view.findViewById<TextView>(R.id.proStatus)
        val buy = view.findViewById<Button>(R.id.proBuy)
        val viewModel = ViewModelProviders.of(this).get(ProDialogViewModel::class.java)
        // The dialog fragment itself is the lifecycle owner, since the view is built here rather
        // than in onCreateView.
        viewModel.state.observe(this, Observer { state ->
            status.visibility = if (state.contentState == LoadingState.DONE) View.GONE else View.VISIBLE
            buy.visibility = if (state.contentState == LoadingState.DONE) View.VISIBLE else View.GONE
            when (state.contentState) {
                LoadingState.LOADING -> status.setText(R.string.pro_dialog_loading)
                LoadingState.ERROR -> status.setText(R.string.pro_dialog_error)
                // At DONE the state must carry product details, or the !! throws. The button shows
                // the store's formatted price.
                LoadingState.DONE -> buy.text = getString(R.string.pro_dialog_buy, state.skuDetails!!.price)
            }
        })
        buy.setOnClickListener {
            // The purchase flow needs the activity. The dialog closes right after starting it, so
            // this dialog doesn't observe the purchase result.
            viewModel.purchase(requireActivity())
            dismiss()
        }
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.pro_upgrade_title)
            .setView(view)
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        const val TAG = "PhotoSourceDialog"
    }
}

/*
 * Describes an item whose view is never rebound: its binder does nothing, any two items of its
 * class match, and their contents always count as equal.
 */
package com.gartanex.gartanex.ui.common.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class StaticAdapterItem<I, H : RecyclerView.ViewHolder>(
    itemClass: Class<I>,
    holderType: Class<H>,
    layout: Int,
    holderCreator: (view: View) -> H,
    idCreator: (item: I) -> Long
) : BaseAdapterItem<I, H>(
    itemClass, holderType, layout, holderCreator, idCreator, { _, _ ->
    }, { _, _ ->
        true
    },
    false
)

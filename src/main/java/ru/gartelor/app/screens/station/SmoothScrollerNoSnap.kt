/*
 * Smooth scroller that, when scrolling horizontally, always aligns the target item with the list's
 * start edge.
 */
package ru.gartelor.app.screens.station

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

public class SmoothScrollerNoSnap2 : LinearSmoothScroller {
    public constructor(context: Context?) : super(context)

    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }
}

/*
 * Smooth scroller for RecyclerView that aligns the target item with the start edge. When a
 * LinearLayoutManager shows items far from the target, it first jumps to maxDifference items away
 * from it, so only the final stretch is animated.
 */
package ru.gartelor.common

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class JumpSmoothScroller(context: Context, maxDifference: Int = 5) : LinearSmoothScroller(context) {
    private val maxDifference: Int

    init {
        this.maxDifference = maxDifference
    }

    override fun getVerticalSnapPreference(): Int {
        return SNAP_TO_START
    }

    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }

    override fun onSeekTargetStep(dx: Int, dy: Int, state: RecyclerView.State, action: RecyclerView.SmoothScroller.Action) {
        val manager: RecyclerView.LayoutManager? = layoutManager
        if (manager is LinearLayoutManager) {
            // Jump close to the target instead of scrolling smoothly through a long distance
            val afterTarget: Int = targetPosition + maxDifference
            // For example, with target 2, maxDifference 5 and first visible item 40, afterTarget
            // is 7 and 7 < 40. It jumps to 7 and then smoothly scrolls the remaining 5 items.
            if (afterTarget < manager.findFirstVisibleItemPosition()) {
                action.jumpTo(afterTarget)
                return
            }
            val beforeTarget: Int = targetPosition - maxDifference
            // For example, with target 100 and last visible item 10, beforeTarget is 95 and 95 >
            // 10, so it jumps to 95.
            if (beforeTarget > manager.findLastVisibleItemPosition()) {
                action.jumpTo(beforeTarget)
                return
            }
        }
        // Near targets and other layout managers fall back to the default seeking.
        super.onSeekTargetStep(dx, dy, state, action)
    }
}

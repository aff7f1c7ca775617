/*
 * Shows a mixed list of pump and fuel rows in a RecyclerView, picking the holder from each item's
 * sealed subclass and using the layout resource id as the view type. On each bind it gives the
 * holder the adapter's click listener and default fuel index before binding, so the shared fuel
 * selection is applied first. List updates go through ListAdapter's diffing, which matches items
 * by pump_id or fuel id and compares their contents by equality.
 */
package ru.gartelor.app.screens.station

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import ru.gartelor.R
import ru.gartelor.databinding.ItemFuelBinding
import ru.gartelor.databinding.ItemPumpBinding

class PumpsAndFuelsAdapter : ListAdapter<PumpsAndFluesData, PumpsAndFluesViewHolder>(DIFF_CALLBACK) {

    var itemClickListener: ((View, PumpsAndFluesData, Int, Int) -> Unit)? = null

    /**
     * Zero means no default; the value is pushed into holders on every bind.
     */
    var defaultFuelIndex = 0

    fun setDefaultFuelPosition(index: Int) {
        defaultFuelIndex = index
    }

    /**
     * viewType is the layout id returned by getItemViewType, and any other value throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PumpsAndFluesViewHolder {
        return when (viewType) {
            R.layout.item_pump -> {
                val binding = ItemPumpBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                PumpsAndFluesViewHolder.PumpsViewHolder(binding)
            }
            R.layout.item_fuel -> {
                val binding = ItemFuelBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
               PumpsAndFluesViewHolder.FluesViewHolder(binding)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: PumpsAndFluesViewHolder, position: Int) {
        // The listener is copied on each bind, so a listener set later reaches a holder only when
        // it is rebound.
        holder.itemClickListener = itemClickListener
        // This runs before bind because fuel holders read the shared selection to pick their
        // background.
        holder.setDefaultLastSelectPosition(defaultFuelIndex)
        val currentItem = getItem(position)

        // The casts below match the holder because getItemViewType maps each subclass to its own
        // layout.
        if (holder is PumpsAndFluesViewHolder.PumpsViewHolder) {
            holder.bind(currentItem as PumpsAndFluesData.Pump)
        } else if (holder is PumpsAndFluesViewHolder.FluesViewHolder) {
            holder.bind(currentItem as PumpsAndFluesData.Flue)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is PumpsAndFluesData.Pump -> R.layout.item_pump
            is PumpsAndFluesData.Flue -> R.layout.item_fuel
        }
    }

    override fun getItemCount(): Int {
        return currentList.size
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<PumpsAndFluesData>() {
            override fun areItemsTheSame(
                oldItem: PumpsAndFluesData,
                newItem: PumpsAndFluesData
            ): Boolean {
                return when {
                    // Items of different subclasses are never the same, even when their ids are
                    // equal.
                    oldItem is PumpsAndFluesData.Pump && newItem is PumpsAndFluesData.Pump -> oldItem.pumps.pump_id == newItem.pumps.pump_id
                    oldItem is PumpsAndFluesData.Flue && newItem is PumpsAndFluesData.Flue -> oldItem.flues.id == newItem.flues.id
                    else -> false
                }
            }

            override fun areContentsTheSame(
                oldItem: PumpsAndFluesData,
                newItem: PumpsAndFluesData
            ): Boolean {
                return when {
                    // This compares the wrapped StationPump or StationFuel values with equals.
                    oldItem is PumpsAndFluesData.Pump && newItem is PumpsAndFluesData.Pump -> oldItem == newItem
                    oldItem is PumpsAndFluesData.Flue && newItem is PumpsAndFluesData.Flue -> oldItem == newItem
                    else -> false
                }
            }
        }
    }
}

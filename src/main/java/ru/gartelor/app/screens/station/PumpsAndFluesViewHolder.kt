/*
 * Binds pump and fuel rows and keeps one selection across fuel rows through the top-level
 * lastSelectPosition, which each holder reads on bind and writes on click before calling the
 * listener.
 */
package ru.gartelor.app.screens.station

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ru.gartelor.R
import ru.gartelor.databinding.ItemFuelBinding
import ru.gartelor.databinding.ItemPumpBinding

// Adapter position of the currently selected fuel item, shared by all holders
var lastSelectPosition = 0

sealed class PumpsAndFluesViewHolder(
    viewBinding: ViewBinding
) : RecyclerView.ViewHolder(viewBinding.root) {

    /**
     * Arguments are the clicked view, its item, its position and the previously selected position.
     */
    var itemClickListener: ((View, PumpsAndFluesData, Int, Int) -> Unit)? = null

     /**
      * A zero index leaves the shared selection unchanged, so only a nonzero default overwrites
      * it.
      */
     fun setDefaultLastSelectPosition(index: Int) {
        if (index != 0)
         lastSelectPosition = index
    }

    class PumpsViewHolder(private val binding: ItemPumpBinding) :
        PumpsAndFluesViewHolder(binding) {

        fun bind(item: PumpsAndFluesData.Pump) {
          // The number shown is one-based, e.g. position 0 displays 1.
          binding.tvPumpNum.text = (adapterPosition+1).toString()
            binding.root.setOnClickListener {
                itemClickListener?.invoke(it, item, adapterPosition, 0)
                // Pump clicks pass 0 as the previous index and reset the selection to 0.
                lastSelectPosition = 0
            }
        }
    }

    class FluesViewHolder(private val binding: ItemFuelBinding) :
        PumpsAndFluesViewHolder(binding) {

        fun bind(item: PumpsAndFluesData.Flue) {
            if (lastSelectPosition == adapterPosition)
                binding.bgView.setImageResource(R.drawable.ic_active_fuel)
            else
                binding.bgView.setImageResource(R.drawable.ic_de_active_fuel)

            binding.tvFlueType.text = item.flues.title
            binding.tvFluePrice.text = item.flues.price.toString()

            binding.root.setOnClickListener {
                // The old value is saved first so the listener gets both positions, e.g. moving
                // from 1 to 3 passes 3 and 1.
                val beforeIndex = lastSelectPosition
                lastSelectPosition = adapterPosition
                itemClickListener?.invoke(it, item, adapterPosition, beforeIndex)
            }
        }
    }
}

/*
 * Shows a user's order history in a RecyclerView: assigning historyOrder replaces the list and
 * refreshes every row, and each row's binder fills in the amount, fuel, litres, date, total and
 * colour-coded points.
 */
package ru.gartelor.app.screens.profile

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ru.gartelor.app.model.accounts.entities.History
import ru.gartelor.databinding.ItemHistoryOrderBinding
import ru.gartelor.utils.extentions.convertUnixToString

class ProfileHistoryAdapter :
    RecyclerView.Adapter<ProfileHistoryAdapter.ViewHolder>() {

    var historyOrder: List<History> = listOf()
        set(value) {
            field = value
            // The whole list is redrawn on each assignment, even if only one entry changed.
            notifyDataSetChanged()
        }

    inner class ViewHolder(private val binding: ItemHistoryOrderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: History) {
            binding.apply {
                tvAmount.text = item.amount.toString()
                tvTypeFuel.text = item.fuel.title
                tvLiter.text = "${item.amount} Л"
                tvDate.text = item.date.convertUnixToString()
                // Zero counts as non-negative, so 0.0 points get the first colour and only values
                // below zero get the second.
                if (item.points >= 0.0) {
                    tvPoints.setTextColor(Color.parseColor("#25C685"))
                } else tvPoints.setTextColor(Color.parseColor("#FF464F"))
                tvAmount.text = "${item.total} ₽"
                tvPoints.text = "${item.points} Б"
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ViewHolder {
        val binding =
            ItemHistoryOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position is always below historyOrder.size, since getItemCount reports that size.
        val item = historyOrder[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int = historyOrder.size

}

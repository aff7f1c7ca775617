/*
 * Shows a row of station service icons in a RecyclerView. The services list holds integer service
 * ids, and each bound row maps its id through the nested enum to a drawable. The item count
 * follows the list's size. Assigning services replaces the list and redraws every row, so the data
 * changes only by setting a new list.
 */
package ru.gartelor.app.screens.station

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import ru.gartelor.R
import ru.gartelor.databinding.ItemServiceBinding

internal class StationServiceAdapter : RecyclerView.Adapter<StationServiceAdapter.ServiceViewHolder>() {

    var services = listOf<Int>()
        set(value) {
            // Any assignment, even of an equal list, triggers a full rebind through
            // notifyDataSetChanged rather than per-item change events.
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StationServiceAdapter.ServiceViewHolder {
        val binding =
            ItemServiceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return StationServiceAdapter.ServiceViewHolder(binding)
    }

    override fun onBindViewHolder(holder: StationServiceAdapter.ServiceViewHolder, position: Int) {
        val iconImageIndex = services[position]
        // from() gives null for any id without a matching entry (anything outside 0..8), and
        // that row is left without an icon.
        val item = StationServiceIcons.from(iconImageIndex)
        // For example, id 4 gives WIFI from from(), and the row shows ic_service_wifi.
        holder.binding.itemServiceImageView.setImageResource(item?.drawableId() ?: 0)
    }

    override fun getItemCount(): Int {
        return services.size
    }

    internal class ServiceViewHolder constructor(val binding: ItemServiceBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Each constant pairs a numeric service id from 0 to 8 with its own drawableId override. Ids
     * are matched by that value, not by ordinal.
     */
    enum class StationServiceIcons(val id: Int) {
        SHOP(0) {
            override fun drawableId(): Int {
                return R.drawable.ic_service_shop
            }
        },
        COFFEE(1) {
            override fun drawableId(): Int {
                return R.drawable.ic_service_coffee
            }
        },
        COFFEE_AND_BAKERY(2) {
            override fun drawableId(): Int {
                return R.drawable.ic_service_coffee_and_bakery
            }
        },
        RESTROOM(3) {
            override fun drawableId(): Int {
                return R.drawable.ic_service_restroom
            }
        },
        WIFI(4) {
            override fun drawableId(): Int {
                return R.drawable.ic_service_wifi
            }
        },
        COMPRESSOR(5) {
            override fun drawableId(): Int {
                return R.drawable.ic_service_compressor
            }
        },
        CAFE(6) {
            override fun drawableId(): Int {
                return R.drawable.ic_service_cafe
            }
        },
        CAR_CHARGER(7) {
            override fun drawableId(): Int {
                return R.drawable.ic_service_car_charger
            }
        },
        PHONE_CHARGER(8) {
            override fun drawableId(): Int {
                return R.drawable.ic_service_phone_charger
            }
        };

        abstract fun drawableId(): Int

        companion object {
            fun from(id: Int): StationServiceIcons? {
                // This is a linear scan over values(), which builds a new array on each call. The
                // first entry with an equal id is returned.
                return values().firstOrNull { it.id == id }
            }
        }
    }
}

/*
 * Shows News entries as rows with a title, a message and a preview picture taken from the Open
 * Graph data of each entry's link. Each bind first resets the row to a default icon. When the
 * entry has a link, the link is parsed and its image loaded through a chain of callbacks, with a
 * second loader tried if the first fails. The row's tag holds the bound item so that parser
 * answers arriving for a reused row are dropped. Clicking a linked row hands its link to the given
 * callback.
 */
package ru.gartelor.app.screens.profile

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.kedia.ogparser.OpenGraphCacheProvider
import com.kedia.ogparser.OpenGraphCallback
import com.kedia.ogparser.OpenGraphParser
import com.kedia.ogparser.OpenGraphResult
import com.squareup.picasso.Callback
import ru.gartelor.R
import ru.gartelor.app.model.accounts.entities.News
import ru.gartelor.databinding.ItemNewsBinding
import ru.gartelor.utils.extentions.cancelImageLoads
import ru.gartelor.utils.extentions.loadImageFromBaseUrlAndHaveCallback
import ru.gartelor.utils.extentions.loadImageHaveCallback

/**
 * The context builds a new Open Graph cache provider on every bind, and setOnItemClick receives
 * the link of the clicked row.
 */
class ProfileNewsAdapter(private val context: Context, private val setOnItemClick: (String) -> Unit) :
    RecyclerView.Adapter<ProfileNewsAdapter.ViewHolder>() {

    /**
     * Assigning a list replaces it whole and redraws every row, with no per-item diffing; an empty
     * list shows no rows.
     */
    var news: List<News> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemNewsBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = news[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int = news.size

    /**
     * Inner, so that bind can reach the adapter's context and click callback.
     */
    inner class ViewHolder(val binding: ItemNewsBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: News) {
            binding.tvTitle.text = item.title
            binding.tvSubtitle.text = item.message
            // A reused row first drops what it showed for its earlier item: the click listener, the
            // preview and any load still on its way. Answers that arrive for an earlier item are
            // checked against the item that the row holds now.
            binding.root.tag = item
            binding.root.setOnClickListener(null)
            binding.ivPush.cancelImageLoads()
            // CENTER_INSIDE suits the placeholder icon; FIT_XY is set only after a preview image
            // has loaded.
            binding.ivPush.scaleType = ImageView.ScaleType.CENTER_INSIDE
            binding.ivPush.setImageResource(R.drawable.ic_regular)
            // Rows whose link is null or empty keep the icon and get no click listener.
            if (!item.link.isNullOrEmpty()) {
                item.link.let { link ->
                    val openGraphCacheProvider = OpenGraphCacheProvider(context)

                    val openGraphCallback = object : OpenGraphCallback {
                        override fun onPostResponse(openGraphResult: OpenGraphResult) {
                            // The check compares identity, so a row rebound to another item
                            // ignores this answer even if that item is equal. Example: a row bound
                            // to A is reused for B; when A's answer arrives, the tag is B and the
                            // method returns without touching the image.
                            if (binding.root.tag !== item) return
                            // A result with no image leaves the placeholder in place.
                            openGraphResult.image?.let {
                                binding.ivPush.loadImageHaveCallback(it, object :
                                    Callback {
                                    override fun onSuccess() {
                                        binding.ivPush.scaleType = ImageView.ScaleType.FIT_XY
                                    }

                                    // Retry the same image path relative to the base URL
                                    override fun onError(e: Exception?) {
                                        binding.ivPush.loadImageFromBaseUrlAndHaveCallback(it, object :
                                            Callback {
                                            override fun onSuccess() {
                                                binding.ivPush.scaleType =
                                                    ImageView.ScaleType.FIT_XY
                                            }

                                            override fun onError(e: Exception?) {
                                                // Both loads failed, so the placeholder scale type
                                                // is restored and the item and image path are
                                                // logged.
                                                binding.ivPush.scaleType =
                                                    ImageView.ScaleType.CENTER_INSIDE
                                                Log.d("TAG_TEST", "onPostResponse item:" + item)
                                                Log.d("TAG_TEST", "onPostResponse openGraphResult.image: " + it)
                                            }
                                        })
                                    }
                                })
                            }
                        }

                        override fun onError(error: String) {
                            // Uses the same stale-answer check as the success path, then puts the
                            // row back to the default icon.
                            if (binding.root.tag !== item) return
                            binding.ivPush.scaleType = ImageView.ScaleType.CENTER_INSIDE
                            binding.ivPush.setImageResource(R.drawable.ic_regular)
                        }
                    }
                    OpenGraphParser(openGraphCallback, true, openGraphCacheProvider).parse(link)
                    // The listener is set without waiting for the parse, so the row is clickable
                    // before its preview arrives.
                    binding.root.setOnClickListener { setOnItemClick(link) }
                }
            }

        }
    }

}

// Stand-in for Google Play services maps' model classes (com.google.android.gms.maps.model): see
// Maps.kt beside the map. Only the members the app calls.
package com.google.android.gms.maps.model

import android.graphics.Bitmap
import java.net.URL

/**
 * The real LatLng clamps latitude to -90..90 and wraps longitude into -180..180; this one keeps
 * both as given.
 */
data class LatLng(val latitude: Double, val longitude: Double)

data class CameraPosition(val target: LatLng, val zoom: Float)

class BitmapDescriptor internal constructor(val bitmap: Bitmap)

object BitmapDescriptorFactory {
    fun fromBitmap(image: Bitmap) = BitmapDescriptor(image)
}

class MarkerOptions {
    var position: LatLng = LatLng(0.0, 0.0)
        private set
    var title: String? = null
        private set
    var icon: BitmapDescriptor? = null
        private set
    var alpha: Float = 1f
        private set

    fun position(latLng: LatLng) = apply { position = latLng }
    fun title(title: String?) = apply { this.title = title }
    fun icon(icon: BitmapDescriptor?) = apply { this.icon = icon }
    fun alpha(alpha: Float) = apply { this.alpha = alpha }
}

/**
 * Only position can change here; the real Marker also lets title, icon and alpha be set.
 */
class Marker internal constructor(
    var position: LatLng,
    val title: String?,
    val icon: BitmapDescriptor?,
    val alpha: Float,
    private val onRemove: (Marker) -> Unit
) {
    fun remove() = onRemove(this)
}

class Tile(val width: Int, val height: Int, val data: ByteArray?)

interface TileProvider {
    fun getTile(x: Int, y: Int, zoom: Int): Tile?

    companion object {
        @JvmField
        val NO_TILE = Tile(-1, -1, null)
    }
}

/** Fetches each tile from the URL the subclass gives; no URL means no tile. */
abstract class UrlTileProvider(private val width: Int, private val height: Int) : TileProvider {
    abstract fun getTileUrl(x: Int, y: Int, zoom: Int): URL?

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        val url = getTileUrl(x, y, zoom) ?: return TileProvider.NO_TILE
        return try {
            Tile(width, height, url.openStream().use { it.readBytes() })
        } catch (e: java.io.IOException) {
            null
        }
    }
}

class TileOverlayOptions {
    var tileProvider: TileProvider? = null
        private set

    fun tileProvider(provider: TileProvider) = apply { tileProvider = provider }
}

class TileOverlay internal constructor(val tileProvider: TileProvider?)

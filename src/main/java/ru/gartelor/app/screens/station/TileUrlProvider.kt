/*
 * Builds map tile URLs from the MapData template, with square tiles of MapData.tileSize.
 */
package ru.gartelor.app.screens.station

import com.google.android.gms.maps.model.UrlTileProvider

import java.net.MalformedURLException
import java.net.URL
import ru.gartelor.utils.MapData

public class TileUrlProvider : UrlTileProvider(MapData.tileSize, MapData.tileSize) {
    override fun getTileUrl(x: Int, y: Int, z: Int): URL? {
        var url: URL? = null
        // Zoom levels outside 2..18 return null, meaning no tile.
        if (z in 2..18) {
            try {
                url = URL(String.format(MapData.tileUrl,
                    x, y, z))
            } catch (error: MalformedURLException) {
                // A malformed template is rethrown as AssertionError.
                throw AssertionError(error)
            }
        }

        return url
    }
}

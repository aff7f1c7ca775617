package ru.gartelor.app.screens.station

import com.google.android.gms.maps.model.UrlTileProvider

import java.net.MalformedURLException
import java.net.URL

public class TileUrlProvider : UrlTileProvider(512, 512) {
    override fun getTileUrl(x: Int, y: Int, z: Int): URL? {
        var url: URL? = null
        // Outside zoom 2..18 no URL is built, and a null URL means that tile is not drawn.
        if (z in 2..18) {
            try {
                url = URL(String.format("https://tile0.maps.2gis.com/tiles?x=%d&y=%d&z=%d&v=1&r=g&ts=online_hd",
                    x, y, z))
            } catch (error: MalformedURLException) {
                throw AssertionError(error)
            }
        }

        return url
    }
}

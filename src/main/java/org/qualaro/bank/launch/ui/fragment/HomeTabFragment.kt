package org.qualaro.bank.launch.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.core.TileRegistry
import com.dorrifen.banking.commons.concurrent.Concurrency
import org.banksa.bank.R
import org.qualaro.bank.tile.constant.TileInsertionPoint
import org.qualaro.bank.tile.model.Tile

/**
 * The launch screen's home tab: its title and, below it, the tiles the providers have for the
 * home insertion point, fetched off the main thread each time the tab's view is made. A tile with
 * an end point opens it.
 */
class HomeTabFragment : BaseTabFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val container = view.findViewById<LinearLayout>(R.id.tiles_container)!!
        Concurrency.INSTANCE.parallelExecutorService.execute {
            val tiles = TileRegistry.fetchTiles(TileInsertionPoint.HOME)
            container.post {
                if (isAdded) {
                    showTiles(container, tiles)
                }
            }
        }
    }

    private fun showTiles(container: LinearLayout, tiles: List<Tile>) {
        container.removeAllViews()
        for (tile in tiles) {
            val item = layoutInflater.inflate(R.layout.item_tile, container, false)
            item.findViewById<TextView>(R.id.tile_title)!!.text = tile.title
            item.findViewById<TextView>(R.id.tile_message)!!.text = tile.message
            val link = tile.endPoint
            if (!link.isNullOrEmpty()) {
                item.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link))) }
            }
            container.addView(item)
        }
    }
}

/*
 * Loads a list of wallpaper entries from a bundled JSON asset picked by the tab type and shows it
 * in a vertical list. The type is read from the arguments, so it must be set through the
 * one-argument constructor before the view is built; type 1 picks the wallpaper file and any other
 * value the other file.
 */
package com.evvalio.pifu.god.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.evvalio.pifu.god.R
import com.evvalio.pifu.god.ad.AdFragment
import com.evvalio.pifu.god.adapter.Main2TabAdapter
import com.evvalio.pifu.god.entity.WallpaperModel
import com.evvalio.pifu.god.util.AssetsUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.android.synthetic.main.fragment_main2_tab.*

class Main2TabFragment() : AdFragment() {
    // The type is kept in the arguments, so a fragment the system makes again keeps its list.
    constructor(type: Int) : this() {
        arguments = Bundle().apply { putInt("type", type) }
    }

    // requireArguments throws if no arguments were set, such as when the no-argument constructor
    // was used alone.
    val type: Int get() = requireArguments().getInt("type")

    override fun getLayoutId(): Int = R.layout.fragment_main2_tab

    override fun initKotlinWidget() {
        val json = if (type == 1) "json/Wallpaper.json" else "json/MsZombie.json"
        // The TypeToken keeps the generic list type that erasure would lose, so Gson builds
        // WallpaperModel objects rather than plain maps.
        val wallpaperModels: ArrayList<WallpaperModel> = Gson().fromJson(
            AssetsUtils.getText(context, json),
            object : TypeToken<ArrayList<WallpaperModel?>?>() {}.type
        )
        val adapter = Main2TabAdapter(wallpaperModels)
        adapter.addChildClickViewIds(
            R.id.qib_item,
            R.id.qiv2_item1,
            R.id.qiv2_item2,
            R.id.qiv2_item3,
            R.id.qiv2_item4,
            R.id.qiv2_item5
        )
        // Child clicks are registered but not acted on yet
        adapter.setOnItemChildClickListener { _, view, _ ->
            when (view.id) {
                else -> {
                }
            }
        }
        // A default LinearLayoutManager lays the items out in one vertical column.
        recycler_main2_tab.layoutManager=LinearLayoutManager(context)
        recycler_main2_tab.adapter = adapter
    }

}

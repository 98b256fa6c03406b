/*
 * Plain holder for a title and an ordered list of strings.
 */
package com.evvalio.pifu.god.entity

class WallpaperModel {
    var title = ""
    var data = ArrayList<String>()
}

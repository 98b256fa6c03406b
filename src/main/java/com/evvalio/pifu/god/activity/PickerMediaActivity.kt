/*
 * Lets the user pick files from the device's media store and hands them back through a listener
 * kept in the companion object. show stores that listener and then starts the screen with the type
 * and max extras. init builds the top bar and a four-column grid, and fills the adapter from query
 * in the callback given to the storage-read permission request. Confirm passes a copy of the
 * adapter's checked models to the stored listener and closes the screen; with nothing checked it
 * does nothing.
 */
package com.evvalio.pifu.god.activity

import android.Manifest
import android.app.Activity
import android.provider.MediaStore
import androidx.recyclerview.widget.GridLayoutManager
import com.evvalio.pifu.god.R
import com.evvalio.pifu.god.adapter.PickerMediaAdapter
import com.evvalio.pifu.god.base.BaseActivity
import com.evvalio.pifu.god.entity.MediaModel
import com.evvalio.pifu.god.util.MyPermissionsUtils
import com.evvalio.pifu.god.view.PickerMediaListener
import kotlinx.android.synthetic.main.activity_picker_media.*
import org.jetbrains.anko.startActivity

/**
 * Picks pictures (type 1), videos (2) or audio (3) from the media store, up to max of them; confirm
 * hands the picked list to the listener.
 */
class PickerMediaActivity : BaseActivity() {

    companion object {
        /**
         * Kept in the companion so it outlives the call to show until the started screen confirms;
         * each show call replaces the previous listener.
         */
        private var listener: PickerMediaListener? = null

        fun show(activity: Activity, type: Int, listener: PickerMediaListener) {
            show(activity, type, 1, listener)
        }

        fun show(activity: Activity, type: Int, max: Int, listener: PickerMediaListener) {
            this.listener = listener
            activity.startActivity<PickerMediaActivity>("type" to type, "max" to max)
        }
    }

    private lateinit var adapter: PickerMediaAdapter

    override fun getContentViewId() = R.layout.activity_picker_media

    override fun init() {
        val type = intent.getIntExtra("type", 1)
        val max = intent.getIntExtra("max", 1)
        // Any type other than 1 or 2 gets the audio title, which matches query's fallback to the
        // audio store.
        topBar.setTitle(if (type == 1) "选择图片" else if (type == 2) "选择视频" else "选择音频")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        topBar.addRightTextButton("确定", R.id.top_bar_right_text).setOnClickListener {
            if (adapter.checkModels.isNotEmpty()) {
                // The copy means later changes to the adapter's selection don't reach the list
                // already handed on.
                listener?.onPicker(ArrayList(adapter.checkModels))
                finish()
            }
        }
        adapter = PickerMediaAdapter(arrayListOf(), max)
        // The tip names max, so with max 3 it reports a limit of 3.
        adapter.setListener { showNormalTip(recycler_picker, "最多只能选择${max}个") }
        recycler_picker.layoutManager = GridLayoutManager(this, 4)
        recycler_picker.adapter = adapter
        MyPermissionsUtils.requestPermissionsTurn(this, { adapter.setList(query(type)) }, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private fun query(type: Int): List<MediaModel> {
        val uri = when (type) {
            1 -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            2 -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        }
        // Pictures read only the file path as column 0; video and audio also read the duration in
        // milliseconds as column 1.
        val projection = if (type == 1) arrayOf(MediaStore.MediaColumns.DATA) else arrayOf(MediaStore.MediaColumns.DATA, "duration")
        val models = arrayListOf<MediaModel>()
        // Newest first by date added; a null cursor leaves the list empty.
        contentResolver.query(uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")?.use {
            while (it.moveToNext()) {
                val seconds = if (type == 1) 0 else it.getLong(1) / 1000
                // The second argument maps type 1 to 0, audio (3) to 1 and video to 2; for
                // example, a duration of 125000 ms gives 125 s, shown as "02:05", and pictures
                // always show "00:00".
                models.add(MediaModel(it.getString(0), if (type == 1) 0 else if (type == 3) 1 else 2, "%02d:%02d".format(seconds / 60, seconds % 60)))
            }
        }
        return models
    }
}

/*
 * Previews one media path from the intent and closes at once if the path is missing or empty. A
 * path ending in .mp4 shows the same-named .jpg as a placeholder until the video is prepared; the
 * video then plays in a loop. Any other path is loaded as an image. On pause the placeholder is
 * shown again over the paused video.
 */
package com.evvalio.pifu.god.activity

import android.content.Context
import android.view.View

import com.bumptech.glide.Glide
import com.evvalio.pifu.god.R
import com.evvalio.pifu.god.base.BaseActivity

import kotlinx.android.synthetic.main.activity_call_show.*

import org.jetbrains.anko.startActivity

class ShowPreviewActivity : BaseActivity() {
    companion object {
        private const val paramsPath = "paramsPath"
        @JvmStatic
        fun show(context: Context, path: String) {
            context.startActivity<ShowPreviewActivity>(paramsPath to path)
        }
    }

    override fun getContentViewId() = R.layout.activity_call_show

    private var isPause = false
    override fun init() {
        val path = intent.getStringExtra(paramsPath)
        if (path.isNullOrEmpty()) {
            finish()
            return
        }
        if (path.endsWith(".mp4")) {
            Glide.with(this)
                .load(path.replace(".mp4", ".jpg"))
                .into(image_view)

            video_view.setVideoPath(path)
            video_view.setOnPreparedListener { mp ->
                image_view.visibility = View.GONE
                video_view.start()
            }
            video_view.setOnCompletionListener { mp ->
                video_view.seekTo(0)
                video_view.start()
            }
        } else {
            Glide.with(this)
                .load(path)
                .into(image_view)
        }
        qtv_preview1.setOnClickListener {
            finish()
        }
        qtv_preview2.setOnClickListener {
            finish()
        }

    }

    override fun onPause() {
        super.onPause()
        isPause = true
        // The placeholder covers the paused frame until the activity is closed.
        image_view.visibility = View.VISIBLE
        if (video_view.isPlaying) {
            video_view.pause()
        }
    }

    override fun onResume() {
        super.onResume()
    }
}

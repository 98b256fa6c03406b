/*
 * Lets the user decorate a picture or an .mp4 video with stickers, text stickers and freehand
 * drawing, then save the result. init reads the path and mode from the intent. initView loads the
 * picture with Glide or plays the video, and initSize then fits every overlay layer to the same
 * box and creates the transparent foreground bitmap. The three editing modes (0 stickers, 1 text,
 * 2 graffiti) are tracked in opType, and applyUpdate must run before each switch so pending edits
 * are merged into image_view_fg or discarded. save merges the foreground with any unapplied edits:
 * a picture is written as JPG, while a video has the overlay written as PNG and burned in with
 * FFmpeg, after an optional download.
 */
package com.evvalio.pifu.god.activity

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.Animation
import android.widget.SeekBar
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.evvalio.pifu.god.App
import com.evvalio.pifu.god.R
import com.evvalio.pifu.god.ad.AdActivity
import com.evvalio.pifu.god.adapter.ColorAdapter
import com.evvalio.pifu.god.adapter.StickerAdapter
import com.evvalio.pifu.god.adapter.StyleAdapter
import com.evvalio.pifu.god.util.FileUtils
import com.evvalio.pifu.god.util.ImageUtils
import com.evvalio.pifu.god.util.MediaUtils
import com.evvalio.pifu.god.util.MyPermissionsUtils
import com.evvalio.pifu.god.view.AnyCallback
import com.evvalio.pifu.god.view.stickers.StickerUtils
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.rxjava.rxlife.RxLife
import io.microshow.rxffmpeg.RxFFmpegCommandList
import io.microshow.rxffmpeg.RxFFmpegInvoke
import io.microshow.rxffmpeg.RxFFmpegSubscriber
import java.io.File
import kotlinx.android.synthetic.main.activity_show_edit.*
import kotlinx.android.synthetic.main.dialog_input.*
import org.jetbrains.anko.startActivity
import rxhttp.wrapper.param.RxHttp

class ShowEditActivity : AdActivity() {

    /**
     * Native video size, set only when the video is prepared; save uses it to scale the overlay to
     * the video's pixel size, and it stays 0 for pictures.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Kept so onDestroy can dispose a running FFmpeg job.
     */
    private var rxFFmpegSubscriber: RxFFmpegSubscriber? = null
    /**
     * Assigned in init before initView runs; when the path extra is missing the activity finishes
     * before anything reads it.
     */
    lateinit var mPath: String
    /**
     * Set in onPause and read in onResume to detect a return to this screen.
     */
    private var isPause = false
    /**
     * Current editing mode, compared in applyUpdate: 0 stickers (the initial mode), 1 text, 2
     * graffiti.
     */
    private var opType = 0

    //1为下载模式，2为保存模式
    private var mType = 1

    /**
     * Returns early through finish when no path was passed, so initView and the banner are never
     * set up in that case.
     */
    override fun init() {
        topBar.setTitle("DIY")
        topBar.addLeftBackImageButton().setOnClickListener { finish() }
        // The save button goes through the permission helper rather than calling save directly.
        topBar.addRightImageButton(R.mipmap.save_icon, R.id.top_bar_right_text)
            .setOnClickListener { saveData() }

        val path = intent.getStringExtra(paramsPath)
        // Falls back to 1 when the extra is absent.
        mType = intent.getIntExtra(downOrSave, 1)
        if (path.isNullOrEmpty()) {
            finish()
            return
        }

        mPath = path

        initView()
        showSecondPage_SmallBanner(bannerView)
    }

    private fun saveData() {
        // save is passed as the callback, so it runs only when the helper invokes it.
        MyPermissionsUtils.requestPermissionsTurn(this, {
            save()
        }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    }

    private fun initView() {
        // Posted so fl_edit has been laid out and its width and height are non-zero when initSize
        // reads them.
        fl_edit.post {
            // The extension alone decides the media type: a path ending in .mp4 is played as
            // video, and any other path is loaded as a bitmap.
            if (mPath.endsWith(".mp4")) {
                initVideo()
            } else {
                Glide.with(this)
                    .asBitmap()
                    .load(mPath)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // The bitmap's natural size drives the fitting of all layers in
                            // initSize.
                            image_view.setImageBitmap(resource)
                            initSize(resource.width, resource.height)
                        }

                        // Nothing is released here; image_view keeps showing the bitmap.
                        override fun onLoadCleared(placeholder: Drawable?) {

                        }
                    })
            }
        }

        val adapter = StickerAdapter()
        // Each tap goes through applyUpdate(0), so leaving text or graffiti mode first resolves
        // the pending edits, and only then is the sticker added.
        adapter.setOnItemClickListener { _, _, i ->
            applyUpdate(0, object : AnyCallback {
                override fun onBack() {
                    StickerUtils.addSticker(sticker_view, adapter.getItem(i))
                }

            })
        }

        recycler_sticker.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_sticker.adapter = adapter

        // Tapping the foreground closes whichever editing panel is open.
        fl_fg.setOnClickListener {
            hideLayout()
        }

        initTxt()
        initGraffiti()
    }

    /**
     * Fits the media's aspect ratio inside fl_edit. For example, 1920x1080 (ratio 1.78) in a
     * 1080x1500 box (0.72) is wider, giving 1080x607. A 1080x1920 video (0.5625) is taller, giving
     * 843x1500.
     */
    fun initSize(w: Int, h: Int) {
        val videoParams = video_view.layoutParams
        val videoRatio = w.toFloat() / h//视频宽高比
        if (videoRatio > fl_edit.width.toFloat() / fl_edit.height) {
            videoParams.width = fl_edit.width
            videoParams.height = (fl_edit.width / videoRatio).toInt()
        } else {
            videoParams.width = (videoRatio * fl_edit.height).toInt()
            videoParams.height = fl_edit.height
        }
        video_view.layoutParams = videoParams

        // Every layer gets the same box, so overlay pixels line up with the shown media and merged
        // bitmaps share one size.
        val imageParams = image_view.layoutParams
        imageParams.width = videoParams.width
        imageParams.height = videoParams.height
        image_view.layoutParams = imageParams

        val imageFgParams = image_view_fg.layoutParams
        imageFgParams.width = videoParams.width
        imageFgParams.height = videoParams.height
        image_view_fg.layoutParams = imageFgParams

        val stickerParams = sticker_view.layoutParams
        stickerParams.width = videoParams.width
        stickerParams.height = videoParams.height
        sticker_view.layoutParams = stickerParams

        val graffitiParams = graffiti_view.layoutParams
        graffitiParams.width = videoParams.width
        graffitiParams.height = videoParams.height
        graffiti_view.layoutParams = graffitiParams

        println("videoParams.width=${videoParams.width}, videoParams.height=${videoParams.height}")

        // This is an empty transparent ARGB layer of the fitted size. Applied edits are merged
        // into it, and save() casts its drawable to BitmapDrawable, so it has to be set before any
        // edit or save. It is made once, so a video that prepares again keeps the applied edits.
        if (image_view_fg.drawable == null) image_view_fg.setImageBitmap(
            Bitmap.createBitmap(
                videoParams.width,
                videoParams.height,
                Bitmap.Config.ARGB_8888
            )
        )

    }

    /**
     * Builds the text panel. select_text_color is captured both by the color list and by the input
     * dialog, so the next dialog and sticker use the last chosen color.
     */
    private fun initTxt() {
        //文字样式对话框
        var select_text_color = Color.WHITE
        tv_txt_input.setOnClickListener {
            // A new dialog is built on each tap, and its input field copies the current color and
            // typeface so the preview matches the resulting sticker.
            val dialog = Dialog(this, R.style.CustomDialog)
            dialog.setContentView(R.layout.dialog_input)
            //设置输入框的颜色
            dialog.et_content.setTextColor(select_text_color)
            dialog.et_content.setHintTextColor(select_text_color)


            //设置输入框的字体
            dialog.et_content.typeface = tv_txt_input.typeface

            dialog.qtv_cancel.setOnClickListener {
                dialog.dismiss()
            }

            dialog.qtv_sure.setOnClickListener {
                val txt = dialog.et_content.text.toString()
                // Empty input only shows a tip, and the dialog stays open.
                if (txt.isEmpty()) {
                    showNormalTip(topBar, "请输入文本")
                } else {
                    dialog.dismiss()
                    //添加文字贴纸
                    StickerUtils.addTextSticker(
                        sticker_view,
                        txt,
                        select_text_color,
                        tv_txt_input.typeface
                    )

                    // After the sticker is added, the text panel slides out and fl_fg is hidden
                    // again.
                    hideLayout(cl_edit_txt, object : AnyCallback {
                        override fun onBack() {
                            fl_fg.visibility = View.GONE
                        }
                    })
                }
            }
            // The keyboard is requested only once the dialog is showing.
            dialog.setOnShowListener {
                QMUIKeyboardHelper.showKeyboard(dialog.et_content, true)
            }

            dialog.show()
        }

        // Last chosen style, shared with the font list so a font change keeps it.
        var style = Typeface.NORMAL

        // Positions map to styles in order: default, bold, italic, bold italic.
        val styleAdapter = StyleAdapter(arrayListOf("默认", "粗体", "斜体", "粗斜体"))
        styleAdapter.setOnItemClickListener { _, _, i ->
            if (styleAdapter.updateCheckPosition(i)) {
                style = when (i) {
                    1 -> Typeface.BOLD
                    2 -> Typeface.ITALIC
                    3 -> Typeface.BOLD_ITALIC
                    else -> Typeface.NORMAL
                }

                // Derives from the current typeface, so the chosen font is kept and only the style
                // changes.
                tv_txt_input.typeface = Typeface.create(tv_txt_input.typeface, style)
            }
        }
        recycler_txt_style.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_txt_style.adapter = styleAdapter
        (recycler_txt_style.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Index 0 is an empty entry standing for the default typeface; every other entry is an
        // asset path under fonts/.
        val typefaceList = arrayListOf<String>()
        typefaceList.add("")
        //加载字体
        val fonts = mContext.assets.list("fonts")
        for (font in fonts!!) {
            typefaceList.add("fonts/${font}")
        }

        val typefaceAdapter = StyleAdapter(typefaceList, 1)
        // Position 0 uses Typeface.DEFAULT without applying style; any other position loads the
        // asset font and applies the current style.
        typefaceAdapter.setOnItemClickListener { _, _, i ->
            if (typefaceAdapter.updateCheckPosition(i)) {
                val font = typefaceAdapter.getItem(i)
                tv_txt_input.typeface =
                    if (i == 0) Typeface.DEFAULT
                    else Typeface.create(
                        Typeface.createFromAsset(assets, font),
                        style
                    )
            }
        }
        recycler_txt_typeface.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_txt_typeface.adapter = typefaceAdapter
        (recycler_txt_typeface.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        val colorAdapter = ColorAdapter()
        // The color is stored for the next input dialog and also applied to the preview text.
        colorAdapter.setOnItemClickListener { _, _, i ->
            if (colorAdapter.updateCheckPosition(i)) {
                select_text_color = colorAdapter.getItem(i)
                tv_txt_input.setTextColor(select_text_color)
            }
        }
        recycler_txt_color.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_txt_color.adapter = colorAdapter
        (recycler_txt_color.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false


        // Resolves pending edits as mode 1, then slides the panel in; fl_fg becomes visible only
        // after the animation ends.
        qib_txt.setOnClickListener {
            applyUpdate(1, object : AnyCallback {
                override fun onBack() {
                    showLayout(cl_edit_txt, object : AnyCallback {
                        override fun onBack() {
                            fl_fg.visibility = View.VISIBLE
                        }
                    })
                }

            })
        }
    }

    /**
     * Sets up the drawing panel; the pen color list writes straight into graffiti_view.
     */
    private fun initGraffiti() {
        val colorAdapter = ColorAdapter()
        colorAdapter.setOnItemClickListener { _, _, i ->
            if (colorAdapter.updateCheckPosition(i)) {
                graffiti_view.setColor(colorAdapter.getItem(i))
            }
        }
        recycler_graffiti_color.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_graffiti_color.adapter = colorAdapter
        (recycler_graffiti_color.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false

        // Toggles eraser mode and loads that tool's width into the seek bar. Progress is width
        // minus 5, because onProgressChanged adds 5 back; for example, a width of 20 shows
        // progress 15.
        qtv_eraser.setOnClickListener {
            qtv_eraser.isSelected = !qtv_eraser.isSelected
            if (qtv_eraser.isSelected) {
                qtv_eraser.setBackgroundResource(R.mipmap.ic_show_edit_eraser_t)
                qtv_eraser.setTextColor(Color.parseColor("#65AAEE"))
                graffiti_view.setEraser(true)
                tv_graffiti_size.text = "橡皮大小"
                sb_graffit_size.progress = graffiti_view.eraserWidth.toInt() - 5
            } else {
                qtv_eraser.setBackgroundResource(R.mipmap.ic_show_edit_eraser)
                qtv_eraser.setTextColor(Color.parseColor("#999999"))
                graffiti_view.setEraser(false)
                tv_graffiti_size.text = "画笔大小"
                sb_graffit_size.progress = graffiti_view.graffitiWidth.toInt() - 5
            }
        }

        // Progress sets the width of the eraser or the pen, depending on the toggle; progress 0
        // gives the minimum width 5f.
        sb_graffit_size.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (qtv_eraser.isSelected) {
                    graffiti_view.eraserWidth = progress + 5f
                } else {
                    graffiti_view.graffitiWidth = progress + 5f
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

        // Closing only hides the panel; the drawing stays until applyUpdate keeps or discards it.
        qib_close.setOnClickListener {
            hideLayout(cl_edit_graffiti, null)
        }

        // graffiti_view is shown only after pending edits are resolved and the panel has slid in.
        qib_graffiti.setOnClickListener {
            applyUpdate(2, object : AnyCallback {
                override fun onBack() {
                    showLayout(cl_edit_graffiti, object : AnyCallback {
                        override fun onBack() {
                            graffiti_view.visibility = View.VISIBLE
                        }
                    })
                }

            })
        }
    }


    /**
     * Slides the panel up over 200 ms, hides the main toolbar cl_edit once it ends, then runs the
     * callback.
     */
    fun showLayout(view: View, callback: AnyCallback?) {
        QMUIViewHelper.slideIn(view, 200, object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                cl_edit.visibility = View.INVISIBLE
                callback?.onBack()
            }

            override fun onAnimationStart(animation: Animation?) {

            }

        }, true, QMUIDirection.BOTTOM_TO_TOP)
    }

    /**
     * Slides the panel down over 200 ms; cl_edit is restored and the callback runs when the
     * animation starts, not when it ends.
     */
    fun hideLayout(view: View, callback: AnyCallback?) {
        QMUIViewHelper.slideOut(view, 200, object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
                cl_edit.visibility = View.VISIBLE
                callback?.onBack()
            }

        }, true, QMUIDirection.TOP_TO_BOTTOM)
    }

    /**
     * Closes the text panel, or else the drawing panel; returns true only when neither is visible,
     * so the caller may go on with normal back handling.
     */
    private fun hideLayout(): Boolean {
        if (cl_edit_txt.visibility == View.VISIBLE) {
            hideLayout(cl_edit_txt, object : AnyCallback {
                override fun onBack() {
                    fl_fg.visibility = View.GONE
                }
            })
        } else if (cl_edit_graffiti.visibility == View.VISIBLE) {
            hideLayout(cl_edit_graffiti, null)
        } else {
            return true
        }

        return false
    }

    //切换编辑内容时，需要先将当前修改应用到视图上
    fun applyUpdate(type: Int, callback: AnyCallback) {
        // Staying in the same mode leaves nothing to resolve.
        if (type == opType) {
            callback.onBack()
            return
        }

        // With no stickers and no drawing, the mode switches at once and the drawing layer is
        // reset and hidden.
        if (sticker_view.isNoneSticker && !graffiti_view.isPaint) {
            opType = type
            graffiti_view.reset()
            graffiti_view.visibility = View.GONE
            callback.onBack()
        } else {
            // Asks whether to apply the current changes. Stickers are checked first: when any
            // exist, only the stickers are discarded or merged, and the drawing branch runs only
            // when there are no stickers.
            QMUIDialog.MessageDialogBuilder(this)
                .setMessage("是否应用当前修改？")
                .addAction(
                    "否"
                ) { dialog, _ ->
                    dialog.dismiss()
                    if (!sticker_view.isNoneSticker) {
                        sticker_view.removeAllStickers()
                    } else {
                        graffiti_view.reset()
                        graffiti_view.visibility = View.GONE
                    }

                    opType = type
                    callback.onBack()
                }.addAction("是") { dialog, _ ->
                    dialog.dismiss()
                    if (!sticker_view.isNoneSticker) {
                        // sticker_view stays locked while its bitmap is captured and is unlocked
                        // after the stickers are removed.
                        sticker_view.setLocked(true)
                        // Merges onto the current foreground, and the result becomes the new
                        // foreground, so successive applied edits accumulate.
                        val bitmap =
                            ImageUtils.combineBitmap(
                                (image_view_fg.drawable as BitmapDrawable).bitmap,
                                sticker_view.createBitmap()
                            )
                        image_view_fg.setImageBitmap(bitmap)

                        sticker_view.removeAllStickers()
                        sticker_view.setLocked(false)
                        opType = type
                        callback.onBack()
                    } else {
                        // The drawing's bitmap is merged into the foreground the same way, then
                        // the layer is reset and hidden.
                        val bitmap =
                            (image_view_fg.drawable as BitmapDrawable).bitmap
                        val newBitmap =
                            ImageUtils.combineBitmap(bitmap, graffiti_view.paintBit)
                        image_view_fg.setImageBitmap(newBitmap)

                        graffiti_view.reset()
                        graffiti_view.visibility = View.GONE
                        opType = type
                        callback.onBack()
                    }
                }.show()
        }
    }

    /**
     * Once the video is prepared, its native size is recorded, the layers are sized, image_view is
     * hidden and playback starts; on completion it seeks to 0 and plays again, so it loops.
     */
    fun initVideo() {
        video_view.setVideoPath(mPath)
        video_view.setOnPreparedListener {
            videoWidth = it.videoWidth
            videoHeight = it.videoHeight

            initSize(videoWidth, videoHeight)

            image_view.visibility = View.GONE
            video_view.start()
        }

        video_view.setOnCompletionListener {
            video_view.seekTo(0)
            video_view.start()
        }
    }


    private fun save() {
        // Before the picture is loaded or the video is prepared there is nothing to save.
        if (image_view_fg.drawable == null) return
        showLoadingC("正在保存...")

        // Stickers and drawing not yet applied are merged here too, so the saved result matches
        // what is on screen.
        var saveBitmap = (image_view_fg.drawable as BitmapDrawable).bitmap
        if (!sticker_view.isNoneSticker) {
            sticker_view.setLocked(true)
            saveBitmap =
                ImageUtils.combineBitmap(saveBitmap, sticker_view.createBitmap())
        }
        if (graffiti_view.isPaint) {
            saveBitmap =
                ImageUtils.combineBitmap(saveBitmap, graffiti_view.getPaintBit())
        }

        // Scales the overlay to the video's resolution; for example, a 1080x607 overlay on a
        // 1920x1080 video scales by about 1.78 on both axes, becoming 1920x1080.
        if (mPath.endsWith(".mp4")) {//视频
            //把编辑图按原视频分辨率进行缩放
            val matrix = Matrix()
            val scaleWidth =
                videoWidth.toFloat() / saveBitmap.width
            val scaleHeight =
                videoHeight.toFloat() / saveBitmap.height
            matrix.postScale(scaleWidth, scaleHeight)
            val zoomBitmap =
                Bitmap.createBitmap(
                    saveBitmap,
                    0,
                    0,
                    saveBitmap.width,
                    saveBitmap.height,
                    matrix,
                    true
                )

            // Written as PNG so transparent areas let the video show through the overlay.
            val imgPath = ImageUtils.saveBitmapPNG(this, zoomBitmap, App.getContext().cachePath)
            // Mode 1 downloads the video first; otherwise mPath itself is used as the FFmpeg
            // input.
            if (mType == 1) {
                downloadVideo(imgPath)
            } else {
                saveVideo(mPath, imgPath)
            }
        } else {//图片
            // Merges the overlay onto the bitmap shown in image_view, saves it as JPG and closes
            // the screen.
            ImageUtils.saveBitmapJPG(
                mContext,
                ImageUtils.combineBitmap(
                    (image_view.drawable as BitmapDrawable).bitmap,
                    saveBitmap
                )
            )

            hideLoading()
            Toast.makeText(mContext, "保存成功！", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * The file name is the part of mPath from the last slash onward, so ".../b.mp4" becomes
     * downloadPath + "/b.mp4"; an existing file is reused without downloading.
     */
    private fun downloadVideo(imgPath: String) {
        //先将视频下载到本地
        val filePath = App.getContext().downloadPath + mPath.substring(mPath.lastIndexOf("/"))
        if (File(filePath).exists()) {
            saveVideo(filePath, imgPath)
        } else {
            // Bound to this activity through RxLife, with results delivered on the main thread.
            RxHttp.get(mPath)
                .asDownload(filePath)
                .to(RxLife.toMain(this))
                .subscribe({
                    //刷新本地媒体库
                    MediaUtils.refreshSystemMedia(mActivity, filePath)

                    Thread {
                        runOnUiThread {
                            saveVideo(filePath, imgPath)
                        }
                    }.start()
                }, {
                    // On a failed download, loading is hidden and an error tip is shown.
                    hideLoading()
                    it.printStackTrace()
                    showErrorTip(topBar, "保存失败！")
                })
        }
    }

    /**
     * Writes the result under a random name in videoPath; the FFmpeg overlay filter places the
     * second input, the PNG, over the first, the video.
     */
    fun saveVideo(videoPath: String, imgPath: String) {
        println("videoPath: ${videoPath}, imgPath: ${imgPath}")
        val saveVideoPath = App.getContext().videoPath + "/" +
                FileUtils.getRandomFileName() + ".mp4"

        // Kept in the field so onDestroy can dispose it.
        rxFFmpegSubscriber = object : RxFFmpegSubscriber() {
            // On error, the temporary PNG and any partial output are deleted.
            override fun onError(message: String?) {
                println("onError")
                hideLoading()
                FileUtils.delFile(imgPath)
                FileUtils.delFile(saveVideoPath)
                showErrorTip(topBar, "出错了：" + message)
            }

            // On success, the temporary PNG is deleted, the new video is registered with the media
            // library and the screen closes.
            override fun onFinish() {
                println("onFinish")
                RxFFmpegInvoke.getInstance().onDestroy()
                hideLoading()
                FileUtils.delFile(imgPath)
                MediaUtils.refreshSystemMedia(mContext, saveVideoPath)
                Toast.makeText(mContext, "保存成功！", Toast.LENGTH_SHORT).show()

                finish()
            }

            override fun onProgress(progress: Int, progressTime: Long) {
                println("progress=${progress}, progressTime=${progressTime}")
            }

            // On cancel, both the PNG and the output file are deleted, just as on error.
            override fun onCancel() {
                println("onCancel")
                hideLoading()
                FileUtils.delFile(imgPath)
                FileUtils.delFile(saveVideoPath)
            }

        }

        // Builds the arguments -i video -i image -filter_complex overlay output.
        val array = RxFFmpegCommandList()
        array.append("-i").append(videoPath)
            .append("-i").append(imgPath)
            .append("-filter_complex").append("overlay")
            .append(saveVideoPath)
        val cmd = array.build()
        println("命令开始")
        cmd.forEach {
            println(it)
        }
        println("命令结束")

        //异步执行命令
        RxFFmpegInvoke.getInstance()
            .runCommandRxJava(cmd)//执行叠加命令
            .subscribe(rxFFmpegSubscriber!!)
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    /**
     * After a pause, video mode shows image_view again; the flag is cleared only in the video
     * branch.
     */
    override fun onResume() {
        super.onResume()

        if (isPause) {
            //返回图片模式
            if (mPath.endsWith(".mp4")) {
                image_view.visibility = View.VISIBLE
                isPause = false
            }
        }
    }

    /**
     * Back first closes an open panel, and the screen is left only when none is open.
     */
    override fun doOnBackPressed() {
        if (hideLayout()) {
            super.doOnBackPressed()
        }
    }

    override fun onDestroy() {
        // Disposing stops FFmpeg callbacks from reaching this destroyed activity.
        rxFFmpegSubscriber?.dispose()
        rxFFmpegSubscriber = null
        super.onDestroy()
    }

    companion object {
        private const val paramsPath = "paramsPath"
        private const val downOrSave = "type"  //1为下载模式，2为保存模式

        @JvmStatic
        fun show(context: Context, path: String, type: Int) {
            context.startActivity<ShowEditActivity>(paramsPath to path, downOrSave to type)
        }
    }

    /**
     * The layout that supplies every synthetic view used above.
     */
    override fun getContentViewId(): Int {
        return R.layout.activity_show_edit
    }

}

/*
 * Shows a full-screen view for a call tracked by PhoneCallManager and lets the user reject or
 * answer it. actionStart puts the main call id and its matching sub call id into the intent. init
 * and onNewIntent read those ids, then call initCall. initCall looks up the call, or falls back to
 * the sub call through checkFinish. It then shows saved media, takes the call off hold, registers
 * the state listener and fills in the name and carrier/region text. Any exit path, including
 * either button, a non-ringing state or onStop, ends the whole process through exitApp.
 */
package com.evvalio.pifu.god.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Process
import android.provider.ContactsContract
import android.telecom.Call
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.evvalio.pifu.god.App
import com.evvalio.pifu.god.R
import com.evvalio.pifu.god.base.BaseActivity
import com.evvalio.pifu.god.call.IPhoneCallInterface
import com.evvalio.pifu.god.call.MobileNumberUtils
import com.evvalio.pifu.god.call.PhoneCallManager
import com.evvalio.pifu.god.util.SharedPreferencesUtils
import com.evvalio.pifu.god.view.CustomVideoView
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView

import java.io.File
import kotlin.system.exitProcess

/**
    呼入全屏展示活动[CallShowActivity]
 */
@SuppressLint("UnKnownNullness")
class CallShowActivity : BaseActivity() {

    companion object {
        private const val EXTRA_MAIN_CALL_ID = "extra_main_call_id"
        private const val EXTRA_SUB_CALL_ID = "extra_sub_call_id"
        private const val EXTRA_IS_FOREGROUND = "extra_is_foreground"

        /**
         * 启动播放Activity
         * @param context 上下文
         * */
        fun actionStart(context: Context, mainCallId: String?, isForeground: Boolean?) {
            val intent = Intent(context, CallShowActivity::class.java)
            // Starting an activity from a non-activity context (such as a service) needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra(EXTRA_MAIN_CALL_ID, mainCallId)
            // The sub call id is resolved from the main id when the activity is launched, then
            // carried in the intent.
            intent.putExtra(EXTRA_SUB_CALL_ID, PhoneCallManager.getInstance().getSubCallId(mainCallId))
            intent.putExtra(EXTRA_IS_FOREGROUND, isForeground)
            context.startActivity(intent)
            println("actionStart")
        }
    }

    // 同步到 PhoneCallManager 的主通话 id
    private var mMainCallId: String = ""
        set(value) {
            // Every assignment is pushed to PhoneCallManager, including an empty id from a missing
            // extra and the swap done in checkFinish.
            field = value
            PhoneCallManager.getInstance().setMainCallId(field)
        }
    private var mSubCallId: String? = null

    private var mCallStateListener = object : IPhoneCallInterface {
        override fun onCallStateChanged(call: Call?, state: Int) {
               println("onCallStateChaned: $mMainCallId, $mSubCallId" + " state = $state")
            // Only RINGING keeps the screen open; DISCONNECTED and every other state end the
            // process.
            when (state) {
                Call.STATE_RINGING -> {
                }
                Call.STATE_DISCONNECTED -> {
                    exitApp()
                }
                else -> {
                    exitApp()
                }
            }
        }
    }

    /** 初始化数据. */
    override fun init() {
        println("CallShow: init")
        parseIntent(intent)
        initCall()
        // qtv_preview1 rejects the call and qtv_preview2 answers it; both end the process right
        // after the call command.
        findViewById<QMUIAlphaTextView>(R.id.qtv_preview1).setOnClickListener {
            PhoneCallManager.getInstance().disconnect(mMainCallId)
            exitApp()
        }
        findViewById<QMUIAlphaTextView>(R.id.qtv_preview2).setOnClickListener {
            PhoneCallManager.getInstance().answer(mMainCallId)
            exitApp()
        }
    }

    /** 重写页面布局: XML. */
    override fun getContentViewId(): Int {
        return R.layout.activity_call_show
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent re-reads both ids and runs initCall again, which registers the listener
        // again for the new main id.
        parseIntent(intent)
        initCall()
    }

    private fun parseIntent(intent: Intent?) {
        intent?.let {
            mMainCallId = it.getStringExtra(EXTRA_MAIN_CALL_ID) ?: ""
            mSubCallId = it.getStringExtra(EXTRA_SUB_CALL_ID)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initCall() {
        val call = PhoneCallManager.getInstance().getCallById(mMainCallId)
        if (call == null) {
            checkFinish()
            return
        }
        // When the main and sub ids are equal, the call exists, but media, hold, listener and
        // caller text are all skipped.
        if (mMainCallId == mSubCallId) {
            return
        }
        //展示自定义的图片
        val spUtils = SharedPreferencesUtils(this, "myShow")
        // The empty default makes initShow return at once, so no media is shown.
        val filePath=spUtils.getValue("showPath", "")
        initShow(filePath)
        PhoneCallManager.getInstance().also {
            it.hold(mMainCallId, false)
            it.registerCallStateListener(mMainCallId, mCallStateListener)
            val number = it.getNumberByCallId(mMainCallId)
            findContact(number)
            findViewById<TextView>(R.id.tv_address).text = MobileNumberUtils.getCarrier(number) + " " + MobileNumberUtils.getGeo(number)
        }
    }

    private fun initShow(path:String) {
        if (path.length==0){
            return;
        }
        if (path.startsWith("http")){
            if (path.endsWith(".mp4")){
                Glide.with(this).load(path.replace(".mp4",".jpg")).into(findViewById<ImageView>(R.id.image_view))
                loadVideo(path);
            }else{
                Glide.with(this).load(path).into(findViewById<ImageView>(R.id.image_view))
            }
        }else {
            // A local path is used only if the file exists. Video is detected from the extension's
            // MIME type, e.g. "/x/a.mp4" gives "mp4", then "video/mp4", then loadVideo.
            val file = File(path)
            if (file.exists()) {
                Glide.with(this).load(path).into(findViewById<ImageView>(R.id.image_view))
                val type = MimeTypeMap.getFileExtensionFromUrl(path)
                val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type)
                if(mimeType?.contains("video") == true){
                    loadVideo(path)
                }
            }
        }
    }
    private fun loadVideo(path:String) {
        try {
            // Once prepared, the video is muted, the poster is hidden and playback starts. On
            // completion it seeks to 0 and restarts, so it loops.
            findViewById<CustomVideoView>(R.id.video_view).setVideoPath(path);
            findViewById<CustomVideoView>(R.id.video_view).setOnPreparedListener { mp ->
                mp.setVolume(0f, 0f);
                findViewById<ImageView>(R.id.image_view).visibility=View.GONE
                findViewById<CustomVideoView>(R.id.video_view).start()
            };
            findViewById<CustomVideoView>(R.id.video_view).setOnCompletionListener { mp ->
                findViewById<CustomVideoView>(R.id.video_view).seekTo(0)
                findViewById<CustomVideoView>(R.id.video_view).start()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    // 主通话已不存在时切换到副通话, 没有副通话则退出
    private fun checkFinish() {
        // The sub call is promoted to main and cleared before initCall reruns. If that lookup also
        // fails, this branch is skipped and the process exits, so recursion goes at most one
        // level.
        if (mSubCallId != null) {
            mMainCallId = mSubCallId!!
            mSubCallId = null
            initCall()
            return
        }
            exitApp()
    }

    @SuppressLint("Range")
    private fun findContact(number: String) {
        val isGranted = XXPermissions.isGranted(this, Manifest.permission.READ_CONTACTS)
        // Without READ_CONTACTS, tv_name is left unchanged.
        if (!isGranted) {
            return
        }
        var contactName = number
        Thread {
            val projection = arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)
            // The query matches if the stored number, with either all spaces or all dashes
            // removed, equals the incoming number. "138 0013-8000" therefore does not match
            // "13800138000", because each REPLACE removes only one of the two characters.
            val cursor = contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                "REPLACE(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ", ?, ?)=? or REPLACE(" + ContactsContract.CommonDataKinds.Phone.NUMBER + ", ?, ?)=?",
                arrayOf(" ", "", number, "-", "", number), null
            )
            cursor?.let {
                // Only the first matching row is used; with no match the raw number is shown.
                if(it.moveToFirst()) {
                    contactName = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                }
                it.close()
            }
            // The query runs on a worker thread, so the view is updated back on the UI thread.
            runOnUiThread {
                findViewById<TextView>(R.id.tv_name).text = contactName
            }
        }.start()
    }


    private fun exitApp() {
        println("CallShow: exitApp")
        // All activities are finished, then the process is killed; exitProcess follows in case the
        // kill has not yet taken effect.
        App.getContext().finishAllActivities()
        Process.killProcess(Process.myPid())
        exitProcess(0)
    }

    /**
     * Leaving the foreground for any reason ends the process, not just this screen.
     */
    override fun onStop() {
        super.onStop()
        exitApp()
    }
}

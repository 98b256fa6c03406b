/*
 * Shows the media path passed in the launch intent as a one-page pager and handles the adapter's
 * button callbacks by applying, downloading or sharing that media. onSetShow and onDownload fill
 * the two path fields and both run setShowDown, which posts its work to the pager. Downloads and
 * shares first request storage permission, then fetch with RxHttp into the app download folder,
 * bound to this activity's lifecycle. Which page plays is set by page selection, EventBus events
 * and a pause/resume flag pair that reloads playback after an ordinary pause but not after the
 * pause that sharing causes.
 */
package com.evvalio.pifu.god.activity

import android.Manifest
import android.content.Context
import android.text.TextUtils

import androidx.viewpager.widget.ViewPager

import com.evvalio.pifu.god.App
import com.evvalio.pifu.god.R
import com.evvalio.pifu.god.ad.AdActivity
import com.evvalio.pifu.god.adapter.ShowAdapter
import com.evvalio.pifu.god.entity.OpMain1VideoEvent
import com.evvalio.pifu.god.util.FileUtils
import com.evvalio.pifu.god.util.MediaUtils
import com.evvalio.pifu.god.util.MyPermissionsUtils
import com.evvalio.pifu.god.util.ThisUtils
import com.evvalio.pifu.god.view.AnyCallback

import java.io.File

import kotlinx.android.synthetic.main.fragment_main1.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

import com.rxjava.rxlife.RxLife

import io.reactivex.rxjava3.functions.Consumer

import rxhttp.wrapper.param.RxHttp

class ShowActivity : AdActivity(), ShowAdapter.OnBtnClickListener {

    companion object {
        /**
         * Intent extra key that show() writes and init reads.
         */
        private const val mUrl = "url"
        @JvmStatic
        fun show(context: Context, path: String) {
            context.startActivity<ShowActivity>(mUrl to path)
        }
    }

    /**
     * Adapter backing list; init gives it the intent path as its one entry, or leaves it empty
     * when the extra is absent.
     */
    private lateinit var data: ArrayList<String>
    private lateinit var adapter: ShowAdapter
    override fun getContentViewId() = R.layout.fragment_main1

    override fun init() {
        intent.getStringExtra(mUrl).let {
            data = arrayListOf()
            if (it != null) {
                data.add(it)
            }
        }
        adapter = ShowAdapter(data)
        adapter.setOnBtnClickListener(this)
        vvp_main1.adapter = adapter
        vvp_main1.offscreenPageLimit = 4
        back.setOnClickListener { finish() }
        vvp_main1.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the adapter's playing position in step with the selected page.
                adapter.updatePlayPosition(position)
            }
        })
        showSecondPage_SmallBanner(bannerView)
        // Paired with the unregister in onDestroy, so doOpMain1VideoEvent only gets events between
        // init and destroy.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Both lateinit fields are written by onSetShow or onDownload before setShowDown reads them.
     */
    private lateinit var curShowPath: String
    private lateinit var curDownloadPath: String
    /**
     * Holds the path to apply. Clearing curDownloadPath makes the shared setShowDown run only the
     * apply branch, not a download.
     */
    override fun onSetShow(path: String) {
        curShowPath = path
        curDownloadPath = ""
        setShowDown()
    }

    /**
     * Runs whichever of curDownloadPath or curShowPath is non-empty; the callers always blank the
     * other one, so a single request never both applies and downloads.
     */
    private fun setShowDown() {
        // The fields are read when the posted runnable runs, not when it is posted, so a later
        // call made before then changes what an earlier posted runnable sees.
        vvp_main1.post {
            if (!TextUtils.isEmpty(curShowPath)) {
                ThisUtils.setShow(mActivity, curShowPath, object : AnyCallback {
                    override fun onBack() {
                        showSuccessTip(vvp_main1, "设置成功")
                    }

                })
            }
            if (!TextUtils.isEmpty(curDownloadPath)) {
                // The download only starts inside havePermission, once the storage permission
                // request succeeds.
                MyPermissionsUtils.requestPermissionsTurn(this@ShowActivity, object : MyPermissionsUtils.HavePermissionListener{
                    override fun havePermission() {
                        // The file name is the path from its last slash on, slash included: a path
                        // ending in "/v/a.mp4" is saved as downloadPath + "/a.mp4".
                        val destPath: String = App.getContext().downloadPath + curDownloadPath.substring(
                                curDownloadPath.lastIndexOf("/")
                        )
                        val file = File(destPath)
                        if (file.exists()) { //若之前已下载
                            // Any existing file with the same name counts as downloaded; its
                            // contents are not checked.
                            showSuccessTip(vvp_main1, "已下载！")
                            return
                        }

                        showLoadingC("正在下载...")
                        // Results arrive on the main thread. On success the loading view is hidden
                        // and the saved file is passed to MediaUtils.refreshSystemMedia; on
                        // failure an error tip is shown.
                        RxHttp.get(curDownloadPath).asDownload(destPath)
                            .to(RxLife.toMain(this@ShowActivity))
                            .subscribe(Consumer { path: String? ->
                                hideLoading()
                                showSuccessTip(vvp_main1, "下载成功~")
                                MediaUtils.refreshSystemMedia(mActivity, destPath)
                            }, Consumer { throwable: Throwable ->
                                hideLoading()
                                throwable.printStackTrace()
                                showErrorTip(vvp_main1, "下载失败！")
                            })
                    }

                }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            }
        }
    }

    override fun onDownload(path: String) {
        curDownloadPath = path
        curShowPath = ""
        setShowDown()
    }

    /**
     * Unlike onDownload, this skips the existing-file check and downloads again on every call.
     * After saving it shares the file.
     */
    override fun onShare(path: String?) {
        path?.apply {
            vvp_main1.post {
                if (!TextUtils.isEmpty(path)) {

                    MyPermissionsUtils.requestPermissionsTurn(this@ShowActivity, object : MyPermissionsUtils.HavePermissionListener{
                        override fun havePermission() {
                            val destPath: String = App.getContext().downloadPath + path.substring(
                                    path.lastIndexOf("/")
                            )
                            RxHttp.get(path).asDownload(destPath)
                                .to(RxLife.toMain(this@ShowActivity))
                                .subscribe(Consumer { _: String? ->
                                    hideLoading()
                                    MediaUtils.refreshSystemMedia(mActivity, destPath)
                                    FileUtils.shareFile(mActivity, destPath)
                                    // Set in the same main-thread callback that calls shareFile,
                                    // so the next onPause sees it and leaves isPause false.
                                    isShare = true
                                }, Consumer { throwable: Throwable ->
                                    hideLoading()
                                    throwable.printStackTrace()
                                    showErrorTip(vvp_main1, "下载失败！")
                                })
                        }

                    }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                }
            }
        }
    }

    /**
     * Adds nothing to the parent's handling.
     */
    override fun onCollectionChange() {
        super.onCollectionChange()
    }

    /**
     * Set by onPause and consumed by onResume to decide whether playback is reloaded.
     */
    private var isPause = false
    private var isShare = false

    override fun onPause() {
        super.onPause()
        // A pause caused by sharing does not reload playback on resume; later pauses do
        if (!isShare ) {
            isPause = true
        }
        // Cleared on every pause, so the share exemption applies to one pause only.
        isShare = false
    }

    override fun onResume() {
        super.onResume()
        if (isPause) {
            adapter.loadPlay()
            isPause = false
        }
    }

    /**
     * Type 0 selects the pager's current item, type 1 passes -1 as the play position, and type 2
     * rebinds all pages. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doOpMain1VideoEvent(event: OpMain1VideoEvent) {
        when (event.type) {
            0 -> {
                vvp_main1.apply {
                    this@ShowActivity.adapter.updatePlayPosition(currentItem)
                }
            }
            1 -> {
                adapter.updatePlayPosition(-1)
            }
            2 -> {
                adapter.notifyDataSetChanged()
            }
        }
    }

}

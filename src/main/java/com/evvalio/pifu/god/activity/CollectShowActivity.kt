/*
 * Shows a vertically paged list of items passed in through the intent and turns the adapter's
 * button callbacks into downloads, shares or a set-show action. Download and set requests store
 * their path in curDownloadPath or curShowPath, blank the other one, and then call showVideoAd.
 * adCloseCallBack later acts on whichever path is non-empty. Sharing skips the ad and hands the
 * downloaded file straight to FileUtils.shareFile. onPause and onResume use the isPause and
 * isShare flags to decide whether the adapter reloads playback when the screen returns.
 */
package com.evvalio.pifu.god.activity

import android.Manifest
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
import com.evvalio.pifu.god.view.VerticalViewPager
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.rxjava.rxlife.RxLife
import org.greenrobot.eventbus.EventBus
import rxhttp.wrapper.param.RxHttp
import java.io.File

class CollectShowActivity : AdActivity(), ShowAdapter.OnBtnClickListener {

    private lateinit var mData: ArrayList<String>
    /**
     * Each setter of one of these two paths blanks the other, so adCloseCallBack runs either the
     * download or the set action, not both.
     */
    lateinit var curDownloadPath: String
    lateinit var curShowPath: String
    private var isPause:Boolean = false
    var isShare:Boolean = false
    private lateinit var  adapter: ShowAdapter
    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { finish() }

        val dataList: ArrayList<String>? = intent.getStringArrayListExtra("data")
        val position = intent.getIntExtra("position", 0)
        // With no list or an empty list the screen closes before adapter is assigned, and init
        // returns at once.
        if (dataList.isNullOrEmpty()) {
            return finish()
        }
        mData = dataList
        adapter = ShowAdapter(dataList, position)
        adapter.setOnBtnClickListener(this)
        findViewById<VerticalViewPager>(R.id.vvp_show).adapter = adapter
        // The pager keeps up to four pages on each side of the current one alive.
        findViewById<VerticalViewPager>(R.id.vvp_show).offscreenPageLimit = 4
        findViewById<VerticalViewPager>(R.id.vvp_show).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // The adapter learns the newly selected page; swiping from the first page to the
                // second passes 1.
                adapter.updatePlayPosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        // The adapter already received the start position; the pager is moved only when that
        // position is not the first page, and it jumps without animation.
        if (position != 0) {
            findViewById<VerticalViewPager>(R.id.vvp_show).setCurrentItem(position, false)
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_show

    override fun onSetShow(path: String) {
        curShowPath = path
        curDownloadPath = ""
        showVideoAd()
    }

    override fun adCloseCallBack() {
        super.adCloseCallBack()
        // Posting to the pager runs the actions on the main thread's queue after this callback
        // returns.
        findViewById<VerticalViewPager>(R.id.vvp_show).post {
            // 下载
            if (!TextUtils.isEmpty(curDownloadPath)) {
                MyPermissionsUtils.requestPermissionsTurn(this, object : MyPermissionsUtils.HavePermissionListener {
                    override fun havePermission() {
                        // The file name keeps its leading slash, so a path ending in /b.mp4 yields
                        // the app's downloadPath followed by /b.mp4.
                        val downloadPath: String = App.getContext().downloadPath + curDownloadPath.substring(curDownloadPath.lastIndexOf("/"))
                        // A file with the same name already in the folder counts as downloaded, so
                        // no request is sent.
                        if (File(downloadPath).exists()) {
                            showSuccessTip(findViewById(R.id.topBar), "已下载！")
                        } else {
                            showLoadingC("正在下载...")
                            RxHttp.get(curDownloadPath).asDownload(downloadPath)
                                .to(RxLife.toMain(this@CollectShowActivity))
                                .subscribe({
                                    hideLoading()
                                    showSuccessTip(findViewById(R.id.topBar), "下载成功~")
                                    //把文件插入到系统图库
                                    MediaUtils.refreshSystemMedia(mActivity,downloadPath)
                                }, {
                                    hideLoading()
                                    it.printStackTrace()
                                    showErrorTip(findViewById(R.id.topBar), "下载失败！")
                                })
                        }
                    }
                }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            }
            // 设置
            if (!TextUtils.isEmpty(curShowPath)) {
                ThisUtils.setShow(this, curShowPath, object : AnyCallback {
                    override fun onBack() {
                        showSuccessTip(findViewById(R.id.topBar), "设置成功")
                    }
                })
            }
        }
    }

    override fun onDownload(path: String) {
        curDownloadPath = path
        curShowPath = ""
        showVideoAd()
    }

    /**
     * Unlike onDownload, sharing shows no ad and does no existence check; it downloads the file
     * again every time.
     */
    override fun onShare(path: String?) {
        path?.let {
            findViewById<VerticalViewPager>(R.id.vvp_show).post {
                if (!TextUtils.isEmpty(path)) {
                    MyPermissionsUtils.requestPermissionsTurn(this, object :
                        MyPermissionsUtils.HavePermissionListener {
                        override fun havePermission() {
                            val downloadPath: String =
                                App.getContext().downloadPath + path.substring(path.lastIndexOf("/"))
                            RxHttp.get(path).asDownload(downloadPath)
                                .to(RxLife.toMain(this@CollectShowActivity))
                                .subscribe({
                                    hideLoading()
                                    MediaUtils.refreshSystemMedia(mActivity,downloadPath)
                                    FileUtils.shareFile(mActivity,downloadPath)
                                    // The pause caused by opening the share sheet then does not
                                    // trigger a reload in onResume.
                                    isShare=true
                                }, {
                                    hideLoading()
                                    it.printStackTrace()
                                    showErrorTip(findViewById(R.id.topBar), "下载失败！")
                                })
                        }
                    }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                }
            }
        }
    }

    override fun onCollectionChange() {
        // Calls the listener interface's own default implementation explicitly, because the name
        // could also resolve to the AdActivity supertype.
        super<ShowAdapter.OnBtnClickListener>.onCollectionChange()
        // 刷新收藏
        EventBus.getDefault().post(OpMain1VideoEvent(2))
    }

    override fun onPause() {
        super.onPause()
        // A pause during sharing leaves isPause false, so playback is not reloaded on return;
        // later pauses reload it again.
        if(!isShare){
            isPause=true
        }
        isShare=false
    }

    override fun onResume() {
        super.onResume()
        // Playback is reloaded only after a pause that was not caused by sharing.
        if(isPause){
            adapter.loadPlay()
            isPause=false
        }
    }

}

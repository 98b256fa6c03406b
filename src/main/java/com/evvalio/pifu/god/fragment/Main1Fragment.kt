/*
 * A vertically paged video feed built from a bundled JSON list of strings, with set-as-show and
 * download actions that each run only after a video ad closes. Paging and EventBus events tell
 * ShowAdapter which position to play. onPause and onResume restart playback after the screen
 * returns. A button callback stores one path, clears the other and shows the ad. fragmentAdClose
 * then reads whichever path is non-empty and either sets it or downloads it with storage
 * permission.
 */
package com.evvalio.pifu.god.fragment

import android.Manifest
import android.text.TextUtils
import androidx.viewpager.widget.ViewPager
import com.evvalio.pifu.god.App
import com.evvalio.pifu.god.R
import com.evvalio.pifu.god.ad.AdFragment
import com.evvalio.pifu.god.adapter.ShowAdapter
import com.evvalio.pifu.god.entity.OpMain1VideoEvent
import com.evvalio.pifu.god.util.AssetsUtils
import com.evvalio.pifu.god.util.MediaUtils
import com.evvalio.pifu.god.util.MyPermissionsUtils
import com.evvalio.pifu.god.util.ThisUtils
import com.evvalio.pifu.god.view.AnyCallback
import com.evvalio.pifu.god.view.VerticalViewPager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rxjava.rxlife.RxLife
import io.reactivex.rxjava3.functions.Consumer
import java.io.File
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rxhttp.wrapper.param.RxHttp

class Main1Fragment : AdFragment(), ShowAdapter.OnBtnClickListener {
    /**
     * This list is filled once from the asset file and handed to ShowAdapter, which displays it.
     */
    private lateinit var data: ArrayList<String>
    private lateinit var adapter: ShowAdapter
    /**
     * Only onPause sets this flag, so the first onResume after creation does not reload playback.
     */
    private var isPause = false
    /**
     * Exactly one of these is non-empty after a button action: curDownloadPath is a download URL
     * and curShowPath is a path to set. Both are read in fragmentAdClose, so one of the actions must
     * have run before then.
     */
    lateinit var curDownloadPath: String
    lateinit var curShowPath: String

    override fun initKotlinWidget() {
        // The TypeToken keeps the generic ArrayList<String> type, so Gson builds a list of strings
        // instead of raw objects.
        data = Gson().fromJson(AssetsUtils.getText(context, "json/hot.json"), object : TypeToken<ArrayList<String>>() {}.type)

        adapter = ShowAdapter(data)
        adapter.setOnBtnClickListener(this)

        requireView().findViewById<VerticalViewPager>(R.id.vvp_main1).adapter = adapter
        // This keeps four pages on each side of the current one alive, so nearby players are not
        // torn down while paging.
        requireView().findViewById<VerticalViewPager>(R.id.vvp_main1).offscreenPageLimit = 4
        requireView().findViewById<VerticalViewPager>(R.id.vvp_main1).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Every page change moves playback to the newly selected position.
                adapter.updatePlayPosition(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        // This pairs with the unregister in onDestroyView. EventBus rejects a second register of
        // the same object, so each view creation needs a matching teardown.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onShare(path: String) {

    }

    override fun onSetShow(path: String) {
        curShowPath = path
        curDownloadPath = ""
        showVideoAd()
    }

    override fun onDownload(path: String) {
        curDownloadPath = path
        curShowPath = ""
        showVideoAd()
    }

    override fun onCollectionChange() {
        // Kotlin requires naming the supertype here, and this calls the default body declared in
        // ShowAdapter.OnBtnClickListener.
        super<ShowAdapter.OnBtnClickListener>.onCollectionChange()
    }

    override fun onPause() {
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        super.onResume()

        // Playback reloads only when both a pause happened and the flag reports the fragment as
        // visible. After a reload, the flag is reset, so the next resume needs a new pause first.
        if (isPause && isVisibleToUser) {
            adapter.loadPlay()
            isPause = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doOpMain1VideoEvent(event: OpMain1VideoEvent) {
        when (event.type) {
            // Type 0 resumes playback on the pager's current item, type 1 passes -1 so that no
            // position plays, and type 2 only redraws the list.
            0 -> adapter.updatePlayPosition(requireView().findViewById<VerticalViewPager>(R.id.vvp_main1).currentItem)
            1 -> adapter.updatePlayPosition(-1)
            2 -> adapter.notifyDataSetChanged()
        }
    }

    override fun fragmentAdClose() {
        super.fragmentAdClose()

        // Posting queues the action on the pager's message queue, so it runs after fragmentAdClose
        // returns and while the view still exists.
        requireView().findViewById<VerticalViewPager>(R.id.vvp_main1).post {
            if (!TextUtils.isEmpty(curShowPath)) {
                ThisUtils.setShow(mActivity, curShowPath, object : AnyCallback {
                    override fun onBack() {
                        showSuccessTip(requireView().findViewById<VerticalViewPager>(R.id.vvp_main1), "设置成功")
                    }
                })
            }

            if (!TextUtils.isEmpty(curDownloadPath)) {
                MyPermissionsUtils.requestPermissionsTurn(this@Main1Fragment, object : MyPermissionsUtils.HavePermissionListener {
                    override fun havePermission() {
                        // The file name is taken from the last slash onward. For example,
                        // "a/b/c.mp4" gives "/c.mp4", which is appended to downloadPath.
                        val destPath = App.getContext().downloadPath+curDownloadPath.substring(curDownloadPath.lastIndexOf("/"))

                        // If the target file already exists, the download is skipped, so an
                        // earlier copy is never fetched or overwritten again.
                        if(File(destPath).exists()){
                            showSuccessTip(requireView().findViewById<VerticalViewPager>(R.id.vvp_main1), "已下载！")
                            return
                        }

                        showLoadingC("正在下载...")

                        // RxLife.toMain delivers both callbacks on the main thread and ties the
                        // subscription to this fragment's lifecycle.
                        RxHttp.get(curDownloadPath).asDownload(destPath).to(RxLife.toMain(this@Main1Fragment))
                                .subscribe(Consumer<String> { s ->
                                    hideLoading()
                                    showSuccessTip(requireView().findViewById<VerticalViewPager>(R.id.vvp_main1), "下载成功~")
                                    // This runs only after a successful download, using the same
                                    // destPath that was written.
                                    MediaUtils.refreshSystemMedia(mActivity, destPath)
                                }, Consumer<Throwable> { throwable ->
                                    hideLoading()
                                    throwable.printStackTrace()
                                    showErrorTip(requireView().findViewById<VerticalViewPager>(R.id.vvp_main1), "下载失败！")
                                })
                    }
                }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            }
        }
    }

    /**
     * The layout must contain vvp_main1, the pager that every method here looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_main1
    }
}

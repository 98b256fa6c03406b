/*
 * Hosts a two-page tab screen with a bottom ad banner and a bottom-sheet menu for choosing an
 * image from the gallery or the camera, whose file path is handed to ThisUtils.setShow. init sets
 * a fade transition, builds the pager and tabs, then requests ads. Page-scroll callbacks hide or
 * fade the setting, hot and add controls, and post an OpMain1VideoEvent on each callback. Each
 * sheet option asks MyPermissionsUtils for permissions, and once they are granted it stores its
 * result callback and launches through the one registered launcher. When setShow calls back, a
 * success tip is shown on the add button.
 */
package com.evvalio.pifu.god.activity

import android.Manifest
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.viewpager.widget.ViewPager
import com.evvalio.pifu.god.App
import com.evvalio.pifu.god.R
import com.evvalio.pifu.god.ad.AdActivity
import com.evvalio.pifu.god.ad.AdConfig
import com.evvalio.pifu.god.ad.AdManager
import com.evvalio.pifu.god.adapter.FragmentAdapter
import com.evvalio.pifu.god.base.BaseFragment
import com.evvalio.pifu.god.entity.OpMain1VideoEvent
import com.evvalio.pifu.god.fragment.Main1Fragment
import com.evvalio.pifu.god.fragment.Main2Fragment
import com.evvalio.pifu.god.util.FileUtils
import com.evvalio.pifu.god.util.MediaUtils
import com.evvalio.pifu.god.util.MyPermissionsUtils
import com.evvalio.pifu.god.util.ThisUtils
import com.evvalio.pifu.god.view.AnyCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUIViewPager
import org.greenrobot.eventbus.EventBus
import java.io.File

class MainActivity1Backup : AdActivity() {
    // Registered while the activity is created, as androidx requires; each handler sets what its
    // result does before it launches.
    private var onResult: (ActivityResult) -> Unit = {}
    /**
     * The lambda reads onResult when a result arrives, not at registration, so whichever callback
     * launcherFor stored last is the one that handles it.
     */
    private val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onResult(it) }
    /**
     * Returns the one shared launcher after swapping in callback, so if two launches were pending,
     * both results would go to the later callback.
     */
    private fun launcherFor(callback: (ActivityResult) -> Unit) = launcher.also { onResult = callback }

    override fun getContentViewId(): Int {
        return R.layout.activity_main1
    }

    override fun init() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        initView()
        showDialogAd()
    }

    private fun showDialogAd() {
        // When adDisable is set, neither the full-screen video nor the bottom banner is requested.
        if (AdConfig.adDisable) {
            return
        }
        // Each call passes this activity to the AdManager singleton before its request, and the
        // banner is placed into the bannerView container.
        AdManager.getInstance().setActivity(this).loadFullVideoAd(false)
        AdManager.getInstance().setActivity(this).showBannerBottom(findViewById<FrameLayout>(R.id.bannerView))
    }

    private fun initView() {
        // The fragment list and the title list are passed in matching order, so Main1Fragment sits
        // on page 0, the page the scroll handling below treats as the one that shows the buttons.
        findViewById<QMUIViewPager>(R.id.pages).setAdapter(
            FragmentAdapter(
                supportFragmentManager,
                arrayListOf<BaseFragment>(
                    Main1Fragment(),
                    Main2Fragment()
                ),
                arrayListOf("推荐", "分类")
            )
        )
        findViewById<TabLayout>(R.id.tabs).setupWithViewPager(findViewById<QMUIViewPager>(R.id.pages))
        findViewById<QMUIViewPager>(R.id.pages).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            // Latest state from onPageScrollStateChanged; it starts at 0, the value of
            // SCROLL_STATE_IDLE.
            private var mState = 0
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // While settling, the buttons are only shown on the first page
                if (mState == ViewPager.SCROLL_STATE_SETTLING) {
                    // Example: settling from page 0 to page 1 reports position 0 until the pager
                    // lands, so the buttons stay shown until position becomes 1.
                    showBtn(position == 0)
                } else {
                    // While dragging or idle, the buttons are shown on either page, so a drag away
                    // from page 1 brings them back before the fade below applies.
                    showBtn(true)
                }
                // An offset of 0 means the pager rests exactly on position, so the alphas are left
                // as last set.
                if (positionOffset == 0f) {
                    return
                }
                // Example: an offset of 0.25 gives an alpha of 0.75, and as the offset nears 1 the
                // controls almost vanish while the next page slides in.
                val alpha = 1 - positionOffset
                findViewById<QMUIAlphaImageButton>(R.id.qib_setting).alpha = alpha
                findViewById<ImageView>(R.id.iv_hot).alpha = alpha
                findViewById<QMUIAlphaImageButton>(R.id.qib_add).alpha = alpha

            }

            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) {
                mState = state
            }
        })
        findViewById<QMUIAlphaImageButton>(R.id.qib_add).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                addDialog()
            }

        })
    }



    /**
     * Each option cancels the sheet before asking for permissions, and the picker or camera starts
     * only from havePermission.
     */
    private fun addDialog(){
        val dialog = BottomSheetDialog(this, R.style.CustomDialog)
        dialog.setContentView(R.layout.dialog_add)
        // The dialog's findViewById returns null if dialog_add lacks this id, and the !! then
        // throws.
        dialog.findViewById<QMUIAlphaTextView>(R.id.qtv_album)!!.setOnClickListener {
            dialog.cancel()
            MyPermissionsUtils.requestPermissionsTurn(this,object : MyPermissionsUtils.HavePermissionListener{
                override fun havePermission() {
                    val intent = Intent()
                    intent.type = "image/*"
                    intent.action = Intent.ACTION_PICK
                    intent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    // The callback is stored before launch, so the picker's result reaches it; a
                    // cancelled pick, or one with no URI, does nothing.
                    launcherFor { result: ActivityResult ->
                        if (result.resultCode == RESULT_OK && result.data != null && result.data!!.data != null) {
                            var picturePath: String?
                            val selectedImage = result.data!!.data
                            val filePathColumn =
                                arrayOf(MediaStore.MediaColumns.DATA)
                            // The picked content URI is resolved to a file path through the DATA
                            // column; a null cursor leaves picturePath null, which the check below
                            // skips.
                            val cursor = contentResolver.query(
                                selectedImage!!,
                                filePathColumn, null, null, null
                            )
                            cursor?.moveToFirst()
                            picturePath =
                                cursor?.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
                            cursor?.close()
                            if (!picturePath.isNullOrEmpty()) {
                                ThisUtils.setShow(this@MainActivity1Backup, picturePath, object : AnyCallback{
                                    override fun onBack() {
                                        showSuccessTip(findViewById<QMUIAlphaImageButton>(R.id.qib_add), "设置成功")
                                    }
                                })
                            }
                        }
                    }.launch(
                        Intent.createChooser(intent, "相册")
                    )
                }

            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)

        }
        dialog.findViewById<QMUIAlphaTextView>(R.id.qtv_camera)!!.setOnClickListener {
            dialog.cancel()
            MyPermissionsUtils.requestPermissionsTurn(this,object : MyPermissionsUtils.HavePermissionListener{
                override fun havePermission() {
                    // createTempFile makes an empty file in imgPath with the random name as prefix
                    // and .jpg as suffix; it throws if the prefix is under three characters or the
                    // file cannot be created.
                    val imageFileName = FileUtils.getRandomFileName()
                    val tempFile =
                        File.createTempFile(imageFileName, ".jpg",
                            File(App.getContext().imgPath)
                        )
                    val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // getUriForFile throws IllegalArgumentException unless the authority matches a
                    // declared FileProvider whose configured paths cover tempFile.
                    intent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(
                            this@MainActivity1Backup,
                            "com.daren.mc.scree.fileprovider",
                            tempFile)
                    )
                    // Lets the camera app write the photo to that content URI.
                    intent.addFlags(
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    )
                    // The result carries no image data here; on RESULT_OK the photo is already in
                    // tempFile, whose path is handed to MediaUtils.refreshSystemMedia and then to
                    // setShow.
                    launcherFor { result: ActivityResult ->
                        if (result.resultCode == RESULT_OK) {
                            MediaUtils.refreshSystemMedia(
                                this@MainActivity1Backup,
                                tempFile.absolutePath
                            )
                            ThisUtils.setShow(
                                this@MainActivity1Backup,
                                tempFile.absolutePath, object : AnyCallback{
                                    override fun onBack() {
                                        showSuccessTip(findViewById<QMUIAlphaImageButton>(R.id.qib_add), "设置成功")
                                    }
                                }
                            )
                        }
                    }.launch(intent)
                }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)

        }
        dialog.findViewById<QMUIAlphaTextView>(R.id.qtv_cancel)!!.setOnClickListener {
            dialog.cancel()
        }


        // Dismissing slides the sheet down instead of using the window animation.
        dialog.setDismissWithAnimation(true)
        dialog.show()
    }



    /**
     * Called from every onPageScrolled, so an OpMain1VideoEvent goes out on each scroll callback,
     * with 0 when showing and 1 when hiding.
     */
    private fun showBtn(show: Boolean) {
        EventBus.getDefault().post(OpMain1VideoEvent(if(show)0 else 1))
        if (show) {
            findViewById<QMUIAlphaImageButton>(R.id.qib_setting).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_hot).visibility = View.VISIBLE
            findViewById<QMUIAlphaImageButton>(R.id.qib_add).visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the views' layout space, so neighbouring views do not shift when
            // these hide.
            findViewById<QMUIAlphaImageButton>(R.id.qib_setting).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_hot).visibility = View.INVISIBLE
            findViewById<QMUIAlphaImageButton>(R.id.qib_add).visibility = View.INVISIBLE
        }
    }
}

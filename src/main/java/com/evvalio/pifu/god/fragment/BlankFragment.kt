/*
 * A demo screen with four buttons. Each button opens PickerMediaActivity with different arguments
 * and reports the result in a tip anchored to the top bar. Every button follows the same path: the
 * click calls PickerMediaActivity.show with mActivity and a PickerMediaListener, and that
 * listener's onPicker turns the returned list into a message. The first button shows the first
 * item's path, and the other three show a count labelled as images, videos or audio.
 */
package com.evvalio.pifu.god.fragment

import android.view.View
import android.widget.Button
import com.evvalio.pifu.god.R
import com.evvalio.pifu.god.activity.PickerMediaActivity
import com.evvalio.pifu.god.base.BaseFragment
import com.evvalio.pifu.god.entity.MediaModel
import com.evvalio.pifu.god.view.PickerMediaListener
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class BlankFragment : BaseFragment() {
    override fun initKotlinWidget() {
        // Each view is looked up through requireView(), so this must run only while the fragment's
        // view exists.
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).setTitle(R.string.app_name)

        requireView().findViewById<Button>(R.id.btn_picker1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                PickerMediaActivity.show(mActivity, 1, object : PickerMediaListener {
                    override fun onPicker(mediaModels: ArrayList<MediaModel>?) {
                        // Both !! and [0] require the picker to hand back a non-null list with at
                        // least one item.
                        showNormalTip(requireView().findViewById<QMUITopBarLayout>(R.id.topBar), mediaModels!![0].path)
                    }
                })
            }
        })
        requireView().findViewById<Button>(R.id.btn_picker2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This is the four-argument form of show, called with 1 and 9. The tip labels
                // whatever count comes back as images.
                PickerMediaActivity.show(mActivity, 1, 9, object : PickerMediaListener {
                    override fun onPicker(mediaModels: ArrayList<MediaModel>?) {
                        showNormalTip(requireView().findViewById<QMUITopBarLayout>(R.id.topBar), "选择了" + mediaModels!!.size + "张图片")
                    }
                })
            }
        })
        requireView().findViewById<Button>(R.id.btn_picker3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This call uses the same pattern with 2 and 2, and the returned count is labelled
                // as videos.
                PickerMediaActivity.show(mActivity, 2, 2, object : PickerMediaListener {
                    override fun onPicker(mediaModels: ArrayList<MediaModel>?) {
                        showNormalTip(requireView().findViewById<QMUITopBarLayout>(R.id.topBar), "选择了" + mediaModels!!.size + "个视频")
                    }
                })
            }
        })
        requireView().findViewById<Button>(R.id.btn_picker4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // This call uses the same pattern with 3 and 2, and the returned count is labelled
                // as audio.
                PickerMediaActivity.show(mActivity, 3, 2, object : PickerMediaListener {
                    override fun onPicker(mediaModels: ArrayList<MediaModel>?) {
                        showNormalTip(requireView().findViewById<QMUITopBarLayout>(R.id.topBar), "选择了" + mediaModels!!.size + "个音频")
                    }
                })
            }
        })
    }

    /**
     * The layout must contain topBar and btn_picker1 to btn_picker4, because initKotlinWidget
     * finds them by id.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_blank
    }
}

/*
 * Shows a feedback screen with a titled top bar, a back button and a submit text button.
 * Submitting only shows a thank-you toast and closes the screen, without reading or sending any
 * input.
 */
package com.evvalio.pifu.god.activity

import android.widget.Toast
import com.evvalio.pifu.god.R
import com.evvalio.pifu.god.base.BaseActivity
import com.qmuiteam.qmui.widget.QMUITopBarLayout

class FeedbackActivity : BaseActivity() {

    override fun getContentViewId(): Int = R.layout.activity_feedback

    override fun init() {
        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("给点意见")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener { finish() }
        findViewById<QMUITopBarLayout>(R.id.topBar)
            .addRightTextButton("提交", R.id.top_bar_right_text)
            .setOnClickListener  {
                Toast.makeText(this,"谢谢您的宝贵意见~",Toast.LENGTH_LONG).show()
                finish()
            }
    }
}

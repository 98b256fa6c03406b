/*
 * Entry screen that asks PrivacyDialog to show itself. If showPrivacy returns false, it opens
 * LauncherActivity at once. Otherwise accepting opens the launcher and declining just closes.
 */
package com.evvalio.pifu.god.activity

import com.evvalio.pifu.god.R
import com.evvalio.pifu.god.base.BaseActivity
import com.evvalio.pifu.god.view.PrivacyDialog

import org.jetbrains.anko.startActivity

class StartActivity : BaseActivity() {
    override fun getContentViewId(): Int = R.layout.activity_start

    override fun init() {
        if (!PrivacyDialog.showPrivacy(this, object : PrivacyDialog.OnClickBottomListener {
            override fun onPositiveClick() {
                startActivity<LauncherActivity>()
                finish()
            }

            override fun onNegtiveClick() {
                finish()

            }
        })) {
            startActivity<LauncherActivity>()
            finish()
        }
    }

}

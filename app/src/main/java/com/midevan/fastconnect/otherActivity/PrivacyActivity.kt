/*
 * Shows the activity_privacy layout through the base startup order; tapping the privacy_back image
 * finishes the screen.
 */
package com.midevan.fastconnect.otherActivity

import android.widget.ImageView
import com.midevan.fastconnect.R
import com.midevan.fastconnect.base.BaseActivity

class PrivacyActivity : BaseActivity() {
    override fun setLayout(): Int = R.layout.activity_privacy

    override fun initClick() {
        findViewById<ImageView>(R.id.privacy_back).setOnClickListener {
            finish()
        }
    }
}

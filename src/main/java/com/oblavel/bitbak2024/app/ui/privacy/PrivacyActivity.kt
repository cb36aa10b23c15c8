/*
 * Shows the activity_page layout on creation, once the base class's set-up has run.
 */
package com.oblavel.bitbak2024.app.ui.privacy

import android.os.Bundle
import com.oblavel.bitbak2024.app.R

class PrivacyActivity : Hilt_PrivacyActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_page)
    }
}

/*
 * Plain screen that only shows the activity_page layout; its set-up runs in its base class.
 */
package com.oblavel.bitbak2024.app.ui.about

import android.os.Bundle
import com.oblavel.bitbak2024.app.R

class AboutActivity : Hilt_AboutActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_page)
    }
}

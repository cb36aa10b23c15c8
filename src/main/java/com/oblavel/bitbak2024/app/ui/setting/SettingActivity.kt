/*
 * Only inflates activity_page on creation; the base class does its set-up first.
 */
package com.oblavel.bitbak2024.app.ui.setting

import android.os.Bundle
import com.oblavel.bitbak2024.app.R

class SettingActivity : Hilt_SettingActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_page)
    }
}

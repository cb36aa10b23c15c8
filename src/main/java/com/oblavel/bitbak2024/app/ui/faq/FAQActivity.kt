/*
 * Plain screen that only shows activity_page; the base class runs its one-time set-up.
 */
package com.oblavel.bitbak2024.app.ui.faq

import android.os.Bundle
import com.oblavel.bitbak2024.app.R

class FAQActivity : Hilt_FAQActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_page)
    }
}

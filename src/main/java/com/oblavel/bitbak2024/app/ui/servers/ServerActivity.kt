/*
 * Shows the activity_page layout and, when the stored version and force flag call for it, opens a
 * dialog that cannot be dismissed and whose only button goes through DialogClickListener.
 */
package com.oblavel.bitbak2024.app.ui.servers

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.ads.DialogClickListener
import com.oblavel.bitbak2024.app.App
import com.oblavel.bitbak2024.app.R
import disconnectdialog.DisconnectDialogBinding
import prefs.AppPreferenceKeys

/**
 * The server list screen. While a forced update is pending it shows only the update dialog.
 */
class ServerActivity : Hilt_ServerActivity() {
    @JvmField val postData = "ServerActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_page)
        // Strict float comparison with 1.2: a stored APP_VERSION of 1.3 with FORCE_UPDATE on shows
        // the dialog, 1.2 does not, and the default of 0 never does.
        if ("1.2".toFloat() < AppPreferenceKeys.APP_VERSION.getFloat() && AppPreferenceKeys.FORCE_UPDATE.getBoolean()) {
            showInvalidUpdateDialog()
        }
    }

    private fun showInvalidUpdateDialog() {
        val dialog = Dialog(this)
        val updateBinding = DisconnectDialogBinding.inflateUpdate(dialog.layoutInflater)
        // UPDATE_TEXT is used only when App.language equals "fa"; every other language reads
        // ENGLISH_UPDATE_TEXT.
        val updateText = if (App.language == "fa") AppPreferenceKeys.UPDATE_TEXT else AppPreferenceKeys.ENGLISH_UPDATE_TEXT
        (updateBinding.statusView as TextView).text = updateText.getString()
        updateBinding.btnClose.visibility = View.GONE
        updateBinding.btnSecondary.visibility = View.GONE
        updateBinding.btnPrimary.setOnClickListener(DialogClickListener(dialog, 2, this))
        dialog.setContentView(updateBinding.root)
        // With the close and secondary buttons gone and cancel off, back presses and outside taps
        // leave the dialog open.
        dialog.setCancelable(false)
        dialog.show()
    }
}

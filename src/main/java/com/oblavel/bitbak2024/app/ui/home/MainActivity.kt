/*
 * Runs the home screen of a V2Ray-based VPN client. It draws three states (disconnected,
 * connecting and connected), starts and stops the VPN service, and puts interstitial and rewarded
 * ads in front of connecting and disconnecting, all driven by flags in AppPreferenceKeys. Most
 * control arrives as broadcasts: timer ticks, speed updates, and start, stop and connected
 * signals. The receivers registered in onCreate route these into changeUiStateToConnecting,
 * changeUiStateToConnected and changeUiStateToDisConnected. State is shared between fields such as
 * isOnConnectingState, btnVpnClicked and isPaused and the preference CONNECTION_STATUS, where
 * false marks a running connection and true a stopped one. onCreate must inflate the binding and
 * register the receivers before onDestroy unregisters them.
 */
package com.oblavel.bitbak2024.app.ui.home

import android.Manifest
import android.app.ActivityManager
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import ads.AdHost
import app.ads.DisconnectInterstitialLoadCallback
import app.ads.RewardedInterstitialAdCallback
import bindings.MainDialogViews
import ads.RewardedAdLoader
import autodialog.AutoConnectDialogBinding
import bus.PassCustomServerDataEvent
import bus.PassServerDataEvent
import bus.RxBus
import bus.ServerUpdateEvent
import bus.StartAutoConnectProcessEvent
import bus.StopProxyServiceEvent
import canceldialog.CancelConnectionDialogBinding
import coil.load
import com.oblavel.bitbak2024.app.App
import com.oblavel.bitbak2024.app.R
import com.oblavel.bitbak2024.app.dto.LocationModel
import com.oblavel.bitbak2024.app.dto.ServerModel
import com.oblavel.bitbak2024.app.services.ConnectionTimerService
import com.oblavel.bitbak2024.app.ui.ConnectingActivity
import com.oblavel.bitbak2024.app.ui.DisConnectingActivity
import com.oblavel.bitbak2024.app.utils.ConnectivityReceiver
import com.oblavel.bitbak2024.app.v2ray.service.V2RayServiceManager
import com.oblavel.bitbak2024.app.v2ray.service.V2RayVpnService
import com.bumptech.glide.Glide
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.my.dialog.UpdateDialogHelper
import appcontext.AppContextHolder
import compat.ContextCompatReceiver
import dagger.hilt.android.AndroidEntryPoint
import dialogs.AutoConnectDialog
import dialogs.ProgressDialog
import disconnectdialog.DisconnectDialogBinding
import disconnectdialog.DisconnectFirstDialogBinding
import homebinding.ActivityMainBinding
import io.reactivex.rxjava3.disposables.Disposable
import json.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.ErrorLogger
import prefs.AppPreferenceKeys
import servers.AutoServerList
import session.SessionHolder
import java.util.Locale

/**
 * Hilt builds this activity through the generated Hilt_MainActivity base. It also implements
 * OnUserEarnedRewardListener for rewarded ads and AdHost, and ad callbacks created here, such as
 * RewardedInterstitialAdCallback and DisconnectInterstitialLoadCallback, receive this activity as
 * their first argument.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity(), OnUserEarnedRewardListener, AdHost {

    /**
     * Loaded in onCreate after initViews has run. startConnectingAnimation and
     * changeUiStateToConnected check isInitialized, but stopConnectingAnimation does not, so it
     * must be set before a disconnect path runs.
     */
    private lateinit var connectingAnimation: Animation

    /**
     * Null until onCreate inflates the layout, and null again once onDestroy clears it. The
     * binding getter below goes through !!, so any view access outside that window throws
     * NullPointerException.
     */
    private var pendingBinding: ActivityMainBinding? = null
    private val binding get() = pendingBinding!!
    /**
     * initViewModel forces isRunning to false. Later reads of isRunning decide whether the start
     * broadcast draws the connected state and whether changeUiStateToConnected asks for a
     * connection update.
     */
    private val mainViewModel: MainViewModel by viewModels()
    /**
     * Kept as a field so changeUiStateToConnected can dismiss an open disconnect dialog when the
     * connection comes up.
     */
    private var disconnectDialog: Dialog? = null
    /**
     * Reassigned on each showDisconnectDialog call. Reading it before the first disconnect dialog
     * throws the lateinit exception.
     */
    lateinit var disconnectDialogBinding: DisconnectDialogBinding

    // Firebase Analytics
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * Built once in onCreate for ConnectionTimerService. startTimer checks isInitialized.
     * resetTimer wraps stopService in its own try, so an unset intent there is only logged.
     */
    private lateinit var timerServiceIntent: Intent
    /**
     * Seconds left on the connection. updateTime computes it as USER_CONNECTION_LIMIT_INCREASED
     * minus the count in the timer broadcast, and resetTimer puts it back to zero.
     */
    private var timeRemaining = ZERO_VALUE

    /**
     * Set in onCreate from SELECTED_LOCATION when a connection is running and AUTO_CONNECT is off,
     * and cleared on disconnect. Its servers list is indexed with selectedServerIndex to build the
     * Config extra for ConnectingActivity.
     */
    private var selectedLocationModel: LocationModel? = null

    // Networking
    private val connectivityReceiver = ConnectivityReceiver()

    /**
     * Disconnect interstitial. loadInterstitialDisconnectAd stores it on load and clears it on
     * failure. The disconnect button shows it only when LOAD_ADS_BY_VPN is on.
     */
    @JvmField var interstitialAd: InterstitialAd? = null
    /**
     * Set by loadRewardedInterstitialAd when an ad loads, and cleared on load failure or in
     * onDestroy.
     */
    @JvmField var rewardedInterstitialAd: RewardedInterstitialAd? = null

    // The reward button's progress dialog and its views
    @JvmField var secondaryDialog: ProgressDialog? = null
    /**
     * Public, like secondaryDialog, so code holding this activity, such as the rewarded ad
     * callback, can read the progress dialog's views.
     */
    @JvmField var extraDialog: MainDialogViews? = null
    @JvmField val adsLogTag = "MainActivityAds"

    // Handler
    private val handler = Handler()

    // Disposables
    private lateinit var passServerDataDisposable: Disposable
    /**
     * Assigned together in subscribeBus and disposed one by one in onDestroy.
     */
    private lateinit var passCustomServerDataDisposable: Disposable
    private lateinit var stopProxyServiceDisposable: Disposable
    private lateinit var startAutoConnectProcessDisposable: Disposable
    private lateinit var serverUpdateDisposable: Disposable

    /**
     * Index into selectedLocationModel.servers for the Config extra. Nothing in this class changes
     * it from 0, so the first server's address is sent.
     */
    private var selectedServerIndex = 0

    /**
     * Limits the SMART_ACTIVE stop broadcast in onPause to one send. onCreate sets it to true
     * straight away when SMART_ACTIVE is off, so onPause never sends in that case.
     */
    private var smartStopSent = false

    /**
     * Set when the VPN button is tapped or the connected state is drawn, and cleared when the
     * connecting image is tapped. onStop finishes the activity for IS_IRANIAN_USER only while this
     * and isOnConnectingState are both false.
     */
    private var btnVpnClicked = false
    /**
     * Set by showAutoConnectDialog. Each state change dismisses and hides it through the null-safe
     * calls, so it may stay non-null after it is closed.
     */
    private var autoDialog: AutoConnectDialog? = null
    private var autoDialogBinding: AutoConnectDialogBinding? = null
    /**
     * True between onPause and onResume. When the start broadcast arrives while this is true, the
     * new connection is stopped through the stop broadcast instead of being drawn as connected.
     */
    private var isPaused: Boolean = false

    /**
     * Cleared by both auto-server fetch methods before they reset AutoServerList.
     */
    private var serverFindInProgress: Boolean = false

    /**
     * Selects the rate-us variant. Nothing in this class sets it to true, so showRateUsDialog
     * takes the branch whose close button dismisses.
     */
    private var isFirstRateUsPrompt = false

    private val logTag = "MainActivity"

    /**
     * Wraps the base context in one whose configuration uses App.language, so getString and
     * drawables resolve in that language. Locale.setDefault also changes the process-wide default
     * locale. When newBase or its configuration is null, or createConfigurationContext returns
     * null, the original context is passed through unchanged.
     */
    override fun attachBaseContext(newBase: Context?) {
        val locale = Locale(App.language)
        Locale.setDefault(locale)
        val configuration = newBase?.resources?.configuration
        var context = newBase
        if (newBase != null && configuration != null) {
            configuration.setLocale(locale)
            val localizedContext: Context? = newBase.createConfigurationContext(configuration)
            if (localizedContext != null) {
                context = localizedContext
            }
        }
        super.attachBaseContext(context)
    }

    /**
     * onCreate calls this only when a cellular, Wi-Fi or VPN transport is present. The messaging
     * token result is used only to log a failure. An exception from either getInstance call is
     * caught and logged, and firebaseAnalytics then stays unset; the ad loaders call
     * FirebaseAnalytics.getInstance themselves instead of reading this field.
     */
    private fun initFireBase() {
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            Log.d("firebaseINIT*", "done : $firebaseAnalytics")
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.d("androidMessaging", "Failed to retrieve token : ${task.exception}")
                    }
                }
        } catch (e2: Exception) {
            ErrorLogger.log(logTag, "initFireBase", e2, "FirebaseMessaging.getInstance()")
        }
    }

    /**
     * onDestroy disposes these five lateinit disposables without guards. They must therefore be
     * assigned on every path that reaches onDestroy.
     */
    private fun subscribeBus() {
        try {
            passCustomServerDataDisposable = RxBus.listen(PassCustomServerDataEvent::class.java).subscribe { }
            passServerDataDisposable = RxBus.listen(PassServerDataEvent::class.java).subscribe { }
            stopProxyServiceDisposable = RxBus.listen(StopProxyServiceEvent::class.java).subscribe { }
            serverUpdateDisposable = RxBus.listen(ServerUpdateEvent::class.java).subscribe { }
            startAutoConnectProcessDisposable = RxBus.listen(StartAutoConnectProcessEvent::class.java).subscribe { }
        } catch (e2: Exception) {
            ErrorLogger.log(logTag, "subscribeBus", e2, "")
        }
    }

    private fun copyAssets() {
        try {
            val assetsFolder = getExternalFilesDir("assets")?.absolutePath ?: getDir(
                "assets",
                MODE_PRIVATE
            ).absolutePath

            lifecycleScope.launch(Dispatchers.IO) {
            }

        } catch (e: Exception) {
            ErrorLogger.log(logTag, "copyAssets", e, "")
        }

    }

    private fun sendAdMessage(message: String) {
        lifecycleScope.launch(Dispatchers.IO) {
        }
    }

    /**
     * Compares the built-in version 1.2 with APP_VERSION from preferences, and shows the dialog
     * only for a forced update once FORCE_LIMIT has reached 4. With APP_VERSION 1.3, FORCE_UPDATE
     * true and FORCE_LIMIT 2, it returns silently; with FORCE_LIMIT 5, showAppUpdateDialog opens.
     * Non-forced updates are offered from changeUiStateToConnected instead.
     */
    private fun checkAppUpdate() {
        try {
            val appVersionAsFloat = "1.2".toFloat()
            val appUpdateVersion = AppPreferenceKeys.APP_VERSION.getFloat()
            if (appVersionAsFloat < appUpdateVersion) {

                if (AppPreferenceKeys.FORCE_UPDATE.getBoolean() == true && (AppPreferenceKeys.FORCE_LIMIT.getInt()) < 4) {
                    return
                }
                if (AppPreferenceKeys.FORCE_UPDATE.getBoolean() == true) {
                    showAppUpdateDialog()
                }
            }
        } catch (e2: Exception) {
            ErrorLogger.log(logTag, "checkAppUpdate", e2, "")
        }
    }

    /**
     * Requests POST_NOTIFICATIONS only on Android 13 and later, and only when the permission is
     * neither granted nor in the rationale state. The launcher's callback does nothing with the
     * result, so granting or denying changes no state here.
     */
    private fun askNotificationPermission() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                when {
                    ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) == PackageManager.PERMISSION_GRANTED -> {
                    }

                    shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS) -> {
                    }

                    else -> {
                        requestPermissionLauncher.launch(
                            Manifest.permission.POST_NOTIFICATIONS
                        )
                    }
                }
            }
        } catch (e2: Exception) {
            ErrorLogger.log(logTag, "askNotificationPermission", e2, "")
        }
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { _: Boolean ->
        }

    /**
     * Takes the Persian drawables when App.language is "fa" and the English ones for any other
     * value, including one that is not recognised.
     */
    fun initViewsBasedOnSelectedLanguage() {
        try {
            if (App.language == "fa") {
                binding.ivConnecting.setImageResource(R.drawable.cnx_fa)
                binding.ivVpnButton.setImageResource(R.drawable.bg_disconnect_fa)
            } else {
                binding.ivConnecting.setImageResource(R.drawable.crossedvpncircleen)
                binding.ivVpnButton.setImageResource(R.drawable.bg_disconnect_en)
            }
        } catch (e2: Exception) {
            ErrorLogger.log(logTag, "initViewsBasedOnSelectedLanguage", e2, "")
        }
    }

    /**
     * True from changeUiStateToConnecting until the connected or disconnected state is drawn.
     * onResume reads it to redraw the connecting state, and onStop reads it to keep the activity
     * alive.
     */
    private var isOnConnectingState = false
    /**
     * Confirming does not stop anything directly. It sends the stop broadcast, which
     * stopV2rayServiceAndDisconnect, registered in registerReceivers, turns into the disconnected
     * state. The dialog is 90% of screen width, e.g. 972 px on a 1080 px display.
     */
    private fun showCancelConnectionDialog() {
        try {

            val cancelConnectDialog = Dialog(this)
            cancelConnectDialog.window?.setDimAmount(0.4f)
            cancelConnectDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val cancelConnectionDialogBinding = CancelConnectionDialogBinding.inflate(
                cancelConnectDialog.layoutInflater
            )
            val rootConstraint = cancelConnectionDialogBinding.container as LinearLayoutCompat
            (cancelConnectionDialogBinding.btnCancel as AppCompatButton).setOnClickListener { cancelConnectDialog.dismiss() }
            (cancelConnectionDialogBinding.btnConfirm as AppCompatButton).setOnClickListener {
                cancelConnectDialog.dismiss()
                sendBroadcast(Intent("v2guardvpnStopV2rayServiceAndDisconnectIntentFilter"))
            }
            val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
            cancelConnectDialog.setContentView(cancelConnectionDialogBinding.root as LinearLayoutCompat)
            val layoutParams: ViewGroup.LayoutParams = rootConstraint.layoutParams
            layoutParams.width = width
            rootConstraint.layoutParams = layoutParams
            cancelConnectDialog.setCancelable(true)
            cancelConnectDialog.show()
        }catch (e2:Exception){
            ErrorLogger.log(logTag, "showCancelConnectionDialog", e2, "")
        }
    }

    /**
     * Records APP_VERSION in SHOWED_APP_VERSION_UPDATE before showing. A forced update hides the
     * close and secondary buttons and blocks back and outside taps. That leaves only the store
     * button, which opens the store without dismissing the dialog. A non-forced dialog closes on
     * back or either button, but not on outside taps.
     */
    fun showAppUpdateDialog() {
        try {
            AppPreferenceKeys.SHOWED_APP_VERSION_UPDATE.setFloat(AppPreferenceKeys.APP_VERSION.getFloat())
            val appUpdateDialog = Dialog(this)

            appUpdateDialog.window?.setDimAmount(0.4f)
            appUpdateDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The update layout reuses DisconnectDialogBinding through inflateUpdate. Here
            // statusView is cast to TextView, while showDisconnectDialog casts the same property
            // to ProgressBar, so each layout must keep its matching view type.
            val updateDialogBinding = DisconnectDialogBinding.inflateUpdate(
                appUpdateDialog.layoutInflater
            )
            val rootConstraint = updateDialogBinding.container as LinearLayoutCompat
            // The text choice here follows App.language alone, not the IS_IRANIAN_USER preference
            // used elsewhere.
            val isIranianUser = App.language == "fa"
            val updateText = updateDialogBinding.statusView as TextView
            if (isIranianUser) {
                updateText.text = AppPreferenceKeys.UPDATE_TEXT.getString()
            } else {
                updateText.text = AppPreferenceKeys.ENGLISH_UPDATE_TEXT.getString()
            }
            val isForced = AppPreferenceKeys.FORCE_UPDATE.getBoolean() == true
            val updBtn = updateDialogBinding.btnSecondary as AppCompatButton
            val closeBtn = updateDialogBinding.btnClose as AppCompatButton
            if (isForced) {
                appUpdateDialog.setCancelable(false)
                appUpdateDialog.setCanceledOnTouchOutside(false)
                closeBtn.visibility = View.GONE
                updBtn.visibility = View.GONE
                appUpdateDialog.setCancelable(false)
            } else {
                appUpdateDialog.setCancelable(true)
                appUpdateDialog.setCanceledOnTouchOutside(false)
                appUpdateDialog.setCancelable(true)
            }
            closeBtn.setOnClickListener { appUpdateDialog.dismiss() }
            (updateDialogBinding.btnPrimary as AppCompatButton).setOnClickListener {
                openStorePage()
            }
            updBtn.setOnClickListener { appUpdateDialog.dismiss() }
            val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
            appUpdateDialog.setContentView(updateDialogBinding.root as LinearLayoutCompat)
            val layoutParams: ViewGroup.LayoutParams = rootConstraint.layoutParams
            layoutParams.width = width
            rootConstraint.layoutParams = layoutParams
            appUpdateDialog.show()
        } catch (e2:Exception){
            ErrorLogger.log(logTag, "showUpdateDialog", e2, "")
        }
    }

    /**
     * Builds the same dialog as showAppUpdateDialog from separate code. changeUiStateToConnected
     * calls this one for forced updates and showAppUpdateDialog for optional ones, so a change to
     * the update UI belongs in both.
     */
    fun showUpdateDialog() {
        try {
            AppPreferenceKeys.SHOWED_APP_VERSION_UPDATE.setFloat(AppPreferenceKeys.APP_VERSION.getFloat())
            val updateDialog = Dialog(this)

            updateDialog.window?.setDimAmount(0.4f)
            updateDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val updateDialogBinding = DisconnectDialogBinding.inflateUpdate(
                updateDialog.layoutInflater
            )
            val rootConstraint = updateDialogBinding.container as LinearLayoutCompat
            val isIranianUser = App.language == "fa"
            val updateText = updateDialogBinding.statusView as TextView
            if (isIranianUser) {
                updateText.text = AppPreferenceKeys.UPDATE_TEXT.getString()
            } else {
                updateText.text = AppPreferenceKeys.ENGLISH_UPDATE_TEXT.getString()
            }
            val isForced = AppPreferenceKeys.FORCE_UPDATE.getBoolean() == true
            val updBtn = updateDialogBinding.btnSecondary as AppCompatButton
            val closeBtn = updateDialogBinding.btnClose as AppCompatButton

            if (isForced) {
                updateDialog.setCancelable(false)
                updateDialog.setCanceledOnTouchOutside(false)
                closeBtn.visibility = View.GONE
                updBtn.visibility = View.GONE
                updateDialog.setCancelable(false)
            } else {
                updateDialog.setCancelable(true)
                updateDialog.setCanceledOnTouchOutside(false)
                updateDialog.setCancelable(true)
            }

            closeBtn.setOnClickListener { updateDialog.dismiss() }
            (updateDialogBinding.btnPrimary as AppCompatButton).setOnClickListener {
                openStorePage()
            }
            updBtn.setOnClickListener { updateDialog.dismiss() }
            val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
            updateDialog.setContentView(updateDialogBinding.root as LinearLayoutCompat)
            val layoutParams: ViewGroup.LayoutParams = rootConstraint.layoutParams
            layoutParams.width = width
            rootConstraint.layoutParams = layoutParams
            updateDialog.show()
        } catch (e2:Exception){
            ErrorLogger.log(logTag, "showUpdateDialog", e2, "")
        }
    }

    /**
     * Opens the app's store page: GOOGLE_PLAY_LINK, or the built-in link when none is set.
     */
    private fun openStorePage() {
        try {
            val link = AppPreferenceKeys.GOOGLE_PLAY_LINK.getString()
            val storeLink = if (link.isNullOrEmpty()) "https://play.google.com/store/apps/details?id=com.example.vpnapp" else link
            // If no app handles ACTION_VIEW for the link, startActivity throws
            // ActivityNotFoundException, and the catch below logs it.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeLink)))
        } catch (e2: Exception) {
            ErrorLogger.log(logTag, "openStorePage", e2, "")
        }
    }

    /**
     * Reuses the auto-connect dialog binding through inflateRateUs, sized to 90% of screen width.
     * The app name in the title is a literal split at its first "vpn", with each half upper-cased
     * and a space between them, so a literal like "abcvpn" would become "ABC VPN".
     */
    private fun showRateUsDialog() {
        try {
            val rateUsDialog = Dialog(this)
            rateUsDialog.window?.setDimAmount(0.4f)
            rateUsDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val autoConnectDialogBinding = AutoConnectDialogBinding.inflateRateUs(
                rateUsDialog.layoutInflater
            )
            val rootConstraint = autoConnectDialogBinding.frameView as ConstraintLayout
            val title = autoConnectDialogBinding.tvTitle as TextView
            val closeBtn = autoConnectDialogBinding.secondaryView as AppCompatButton
            rateUsDialog.setCancelable(true)
            rateUsDialog.setCanceledOnTouchOutside(true)
            // This is the same Animation object the connecting image uses, so
            // stopConnectingAnimation's cancel and reset act on it here as well. If onCreate has
            // not loaded it yet, the lateinit read throws and the dialog is not shown.
            closeBtn.startAnimation(connectingAnimation)
            val vpnIndex = "v2guardvpn".indexOf("vpn")
            val prefix = "v2guardvpn".substring(0, vpnIndex)
            val suffix = "v2guardvpn".substring(vpnIndex)

            val upperCasePrefix = prefix.uppercase(Locale.ROOT)
            val upperCaseSuffix = suffix.uppercase(Locale.ROOT)
            val app_name = "$upperCasePrefix $upperCaseSuffix"

            title.text = getString(R.string.txt_rateus, app_name)
            (autoConnectDialogBinding.actionView as AppCompatButton).setOnClickListener {
                rateUsDialog.dismiss()
            }
            // The first-prompt variant swaps in a second title and gives the close button an empty
            // listener. actionView still dismisses the dialog in both variants.
            if(isFirstRateUsPrompt) {
                title.text = getString(R.string.txt_rateus_nevervpn)
                closeBtn.setOnClickListener {
                }
            }
            else {
                closeBtn.setOnClickListener {
                    rateUsDialog.dismiss()
                }
            }
            val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
            rateUsDialog.setContentView(autoConnectDialogBinding.root as ConstraintLayout)
            val layoutParams: ViewGroup.LayoutParams = rootConstraint.layoutParams
            layoutParams.width = width
            rootConstraint.layoutParams = layoutParams
            rateUsDialog.show()
        } catch (e2:Exception){
            ErrorLogger.log(logTag, "showRateUsDialog", e2, "")
        }
    }

    /**
     * Called once from onCreate after setContentView, and sets up the four main taps. The server
     * option button acts as back and sends the task to the background. The VPN button connects or
     * disconnects depending on CONNECTION_STATUS. The animation opens a support email, and the
     * connecting image offers to cancel.
     */
    fun initViews() {
        try {
            binding.ivLogo.setImageResource(R.drawable.logopic)
            setMenuClickListeners()
            binding.layoutPromo.visibility = View.GONE

            initViewsBasedOnSelectedLanguage()

            (binding.header.ivHeaderEnd as ImageView).visibility = View.GONE
            // USER_CONNECTION_LIMIT is in seconds, as updateTime's h:m:s formatting shows. Integer
            // division by 60 drops the remainder, e.g. 3600 shows 60 and 90 shows 1. The second
            // assignment is the text that stays.
            val convertedMinute = AppPreferenceKeys.USER_CONNECTION_LIMIT.getInt() / 60
            binding.tvRewardMinutes.text = "+ $convertedMinute Mins"
            binding.tvRewardMinutes.text = "Tap to earn \n +$convertedMinute Mins"

            (binding.header.ivHeaderStart as ImageView).visibility = View.GONE

            // Flag loading has its own try so that a failure still lets the click listeners below
            // be set.
            try {
                binding.ivCountryFlag.load(R.drawable.one)
            } catch (e2: Exception) {
                ErrorLogger.log(logTag, "initViews", e2, "ivCountryFlag.load")
            }

            binding.btnServerOption.setOnClickListener {
                onBackPressed()
            }
            binding.ivVpnButton.setOnClickListener {
                btnVpnClicked = true
                // CONNECTION_STATUS true means no connection is up, so the tap starts one. False
                // means connected, so the tap opens the disconnect dialog.
                if (AppPreferenceKeys.CONNECTION_STATUS.getBoolean()) changeUiStateToConnecting() else showDisconnectDialog()
            }
            binding.lottieAnimation.setOnClickListener {
                sendSupportEmail("")
            }
            binding.ivConnecting.setOnClickListener {
                btnVpnClicked = false
                showCancelConnectionDialog()
            }
        } catch (e2: Exception) {
            ErrorLogger.log(logTag, "initViews", e2, "")
        }
    }
    private fun setMenuClickListeners() {

        (binding.menu.menuItemHome as ConstraintLayout).setOnClickListener {

        }
        (binding.menu.menuItemServers as ConstraintLayout).setOnClickListener {

        }
        (binding.menu.menuItemSupport as ConstraintLayout).setOnClickListener {

        }
        (binding.menu.menuItemSettings as ConstraintLayout).setOnClickListener {

        }
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps. The recipient comes
     * from EMAIL_ADDRESS, and msg, which may be null or empty, becomes the body. Only
     * ActivityNotFoundException is caught, and it shows a toast; other failures propagate to the
     * caller.
     */
    fun sendSupportEmail(msg: String?) {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(AppPreferenceKeys.EMAIL_ADDRESS.getString()))
            putExtra(Intent.EXTRA_SUBJECT,"App Support - v2guardvpn - V1.2")
            putExtra(Intent.EXTRA_TEXT,msg)
        }

        try {
            startActivity(Intent.createChooser(intent, "Send Email"))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No email client installed.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Scans running services for V2RayVpnService in this package, comparing class names without
     * regard to case. getRunningServices is deprecated and on newer Android returns only the
     * caller's own services, which covers this check because only this package's service is
     * wanted.
     */
    private fun isV2RayServiceRunning(): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (V2RayVpnService::class.java.name.equals(service.service.className, ignoreCase = true) &&
                service.service.packageName == packageName
            ) {
                return true
            }
        }
        return false
    }

    /**
     * VpnService.prepare returns null when this app already holds VPN consent, and the service
     * then starts at once. Otherwise it returns the system consent intent, which is launched
     * through startForResult.
     */
    private fun connectV2ray() {
        try {
            val intent = VpnService.prepare(this)
            if (intent == null) {
                try {
                    V2RayServiceManager.startV2Ray(this)
                } catch (e2: Exception) {
                    ErrorLogger.log(logTag,"startV2Ray",e2,"")
                }
            } else {
                startForResult.launch(intent)
            }
        } catch (e2: Exception) {
            ErrorLogger.log(logTag,"connectV2ray",e2,"")
        }
    }

    /**
     * Marks the connection stopped in preferences: CONNECTION_TIMER becomes 0 and
     * CONNECTION_STATUS becomes true. It then sends command code 4 through AppContextHolder.
     * showDisconnectDialog also schedules it when DIS_CONNECT_DELAY is positive.
     */
    private fun disConnectV2ray() {
        try {
            AppPreferenceKeys.CONNECTION_TIMER.setInt(0)
            AppPreferenceKeys.CONNECTION_STATUS.setBoolean(true)
            AppContextHolder.sendCommand(this, 4)
        } catch (e2: Exception) {
            ErrorLogger.log(logTag,"disConnectV2ray",e2,"")
        }
    }

    /**
     * Switches the screen to connecting, then chooses how the connection starts. connectV2ray runs
     * directly when AdMob ads are off or load over the VPN. With ads not loaded by VPN,
     * ConnectingActivity opens instead only if the connect interstitial is active and has a
     * non-empty ad unit.
     */
    private fun changeUiStateToConnecting() {
        try {
            AppPreferenceKeys.IS_UI_ON_CONNECTED_STATE.setBoolean(false)
            AppPreferenceKeys.AUTO_DIALOG_SHOWED.setBoolean(false)
            // Cleared at the start of every connect. It is set back to true only when the
            // connecting screen is skipped, and checkConnectActivitySeen reads it to decide
            // whether to stop the connection.
            AppPreferenceKeys.IS_CONNECTING_ACTIVITY_NOT_SEEN.setBoolean(false)
            autoDialog?.dismiss()
            autoDialog?.hide()
            isOnConnectingState = true
            binding.ivVpnButton.visibility = View.GONE
            binding.ivConnecting.visibility = View.VISIBLE
            (binding.speedPanel.layoutSpeed as LinearLayoutCompat).visibility = View.INVISIBLE
            startConnectingAnimation()
            binding.tvStatus.text = getString(R.string.status_connecting)
            binding.tvStatus.setTextColor(Color.BLACK)
            binding.tvTimer.visibility = View.GONE
            binding.tvStatus.setTextColor(getColor(R.color.colorTextPrimary))
            if (!AppPreferenceKeys.SHOW_ADMOB_ADS.getBoolean()) {
                connectV2ray()
                return
            }
            val loadAdsByVpn = AppPreferenceKeys.LOAD_ADS_BY_VPN.getBoolean()
            if(!loadAdsByVpn) {
                // When the interstitial is inactive or has no ad unit, the connecting screen is
                // marked as deliberately skipped. Without that flag, checkConnectActivitySeen
                // would stop this connection for users with IS_IRANIAN_USER set.
                if (!AppPreferenceKeys.INT_CON_ACTIVE.getBoolean()) {
                    AppPreferenceKeys.IS_CONNECTING_ACTIVITY_NOT_SEEN.setBoolean(true)
                    connectV2ray()
                } else {
                    val interstialAdCon = AppPreferenceKeys.INTERSTITIAL_CONNECT_AD_UNIT.getString()
                    if (!interstialAdCon.isNullOrEmpty()) {
                        val connectingActivityIntent = Intent(this, ConnectingActivity::class.java)
                        // With no selected location, the Config extra is left out and
                        // ConnectingActivity opens without it. The cast assumes servers holds
                        // ServerModel items and that index selectedServerIndex exists.
                        selectedLocationModel?.let {
                            val serverList = it.servers
                            val selectedServerModel = serverList[selectedServerIndex] as ServerModel
                            connectingActivityIntent.putExtra("Config", selectedServerModel.address)
                        }
                        startActivity(connectingActivityIntent)
                    } else {
                        AppPreferenceKeys.IS_CONNECTING_ACTIVITY_NOT_SEEN.setBoolean(true)
                        connectV2ray()
                    }
                }
            }
            else
            {
                connectV2ray()
            }
        } catch (e2: Exception) {
            ErrorLogger.log(logTag,"changeUiStateToConnecting",e2,"")
        } }

    /**
     * Called from the start and connected broadcasts, from onCreate when a connection is still
     * running, and from onResume when the drawn state is stale. Besides redrawing, it restarts the
     * timer service, may offer an update, counts connections and may show the rate-us dialog. A
     * forced update returns early, before the rate-us logic and the count.
     */
    private fun changeUiStateToConnected() {
        try {
            btnVpnClicked = true
            AppPreferenceKeys.IS_UI_ON_CONNECTED_STATE.setBoolean(true)

            autoDialog?.dismiss()
            autoDialog?.hide()
            Log.d("show-auto-dialog","3")
            AppPreferenceKeys.AUTO_DIALOG_SHOWED.setBoolean(false)

            isOnConnectingState = false
            // resetTimer stops the timer service first, so startTimer starts it afresh with the
            // stored CONNECTION_TIMER value in its time extra.
            resetTimer()
            startTimer()
            // The optional update is offered on every connect while APP_VERSION is above 1.2 and
            // FORCE_UPDATE is exactly false. A null FORCE_UPDATE matches neither this test nor the
            // forced test below.
            if ("1.2".toFloat() < AppPreferenceKeys.APP_VERSION.getFloat()
                && AppPreferenceKeys.FORCE_UPDATE.getBoolean() == false
            ) {
                showAppUpdateDialog()
            }
            // Closes the disconnect dialog if the connection came back while it was open. On the
            // main thread, runOnUiThread runs this at once.
            runOnUiThread {
                disconnectDialog?.dismiss()
            }
            AppContextHolder.sendCommand(this,9993)
            binding.tvStatus.text = getString(R.string.status_connected)
            binding.tvStatus.setTextColor(getColor(R.color.colorDisconnect))
            binding.tvTimer.visibility = View.VISIBLE
            binding.tvStatus.setTextColor(getColor(R.color.colorTextPrimary))
            binding.ivVpnButton.visibility = View.VISIBLE
            binding.ivConnecting.visibility = View.GONE
            (binding.speedPanel.layoutSpeed as LinearLayoutCompat).visibility = View.VISIBLE
            if (App.language == "fa") {
                binding.ivVpnButton.setImageResource(R.drawable.disconnectbfa)
            } else {
                binding.ivVpnButton.setImageResource(R.drawable.disconnectben)
            }

            // hasStarted stays true from the first start until reset, so this stops the animation
            // whenever it has run since the last stopConnectingAnimation.
            if (this::connectingAnimation.isInitialized && connectingAnimation.hasStarted()) {
                stopConnectingAnimation()
            }
            // Asks for a connection update only when preferences say connected, isRunning is not
            // false, and a location is selected. A null isRunning passes the middle test.
            if(!AppPreferenceKeys.CONNECTION_STATUS.getBoolean() &&
                mainViewModel.isRunning.value != false &&
                selectedLocationModel != null
            ) {
                requestConnectionUpdate()
            }
            if ("1.2".toFloat() < AppPreferenceKeys.APP_VERSION.getFloat() &&
                AppPreferenceKeys.FORCE_UPDATE.getBoolean() == true) {
                    showUpdateDialog()
                    return
            }
            // On a first connection the rate-us dialog waits one second. It appears only when
            // rewarded ads are configured and the activity is not finishing.
            val isFirstConnection = AppPreferenceKeys.IS_FIRST_CONNECTION.getBoolean()
            if(isFirstConnection && shouldShowRewardAd() && !isFinishing) {
                Handler(Looper.getMainLooper()).postDelayed({
                    showRateUsDialog()
                }, 1000)
            }
            // Both branches add one to the stored count, e.g. 0 becomes 1 and 4 becomes 5. For
            // users with IS_IRANIAN_USER set, counts of 5, 10, 15 and so on then show the rate-us
            // dialog.
            val connectionCount = AppPreferenceKeys.CONNECTION_COUNT
            if (connectionCount.getInt() == ZERO_VALUE) {
                connectionCount.setInt(1)
            } else {
                val newCount = connectionCount.getInt() + 1
                connectionCount.setInt(newCount)
            }
            if(connectionCount.getInt() % 5 == 0) {
                if(AppPreferenceKeys.IS_IRANIAN_USER.getBoolean()) {
                    Log.d("CONNECTION_COUNT",connectionCount.getInt().toString())
                    showRateUsDialog()
                }
            }
        } catch (e2: Exception) {
            ErrorLogger.log(logTag,"changeUiStateToConnected",e2,"")
        }
    }

    /**
     * The current CONNECTION_TIMER value goes out in the same extra key that updateTime later
     * reads from the timer broadcasts.
     */
    private fun startTimer() {
        try {
            if (this::timerServiceIntent.isInitialized) {
                timerServiceIntent.putExtra("com.v2guard.app.timeExtra", AppPreferenceKeys.CONNECTION_TIMER.getInt())
                startService(timerServiceIntent)
            }
        } catch (e2: Exception) {
            ErrorLogger.log(logTag,"startTimer",e2,"")
        }
    }

    /**
     * Sends command code 6 through AppContextHolder. changeUiStateToConnected is its only caller
     * in this class.
     */
    private fun requestConnectionUpdate() {
        AppContextHolder.sendCommand(this, 6)
    }

    /**
     * Guarded so that a redraw of the connecting state before onCreate has loaded the animation,
     * for instance after onCreate returned early, only logs.
     */
    private fun startConnectingAnimation() {
        if (this::connectingAnimation.isInitialized) {
            binding.ivConnecting.startAnimation(connectingAnimation)
        } else {
            Log.d("Gem", "Not init animition")
        }
    }

    /**
     * cancel and reset leave hasStarted false, which changeUiStateToConnected tests before calling
     * this. There is no isInitialized check, so this must not run before onCreate loads
     * connectingAnimation.
     */
    private fun stopConnectingAnimation() {
        binding.ivConnecting.clearAnimation()
        connectingAnimation.cancel()
        connectingAnimation.reset()
    }

    /**
     * Called from the stop broadcast, from updateTime when fewer than five seconds remain, and
     * from mMsgReceiver for key 9994. It resets USER_CONNECTION_LIMIT_INCREASED to the base limit,
     * which undoes any reward, and clears the selected server. Its call to disConnectV2ray means
     * every path into the disconnected state also writes CONNECTION_STATUS true and sends command
     * code 4.
     */
    private fun changeUiStateToDisConnected() {
        try {
            AppPreferenceKeys.IS_UI_ON_CONNECTED_STATE.setBoolean(false)

            if (AppPreferenceKeys.APP_LAUNCH_COUNT.getInt() > 1 && !AppPreferenceKeys.IS_IRANIAN_USER.getBoolean()) {
                AppPreferenceKeys.CONNECTION_STATUS.getBoolean()
            }
            val reDay = AppPreferenceKeys.USER_CONNECTION_LIMIT.getInt()
            AppPreferenceKeys.USER_CONNECTION_LIMIT_INCREASED.setInt(reDay)

            isOnConnectingState = false
            // The server details are cleared in their own try so a view failure does not skip
            // disConnectV2ray and the redraw below.
            try {
                (binding.speedPanel.tvUploadSpeed as TextView).text = "0 Mbp/S"
                (binding.speedPanel.tvDownloadSpeed as TextView).text = "0 Mbp/S"
                selectedLocationModel = null
                binding.tvServerName.text = getString(R.string.select_server_to_connect)
                binding.tvServerSubName.visibility = View.GONE
                binding.btnServerOption.visibility = View.GONE
                binding.ivCountryFlag.load(getDrawable(R.drawable.one))
            } catch (e2: Exception) {
                ErrorLogger.log(logTag,"changeUiStateToDisConnected",e2,"clear selected server")
            }
            disConnectV2ray()
            resetTimer()
            stopConnectingAnimation()
            if (App.language == "fa") {
                binding.ivVpnButton.setImageResource(R.drawable.bg_disconnect_fa)
            } else {
                binding.ivVpnButton.setImageResource(R.drawable.bg_disconnect_en)
            }
            binding.tvStatus.text = getString(R.string.status_notConnected)
            binding.tvStatus.setTextColor(getColor(R.color.colorDisconRemain))
            binding.btnReward.visibility = View.INVISIBLE
            binding.tvTimer.visibility = View.GONE
            binding.tvTimer.visibility = View.VISIBLE
            binding.tvStatus.setTextColor(getColor(R.color.colorTextPrimary))
            binding.ivVpnButton.visibility = View.VISIBLE
            binding.ivConnecting.visibility = View.GONE
            (binding.speedPanel.layoutSpeed as LinearLayoutCompat).visibility = View.INVISIBLE
        } catch (e2: Exception) {
            ErrorLogger.log(logTag,"changeUiStateToDisConnected",e2,"")
        }
    }

    /**
     * Stops ConnectionTimerService and shows zero. The format is hours, minutes and seconds of
     * timeRemaining in seconds; 3725 would read 01:02:05.
     */
    private fun resetTimer() {
        try {
            try {
                stopService(timerServiceIntent)
            } catch (e2: Exception) {
                ErrorLogger.log(logTag,"stopTimer",e2,"")
            }
            timeRemaining = ZERO_VALUE
            binding.tvTimer.text = String.format("%02d:%02d:%02d",timeRemaining / 3600,(timeRemaining % 3600) / 60,timeRemaining % 60)
        } catch (e2: Exception) {
            ErrorLogger.log(logTag,"resetTimer",e2,"")
        }
    }

    /**
     * Requests a rewarded interstitial for REWARD_AD_UNIT and logs the analytics event when the
     * request is sent, not when it loads. A null or empty unit skips both. A loaded ad is only
     * stored in rewardedInterstitialAd, not shown.
     */
    fun loadRewardedInterstitialAd() {
        val adUnitId = AppPreferenceKeys.REWARD_AD_UNIT.getString()
        val request = AdManagerAdRequest.Builder().build()
        if (!adUnitId.isNullOrEmpty()) {
            RewardedInterstitialAd.load(
                this,
                adUnitId,
                request,
                object : RewardedInterstitialAdLoadCallback() {
                    override fun onAdLoaded(rewardedAd: RewardedInterstitialAd) {
                        rewardedInterstitialAd = rewardedAd
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        rewardedInterstitialAd = null
                    }
                }
            )
            val bundle = Bundle()
            bundle.putString("label", "RewardedInterstitialDisconnect")
            bundle.putString("detail", "ByVPN")
            FirebaseAnalytics.getInstance(AppContextHolder.getAppContext())
                .logEvent("RewIntDisReqload1.2", bundle)
        }
    }

    /**
     * Nothing is requested when INTERSTITIAL_DISCONNECT_AD_UNIT is null. The ad is shown the
     * moment it loads.
     */
    private fun loadInterstitialDisconnectAd() {
        // Only null stops the request here; an empty unit string is still passed to
        // InterstitialAd.load.
        val adUnitId = AppPreferenceKeys.INTERSTITIAL_DISCONNECT_AD_UNIT.getString() ?: return
        val adRequest = AdManagerAdRequest.Builder().build()
        InterstitialAd.load(
            this,
            adUnitId,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    interstitialAd = null
                }

                // Shows the ad as soon as it loads. mMsgReceiver calls this 1.5 seconds after
                // drawing the disconnected state, so the ad appears over that screen.
                override fun onAdLoaded(p0: InterstitialAd) {
                    interstitialAd = p0
                    p0.show(this@MainActivity)
                }
            }
        )
        // The event is logged when the request is sent, whether or not the ad later loads.
        val bundle = Bundle()
        bundle.putString("label", "InterstitialDisconnect")
        bundle.putString("detail", "ByVPN")
        FirebaseAnalytics.getInstance(AppContextHolder.getAppContext())
            .logEvent("IntDisReqload1.2", bundle)
    }

    /**
     * Built in two stages. If creating the dialog or its binding fails, the method returns,
     * because the two vals would otherwise be unassigned for the code below. Later failures are
     * only logged and may leave the dialog unshown. Back, outside taps and the close button all
     * dismiss it.
     */
    fun showDisconnectFirstDialog() {
        val disconnectFirstDialog: Dialog
        val disconnect: DisconnectFirstDialogBinding
        try {
            disconnectFirstDialog = Dialog(this)
            disconnectFirstDialog.window?.setDimAmount(0.4f)
            disconnectFirstDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            disconnect = DisconnectFirstDialogBinding.inflate(
                disconnectFirstDialog.layoutInflater
            )
        }catch (e2:Exception){
            ErrorLogger.log(logTag, "showDisconnectFirstDialog", e2, "")
            return
        }
        val disableBg = disconnect.container as ConstraintLayout
        try {
            disconnectFirstDialog.setCancelable(true)
            disconnectFirstDialog.setCanceledOnTouchOutside(true)
            (disconnect.btnClose as AppCompatButton).setOnClickListener {
                disconnectFirstDialog.dismiss()
            }
            val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
            disconnectFirstDialog.setContentView(disconnect.root as ConstraintLayout)
            val layoutParams: ViewGroup.LayoutParams = disableBg.layoutParams
            layoutParams.width = width
            disableBg.layoutParams = layoutParams
            disconnectFirstDialog.show()

        } catch (e2: Exception) {
            ErrorLogger.log(logTag,"showDisconnectFirstDialog",e2,"")
        }
    }

    /**
     * Every branch, forced update or not, leaves btnReward invisible. The button becomes visible
     * only from updateTime.
     */
    private fun resetAdBannerVisibility() {
        if ("1.2".toFloat() < AppPreferenceKeys.APP_VERSION.getFloat() &&
            AppPreferenceKeys.FORCE_UPDATE.getBoolean() == true) {
            binding.btnReward.visibility = View.INVISIBLE
        } else {
            if(shouldShowRewardAd()) {
                binding.btnReward.visibility = View.INVISIBLE
            }
            else{
                binding.btnReward.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * True only when AdMob ads are on, REW_ACTIVE is set and REWARD_AD_UNIT is non-empty. If any
     * one of these is missing, the result is false.
     */
    private fun shouldShowRewardAd(): Boolean {
        if (!AppPreferenceKeys.SHOW_ADMOB_ADS.getBoolean()) {
            return false
        }
        var shouldShow = false
        if (AppPreferenceKeys.REW_ACTIVE.getBoolean()) {
            val rewardAdUnit = AppPreferenceKeys.REWARD_AD_UNIT.getString()
            if (!rewardAdUnit.isNullOrEmpty()) {
                shouldShow = true
            }
        }
        return shouldShow
    }

    /**
     * Handles each timer broadcast by subtracting the broadcast's count from
     * USER_CONNECTION_LIMIT_INCREASED. With a limit of 3600 and a count of 3000, 600 remain and
     * the timer shows 00:10:00. Below 5 seconds remaining, the connection is torn down instead.
     */
    private val updateTime = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                timeRemaining = intent.getIntExtra("com.v2guard.app.timeExtra", 0)
                timeRemaining = AppPreferenceKeys.USER_CONNECTION_LIMIT_INCREASED.getInt() - timeRemaining
                if (timeRemaining < 5) {
                    changeUiStateToDisConnected()
                    Log.d(logTag, "changeUiStateToDisConnectedBitBak -> 12")
                    return
                }
                // Hours are taken modulo one day, so values of 86400 or more wrap around; 90000
                // seconds shows 01:00:00.
                binding.tvTimer.text = String.format("%02d:%02d:%02d",
                        (timeRemaining % 86400) / 3600,
                        ((timeRemaining % 86400) % 3600) / 60,
                        (timeRemaining % 86400) % 60
                    )

                // The reward button appears once the remaining time drops below the base
                // USER_CONNECTION_LIMIT. With a base of 3600 and no reward, 3599 remaining already
                // qualifies. After a reward, with 7200 allowed, it returns only once more than
                // 3600 seconds have passed. A forced update keeps it hidden.
                if (shouldShowRewardAd()) {
                    if (!binding.btnReward.isShown) {
                        val connection_limit = (AppPreferenceKeys.USER_CONNECTION_LIMIT.getInt())
                        if (connection_limit > timeRemaining) {
                            if ("1.2".toFloat() < AppPreferenceKeys.APP_VERSION.getFloat() &&
                                AppPreferenceKeys.FORCE_UPDATE.getBoolean() == true) {
                                return
                            }
                            binding.btnReward.visibility = View.VISIBLE
                        }
                    }
                }
            } catch (e2: Exception) {
                ErrorLogger.log(logTag, "onReceive", e2, "updateTime BroadcastReceiver")

            }
        }
    }

    /**
     * Handles the connected broadcast by drawing the connected state, without the network and ad
     * checks the start broadcast applies.
     */
    private val changeUiStateToConnectedBroadCastIntentFilter = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            resetAdBannerVisibility()
            changeUiStateToConnected()
        }
    }

    /**
     * Runs connectV2ray on the connect broadcast, so the VPN consent screen, when needed, is
     * launched from this activity.
     */
    private val connectV2rayBroadCastIntentFilter = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            connectV2ray()
        }
    }

    private val checkConnectActivitySeenIntentFilter = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                Log.d("CCBITBAK", "checkConnectActivitySeen -> receiver listened!")
                checkConnectActivitySeen()
            } catch (e2: Exception) {
                ErrorLogger.log(logTag, "onReceive", e2, "stopV2rayServiceAndDisconnect BroadcastReceiver")
            }
        }
    }

    /**
     * Every stop broadcast this class sends (cancel dialog, disconnect button, start receiver,
     * checkConnectActivitySeen, onPause, onDestroy) lands here while registered. It writes the
     * same preferences as disConnectV2ray and restores the base limit. changeUiStateToDisConnected
     * then repeats these writes and sends the stop command.
     */
    private val stopV2rayServiceAndDisconnect = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                Log.d("CCBITBAK", "stopV2rayServiceAndDisconnect -> receiver listened!")
                AppPreferenceKeys.CONNECTION_TIMER.setInt(0)
                AppPreferenceKeys.CONNECTION_STATUS.setBoolean(true)
                val reDay = AppPreferenceKeys.USER_CONNECTION_LIMIT.getInt()
                AppPreferenceKeys.USER_CONNECTION_LIMIT_INCREASED.setInt(reDay)
                changeUiStateToDisConnected()
                Log.d(logTag, "changeUiStateToDisConnectedBitBak -> 10")
            } catch (e2: Exception) {
                ErrorLogger.log(logTag, "onReceive", e2, "stopV2rayServiceAndDisconnect BroadcastReceiver")
            }
        }
    }

    /**
     * Sets CONNECTION_STATUS to connected first. With no AdMob ads, connectV2ray runs again after
     * one second, unless the connection has ended by then. When ads are not loaded by VPN, the
     * connected UI is shown at once.
     */
    private val startV2rayServiceAndShowNotificationIntentFilter = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val connectivityManager: ConnectivityManager
            val activeNetwork: Network
            try {
                AppPreferenceKeys.CONNECTION_STATUS.setBoolean(false)

                if (!AppPreferenceKeys.SHOW_ADMOB_ADS.getBoolean()) {
                    Handler(Looper.getMainLooper()).postDelayed({ if (!AppPreferenceKeys.CONNECTION_STATUS.getBoolean()) connectV2ray() }, 1000)
                    return
                }
                val loadAdsByVpn = AppPreferenceKeys.LOAD_ADS_BY_VPN.getBoolean()
                if (!loadAdsByVpn) {
                    resetAdBannerVisibility()
                    changeUiStateToConnected()
                    return
                }
                // With no active network, the handler ends without drawing the connected state.
                connectivityManager =
                    getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                activeNetwork = connectivityManager.activeNetwork ?: return
            } catch (e2: Exception) {
                ErrorLogger.log(logTag,"onReceive",e2,"startV2rayServiceAndShowNotificationIntentFilter BroadcastReceiver")
                return
            }
            try {
                val networkCapabilities =
                    connectivityManager.getNetworkCapabilities(activeNetwork)
                // A network with none of the cellular, Wi-Fi or VPN transports ends the handler
                // silently. Null capabilities throw through !!, which the catch also turns into a
                // silent return.
                if (!networkCapabilities!!.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                ) {
                    return
                }
            } catch (e: Exception) {
                return
            }
            try {
                // Nothing happens unless isRunning is exactly true. While paused, the new
                // connection is stopped through the stop broadcast below instead of being drawn as
                // connected.
                val isRunning = mainViewModel.isRunning.value
                if (isRunning == true) {
                    if (!isPaused) {
                        // Mirrors the choice in changeUiStateToConnecting: an active connect
                        // interstitial with a non-empty unit opens ConnectingActivity and returns
                        // before the connected state is drawn.
                        if (AppPreferenceKeys.INT_CON_ACTIVE.getBoolean()) {
                            val interstialAdCon =
                                AppPreferenceKeys.INTERSTITIAL_CONNECT_AD_UNIT.getString()
                            if (!interstialAdCon.isNullOrEmpty()) {
                                val connectingActivityIntent =
                                    Intent(
                                        this@MainActivity,
                                        ConnectingActivity::class.java
                                    )
                                selectedLocationModel?.let {
                                    val serverList = it.servers
                                    val selectedServerModel =
                                        serverList[selectedServerIndex] as ServerModel
                                    connectingActivityIntent.putExtra(
                                        "Config",
                                        selectedServerModel.address
                                    )
                                }
                                startActivity(connectingActivityIntent)
                                return
                            }
                        }
                        // Marks the connecting screen as skipped so checkConnectActivitySeen does
                        // not stop this connection.
                        AppPreferenceKeys.IS_CONNECTING_ACTIVITY_NOT_SEEN.setBoolean(
                            true
                        )
                        resetAdBannerVisibility()
                        Log.d("changeuistatetoconnected", "changeuistatetoconnected -> 2")
                        changeUiStateToConnected()
                        return
                    }
                    val stopIntent =
                        Intent("v2guardvpnStopV2rayServiceAndDisconnectIntentFilter")
                    Log.d("WSC","4")
                    sendBroadcast(stopIntent)
                }
            } catch (e2: Exception) {
                ErrorLogger.log(logTag,"onReceive",e2,"startV2rayServiceAndShowNotificationIntentFilter BroadcastReceiver")
            }
        }
    }

    /**
     * Stops the connection when ConnectingActivity is not the top activity of the current task. It
     * does nothing if SMART_ACTIVE is on, the screen was marked as skipped, AdMob ads are off, or
     * IS_IRANIAN_USER is false. getRunningTasks is deprecated and on newer Android still returns
     * the caller's own tasks, which is what this check reads. An empty list counts as not seen.
     */
    private fun checkConnectActivitySeen() {
        val smartActive = AppPreferenceKeys.SMART_ACTIVE.getBoolean()
        Log.d("CCBITBAK", "checkConnectActivitySeen -> smartActive = $smartActive")

        if (smartActive) return
        val tasks =
            (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getRunningTasks(1)

        // Class name of the activity on top of the current task
        val topActivityClassName: String? = if (tasks.isNotEmpty()) {
            tasks[0].topActivity?.className
        } else {
            null
        }
        val autoConnectingActSeen = topActivityClassName == ConnectingActivity::class.java.name
        if (!autoConnectingActSeen && !AppPreferenceKeys.IS_CONNECTING_ACTIVITY_NOT_SEEN.getBoolean()
            && AppPreferenceKeys.SHOW_ADMOB_ADS.getBoolean() && AppPreferenceKeys.IS_IRANIAN_USER.getBoolean()) {
            val stopIntent = Intent("v2guardvpnStopV2rayServiceAndDisconnectIntentFilter")
            Log.d("WSC","1")
            this.sendBroadcast(stopIntent)
        }
    }

    /**
     * Resets the auto-connect dialog to its connecting look, clears SERVER_FIND and resets
     * AutoServerList, then checks the network. With a cellular, Wi-Fi or VPN transport it launches
     * a coroutine on lifecycleScope and returns. Otherwise, including when the check throws, it
     * hides the auto-connect dialog, clears AUTO_DIALOG_SHOWED and shows the no-internet toast.
     */
    private fun fetchAutoServersWithoutTest() {
        try {
            serverFindInProgress = false
            autoDialogBinding?.let {
                Glide.with(applicationContext)
                    .asGif()
                    .into(it.actionView as ImageView)
            }
            AppPreferenceKeys.SERVER_FIND.setBoolean(false)
            // The nullable cast turns a missing binding into a null title, so the text update is
            // skipped instead of throwing.
            val title = autoDialogBinding?.tvTitle as TextView?
            title?.text = getText(R.string.connecting)

        } catch (e1: Exception) {
            Log.d("fetchAutoServersWithoutTest", "Ex = $e1")
        }

        // Runs even when the dialog step above failed, because that block catches its own
        // exceptions.
        AutoServerList.reset()

        try {
            val connectivityManager =
                getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            var isConnected = false
            val activeNetwork = connectivityManager.activeNetwork
            if (activeNetwork != null) {
                try {
                    val networkCapabilities =
                        connectivityManager.getNetworkCapabilities(activeNetwork)
                    isConnected = networkCapabilities!!.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(
                            NetworkCapabilities.TRANSPORT_WIFI
                        ) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                } catch (e: Exception) {
                    // A failed capability lookup counts as no connection
                }
            }
            if (isConnected) {
                lifecycleScope.launch {
                }
                return
            }
            autoDialog?.hide()
            AppPreferenceKeys.AUTO_DIALOG_SHOWED.setBoolean(false)
            Toast.makeText(
                this@MainActivity,
                getString(R.string.internetAccess),
                Toast.LENGTH_LONG
            ).show()
        } catch (e2: java.lang.Exception) {
            autoDialog?.hide()
            AppPreferenceKeys.AUTO_DIALOG_SHOWED.setBoolean(false)
            Toast.makeText(this@MainActivity, getString(R.string.internetAccess), Toast.LENGTH_LONG)
                .show()
        }
    }

    /**
     * Follows the same steps as fetchAutoServersWithoutTest and differs only in its logging, so a
     * change to one normally belongs in both.
     */
    private fun fetchAutoServers() {
        try {
            serverFindInProgress = false
            autoDialogBinding?.let {
                Glide.with(applicationContext)
                    .asGif()
                    .into(it.actionView as ImageView)
            }
            AppPreferenceKeys.SERVER_FIND.setBoolean(false)
            val title = autoDialogBinding?.tvTitle as TextView?
            title?.text = getText(R.string.connecting)

        } catch (e1: Exception) {

        }

        AutoServerList.reset()

        try {
            val connectivityManager =
                getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            var isConnected = false
            val activeNetwork = connectivityManager.activeNetwork
            if (activeNetwork != null) {
                try {
                    val networkCapabilities =
                        connectivityManager.getNetworkCapabilities(activeNetwork)
                    isConnected = networkCapabilities!!.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(
                            NetworkCapabilities.TRANSPORT_WIFI
                        ) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                } catch (e: Exception) {
                    // A failed capability lookup counts as no connection
                }
            }
            if (isConnected) {
                lifecycleScope.launch {
                }
                return
            }
            autoDialog?.hide()
            Log.d("show-auto-dialog", "12")
            AppPreferenceKeys.AUTO_DIALOG_SHOWED.setBoolean(false)
            Toast.makeText(
                this@MainActivity,
                getString(R.string.internetAccess),
                Toast.LENGTH_LONG
            ).show()
        } catch (e2: java.lang.Exception) {
            autoDialog?.hide()
            Log.d("show-auto-dialog", "13")
            AppPreferenceKeys.AUTO_DIALOG_SHOWED.setBoolean(false)
            Toast.makeText(this@MainActivity, getString(R.string.internetAccess), Toast.LENGTH_LONG)
                .show()
        }
    }

    /**
     * Expects two non-null extras, each an arrow followed by a speed, and keeps the text after the
     * arrow with all spaces removed; "↓ 1.2 MB/s" becomes "1.2MB/s". A missing arrow makes indexOf
     * return -1, so the whole string is kept. A missing extra throws through !! and is logged.
     */
    private val updateSpeedPublish = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                downloadSpeedText = intent.getStringExtra("downloadSpeedText")!!
                uploadSpeedText = intent.getStringExtra("uploadSpeedText")!!
                var downloadSpeed = downloadSpeedText.substring(downloadSpeedText.indexOf("↓") + 1)
                var downloadSpeedTrimmed = downloadSpeed.trim()
                var downloadSpeedFinal =
                    downloadSpeedTrimmed.replace(" ", "")
                var uploadSpeed = uploadSpeedText.substring(uploadSpeedText.indexOf("↑") + 1)
                var uploadSpeedTrimmed = uploadSpeed.trim()
                var uploadSpeedFinal =
                    uploadSpeedTrimmed.replace(
                        " ",
                        ""
                    )
                (binding.speedPanel.tvUploadSpeed as TextView).setText(uploadSpeedFinal)
                (binding.speedPanel.tvDownloadSpeed as TextView).setText(downloadSpeedFinal)
            } catch (e2: java.lang.Exception) {
                ErrorLogger.log(logTag,"onReceive",e2,"updateSpeedPublish BroadcastReceiver")
            }
        }
    }

    /**
     * Hold the raw speed strings from the latest speed broadcast, before the arrow and spaces are
     * stripped.
     */
    var downloadSpeedText = ""
    var uploadSpeedText = ""
    /**
     * The binding is inflated and set as content before anything touches views. A failure in the
     * first block returns before subscribeBus and registerReceivers run; below Android 13, so does
     * a failure to register mMsgReceiver. Later steps restore the screen from the running service
     * and a saved location, and set the reward button's click handler.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("ALAUNCHES",AppPreferenceKeys.APP_LAUNCH_COUNT.getInt().toString())
        try {
            AppPreferenceKeys.IS_UI_ON_CONNECTED_STATE.setBoolean(false)
            timerServiceIntent =
                Intent(applicationContext, ConnectionTimerService::class.java)
            pendingBinding = ActivityMainBinding.inflate(layoutInflater)
            // Android 11 and later hide the status and navigation bars through the insets
            // controller. Older versions use the no-title feature and the fullscreen flag, and
            // requestWindowFeature must run before setContentView, as it does here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.decorView.windowInsetsController?.hide(
                    WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars()
                )
            } else {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            setContentView(binding.root)
            // Both flags start false for each new instance of the activity.
            AppPreferenceKeys.IS_CONNECTING_ACTIVITY_NOT_SEEN.setBoolean(false)
            AppPreferenceKeys.AUTO_DIALOG_SHOWED.setBoolean(false)

        } catch (e2: java.lang.Exception) {
            ErrorLogger.log(logTag, "onCreate", e2, "all")
            return
        }

        // On Android 13 and later, a registration failure is only logged and setup continues. On
        // older versions it returns from onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                ContextCompatReceiver.register(
                    this,
                    mMsgReceiver,
                    IntentFilter("com.v2guard.app.action.activity")
                )
            } catch (e2: Exception) {
                Log.d("TIRAMISU", "1 -> $e2")
            }
        } else {
            try {
                ContextCompat.registerReceiver(
                    this,
                    mMsgReceiver,
                    IntentFilter("com.v2guard.app.action.activity"),
                    ContextCompat.RECEIVER_NOT_EXPORTED
                )
            } catch (e2: Exception) {
                ErrorLogger.log(logTag, "onCreate", e2, "all")
                return
            }
        }

        try {
            try {
                // Android 8.0 alone gets an unspecified orientation; every other version is locked
                // to portrait.
                requestedOrientation =
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } catch (e2: Exception) {
                ErrorLogger.log(logTag, "OnCreate", e2, "")
            }

            askNotificationPermission()
            connectingAnimation =
                AnimationUtils.loadAnimation(this, R.anim.anim_connect_disconnect)
            AnimationUtils.loadAnimation(this, R.anim.alpha_anim)
            initViews()

            if (AppPreferenceKeys.APP_LAUNCH_COUNT.getInt() > 1 && !AppPreferenceKeys.IS_IRANIAN_USER.getBoolean()) {
                AppPreferenceKeys.CONNECTION_STATUS.getBoolean()
            }

            // A rewarded ad is preloaded for users without IS_IRANIAN_USER when preferences say
            // disconnected or isRunning is false. initViewModel, which sets isRunning to false,
            // runs later in onCreate, so this reads the value the view model already holds.
            if (!AppPreferenceKeys.IS_IRANIAN_USER.getBoolean() &&
                (AppPreferenceKeys.CONNECTION_STATUS.getBoolean() || mainViewModel.isRunning.value == false)) {
                val adUnitId = AppPreferenceKeys.REWARD_AD_UNIT.getString()
                if (adUnitId != null && shouldShowRewardAd()) {
                    RewardedAdLoader.load(this,adUnitId)
                }
            }
            // This network check only decides whether Firebase starts. Without a transport, a
            // toast is shown and setup continues.
            val connectivityManager =
                getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetwork
            var isConnected = false
            if (activeNetwork != null) {
                try {
                    val networkCapabilities =
                        connectivityManager.getNetworkCapabilities(activeNetwork)
                    isConnected = networkCapabilities!!.hasTransport(
                            NetworkCapabilities.TRANSPORT_CELLULAR
                        ) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(
                            NetworkCapabilities.TRANSPORT_VPN
                        )
                } catch (e: Exception) {
                    // A failed capability lookup counts as no connection
                }
            }
            if (isConnected) {
                initFireBase()
            } else {
                Toast.makeText(
                    this@MainActivity,
                    getString(R.string.internetAccess),
                    Toast.LENGTH_LONG
                )
                    .show()
            }

            copyAssets()

            subscribeBus()

            registerReceivers()

            this.initViewModel()

            // A stored connected flag is kept only while V2RayVpnService is actually running.
            // Otherwise CONNECTION_STATUS is set to true before it is read below.
            if (!isV2RayServiceRunning()) {
                AppPreferenceKeys.CONNECTION_STATUS.setBoolean(true)
            }

            // A running connection is redrawn as connected. With AUTO_CONNECT off, the saved
            // location is parsed and its server at SELECTED_LOCATION_SERVER_INDEX is named. A
            // missing location or a bad index throws into the outer catch, which skips the rest of
            // onCreate.
            if (!AppPreferenceKeys.CONNECTION_STATUS.getBoolean()) {
                changeUiStateToConnected()

                if (!AppPreferenceKeys.AUTO_CONNECT.getBoolean()) {

                    val locationModel = JsonParser().parse(
                        LocationModel::class.java,
                        AppPreferenceKeys.SELECTED_LOCATION.getString()
                    ) as LocationModel
                    selectedLocationModel = locationModel
                    binding.tvServerName.text = locationModel.name
                    val url = locationModel.flagUrl
                    binding.ivCountryFlag.load(url)

                    binding.tvServerSubName.visibility = View.VISIBLE
                    val serverIndex = AppPreferenceKeys.SELECTED_LOCATION_SERVER_INDEX.getInt()
                    binding.tvServerSubName.text = (locationModel.servers[serverIndex] as ServerModel).name
                }
            } else {
                // Without a connection, the extended limit goes back to the base limit and the
                // stored timer to 0, so a reward from an earlier session does not carry over.
                val reDay = AppPreferenceKeys.USER_CONNECTION_LIMIT.getInt()
                AppPreferenceKeys.USER_CONNECTION_LIMIT_INCREASED.setInt(reDay)
                AppPreferenceKeys.CONNECTION_TIMER.setInt(0)
            }

            // Shows the progress dialog while the rewarded interstitial loads; it is shown
            // from RewardedInterstitialAdCallback if the dialog is still up.
            binding.btnReward.setOnClickListener {
                val progressDialog = ProgressDialog(this)
                secondaryDialog = progressDialog
                extraDialog = progressDialog.views
                progressDialog.show()
                // The !! assumes REWARD_AD_UNIT is set. The button becomes visible only from
                // updateTime after shouldShowRewardAd has found the unit non-empty.
                val adUnitId = AppPreferenceKeys.REWARD_AD_UNIT.getString()!!
                RewardedInterstitialAd.load(this, adUnitId, AdManagerAdRequest.Builder().build(), RewardedInterstitialAdCallback(this, 1))
            }

            binding.btnReward.visibility = View.INVISIBLE

            // With SMART_ACTIVE on, command code 9990 is sent and smartStopSent stays false, so
            // onPause can send the stop broadcast once.
            if (AppPreferenceKeys.SMART_ACTIVE.getBoolean()) {
                AppContextHolder.sendCommand(this, 9990)
            } else {
                smartStopSent = true
            }

            // APP_LAUNCH_COUNT rises by one for each onCreate that gets this far without an
            // exception.
            val app_launches = AppPreferenceKeys.APP_LAUNCH_COUNT.getInt() + 1
            AppPreferenceKeys.APP_LAUNCH_COUNT.setInt(app_launches)

            checkAppUpdate()

        } catch (e2: java.lang.Exception) {
            ErrorLogger.log(logTag, "onCreate", e2, "all")
        }
    }

    /**
     * Registers the view model's own receiver on the application context, so it outlives this
     * activity and is not among the receivers onDestroy unregisters. It then sends command code 1
     * and observes connectionLiveData for the activity's lifetime.
     */
    private fun initViewModel() {
        val model = mainViewModel
        model.isRunning.value = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompatReceiver.registerForApp(model.getApplication<App>(), model.mMsgReceiver, IntentFilter("com.v2guard.app.action.activity"))
        } else {
            ContextCompat.registerReceiver(model.getApplication<App>(), model.mMsgReceiver, IntentFilter("com.v2guard.app.action.activity"), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        AppContextHolder.sendCommand(model.getApplication<App>(), 1)
        mainViewModel.connectionLiveData.observe(this@MainActivity) { }
    }

    /**
     * Registers the eight receivers that onDestroy unregisters alongside mMsgReceiver. On Android
     * 13 and later, the first failure is logged and the receivers after it are skipped. On older
     * versions nothing here is wrapped in a try, so a failure goes to onCreate's outer catch.
     */
    private fun registerReceivers() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            try {
                ContextCompatReceiver.register(this, updateTime, IntentFilter("com.v2guard.app.timerUpdated"))
                ContextCompatReceiver.register(this, updateSpeedPublish, IntentFilter("v2guardvpnPublishDownloadUploadSpeedIntentFilter"))
                ContextCompatReceiver.register(this, stopV2rayServiceAndDisconnect, IntentFilter("v2guardvpnStopV2rayServiceAndDisconnectIntentFilter"))
                ContextCompatReceiver.register(this, startV2rayServiceAndShowNotificationIntentFilter, IntentFilter("v2guardvpnStartV2rayServiceAndShowNotificationIntentFilter"))
                ContextCompatReceiver.register(this, connectivityReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
                ContextCompatReceiver.register(this, changeUiStateToConnectedBroadCastIntentFilter, IntentFilter("v2guardvpnchangeUiStateToConnectedBroadCastIntentFilter"))
                ContextCompatReceiver.register(this, connectV2rayBroadCastIntentFilter, IntentFilter("v2guardvpnconnectV2rayBroadCastIntentFilter"))
                ContextCompatReceiver.register(this, checkConnectActivitySeenIntentFilter, IntentFilter("v2guardvpncheckConnectActivitySeenIntentFilter"))
            } catch (e2: Exception) {
                Log.d("TIRAMISU", "2 -> $e2")
            }
        } else {
                ContextCompat.registerReceiver(this, updateTime, IntentFilter("com.v2guard.app.timerUpdated"), ContextCompat.RECEIVER_NOT_EXPORTED)
                ContextCompat.registerReceiver(this, updateSpeedPublish, IntentFilter("v2guardvpnPublishDownloadUploadSpeedIntentFilter"), ContextCompat.RECEIVER_NOT_EXPORTED)
                ContextCompat.registerReceiver(this, stopV2rayServiceAndDisconnect, IntentFilter("v2guardvpnStopV2rayServiceAndDisconnectIntentFilter"), ContextCompat.RECEIVER_NOT_EXPORTED)
                ContextCompat.registerReceiver(this, startV2rayServiceAndShowNotificationIntentFilter, IntentFilter("v2guardvpnStartV2rayServiceAndShowNotificationIntentFilter"), ContextCompat.RECEIVER_NOT_EXPORTED)
                registerReceiver(connectivityReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
                ContextCompat.registerReceiver(this, changeUiStateToConnectedBroadCastIntentFilter, IntentFilter("v2guardvpnchangeUiStateToConnectedBroadCastIntentFilter"), ContextCompat.RECEIVER_NOT_EXPORTED)
                ContextCompat.registerReceiver(this, connectV2rayBroadCastIntentFilter, IntentFilter("v2guardvpnconnectV2rayBroadCastIntentFilter"), ContextCompat.RECEIVER_NOT_EXPORTED)
                ContextCompat.registerReceiver(this, checkConnectActivitySeenIntentFilter, IntentFilter("v2guardvpncheckConnectActivitySeenIntentFilter"), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    /**
     * Neither back nor outside taps close it, so it stays until a state change dismisses it.
     * AUTO_DIALOG_SHOWED is set here and cleared by each place in this class that hides or
     * dismisses the dialog.
     */
    private fun showAutoConnectDialog() {
        try {
            val dialog = AutoConnectDialog(this@MainActivity)
            autoDialog = dialog
            dialog.window?.setDimAmount(0.4f)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            autoDialogBinding =
                AutoConnectDialogBinding.inflate(dialog.layoutInflater)
            autoDialog!!.setCancelable(false)
            autoDialog!!.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.setContentView(autoDialogBinding!!.root as LinearLayoutCompat)
            AppPreferenceKeys.AUTO_DIALOG_SHOWED.setBoolean(true)

            val layoutParams: ViewGroup.LayoutParams = (autoDialogBinding!!.secondaryView as LinearLayoutCompat).layoutParams
            (autoDialogBinding!!.secondaryView as LinearLayoutCompat).layoutParams = layoutParams
            (autoDialogBinding!!.frameView as TextView).setOnClickListener {
            }
            dialog.show()
        } catch (e2: Exception) {
            ErrorLogger.log(logTag,"showAutoConnectDialog",e2,"")
        }
    }

    /**
     * Each call replaces disconnectDialog and disconnectDialogBinding. The dialog is not
     * cancelable, so only its two buttons close it. When DIS_CONNECT_DELAY is positive,
     * disConnectV2ray runs that many seconds after the dialog opens, whether or not a button was
     * pressed; a value of 3 gives 3000 ms.
     */
    private fun showDisconnectDialog() {
        try {
            disconnectDialog = Dialog(this@MainActivity)
            disconnectDialog!!.window?.setDimAmount(0.4f)
            disconnectDialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            disconnectDialogBinding = DisconnectDialogBinding.inflate(disconnectDialog!!.layoutInflater)
            val progressBar = disconnectDialogBinding.statusView as ProgressBar
            val disconnectBtn = disconnectDialogBinding.btnPrimary as AppCompatButton
            progressBar.visibility = View.VISIBLE
            (disconnectDialogBinding.btnSecondary as AppCompatButton).setOnClickListener {
                disconnectDialog?.dismiss()
            }
            // Ends the connection: through the disconnect interstitial loaded by VPN, through the
            // disconnecting screen when its ads are on, or at once.
            disconnectBtn.setOnClickListener {
                disconnectDialog?.dismiss()
                val loadAdsByVpn = AppPreferenceKeys.LOAD_ADS_BY_VPN.getBoolean()
                // True when either the disconnect interstitial or the disconnect rewarded
                // interstitial is active and its ad unit is non-null.
                val disconnectAdsOn = (AppPreferenceKeys.INT_DIS_ACTIVE.getBoolean() && AppPreferenceKeys.INTERSTITIAL_DISCONNECT_AD_UNIT.getString() != null) ||
                        (AppPreferenceKeys.REW_INT_DIS_ACTIVE.getBoolean() && AppPreferenceKeys.REWARD_INTERSTITIAL_DIS_CONNECT_AD_UNIT.getString() != null)
                if (loadAdsByVpn && interstitialAd != null) {
                    interstitialAd!!.show(this)
                } else if (!loadAdsByVpn && AppPreferenceKeys.SHOW_ADMOB_ADS.getBoolean() && disconnectAdsOn) {
                    startActivity(Intent(this, DisConnectingActivity::class.java))
                } else {
                    sendBroadcast(Intent("v2guardvpnStopV2rayServiceAndDisconnectIntentFilter"))
                }
            }
            val width = (resources.displayMetrics.widthPixels * 0.90).toInt()
            disconnectDialog!!.setContentView(disconnectDialogBinding.root as LinearLayoutCompat)
            val container = disconnectDialogBinding.container as LinearLayoutCompat
            val layoutParams: ViewGroup.LayoutParams = container.layoutParams
            layoutParams.width = width
            container.layoutParams = layoutParams
            // The button starts enabled with the spinner hidden when ads are off, when ads are not
            // loaded by VPN, or when there is no disconnect unit. Only the load-by-VPN case with a
            // unit leaves the spinner up until the ad load finishes.
            try {
                if (!AppPreferenceKeys.SHOW_ADMOB_ADS.getBoolean()) {
                    disconnectBtn.setTextColor(Color.WHITE)
                    disconnectBtn.setBackgroundResource(R.drawable.bg_button_active)
                    disconnectBtn.isEnabled = true
                    disconnectBtn.isClickable = true
                    progressBar.visibility = View.GONE
                } else if (!AppPreferenceKeys.LOAD_ADS_BY_VPN.getBoolean() || AppPreferenceKeys.INTERSTITIAL_DISCONNECT_AD_UNIT.getString() == null) {
                    disconnectBtn.setTextColor(Color.WHITE)
                    disconnectBtn.setBackgroundResource(R.drawable.bg_button_active)
                    disconnectBtn.isEnabled = true
                    disconnectBtn.isClickable = true
                    progressBar.visibility = View.GONE
                } else {
                    // Loaded by VPN: DisconnectInterstitialLoadCallback enables the button once the ad loads or fails.
                    val adUnitId = AppPreferenceKeys.INTERSTITIAL_DISCONNECT_AD_UNIT.getString()!!
                    InterstitialAd.load(this, adUnitId, AdManagerAdRequest.Builder().build(), DisconnectInterstitialLoadCallback(this, 1))
                }
            } catch (e2: Exception) {
                ErrorLogger.log(logTag, "showDisconnectDialog", e2, "load banner")
            }
            disconnectDialog!!.setCancelable(false)
            disconnectDialog!!.show()
            val disconnectDelay = AppPreferenceKeys.DIS_CONNECT_DELAY.getInt()
            if (disconnectDelay > 0) {
                Handler(Looper.getMainLooper()).postDelayed(
                    object : Runnable {
                        override fun run() {
                            disConnectV2ray()
                        }
                    },
                    (disconnectDelay * 1000).toLong()
                )
            }
        } catch (e2: Exception) {
            ErrorLogger.log(logTag, "showDisconnectDialog", e2, "")
        }
    }

    /**
     * Receives the result of the VPN consent screen that connectV2ray launches. Only RESULT_OK
     * starts the service; any other result shows a toast and leaves the connecting state drawn.
     */
    val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                try {
                    V2RayServiceManager.startV2Ray(this)
                } catch (e2: Exception) {
                    ErrorLogger.log(logTag, "startV2Ray", e2, "")
                }
            } else {
                Toast.makeText(this, "Connection was not established.", Toast.LENGTH_SHORT).show()
            }
        }

    override fun onResume() {
        UpdateDialogHelper.fetchUpdateInfoAndShowDialog(this)
        super.onResume()

        binding.lottieAnimation.playAnimation()
        Log.d("LCM", "MainActivity -> onResume")
        // Redraws the UI to match the running service; a connected UI already drawn is kept.
        // Redrawing the connecting state also re-runs its connect logic, which may call
        // connectV2ray or open ConnectingActivity again.
        if (V2RayServiceManager.v2rayPoint.isRunning) {

            if (isOnConnectingState) {
                changeUiStateToConnecting()
            } else if (!AppPreferenceKeys.IS_UI_ON_CONNECTED_STATE.getBoolean()) {
                changeUiStateToConnected()
            }

        }
        // Each resume points ConnectivityReceiver.activity at this instance and hides the loading
        // layout. isPaused is cleared last, so an exception above leaves it true.
        try {
            mainViewModel.refreshServiceState()
            ConnectivityReceiver.activity = (this@MainActivity)
            binding.layoutLoading.visibility = View.GONE
            isPaused = false
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }
    }
    /**
     * With SMART_ACTIVE on, leaving the screen stops the connection and clears SMART_ACTIVE, and
     * smartStopSent keeps this to a single send per activity.
     */
    override fun onPause() {
        super.onPause()
        Log.d("LCM", "MainActivity -> onPause")
        binding.lottieAnimation.pauseAnimation()
        if (!smartStopSent && AppPreferenceKeys.SMART_ACTIVE.getBoolean()) {
            val stopIntent = Intent("v2guardvpnStopV2rayServiceAndDisconnectIntentFilter")
            Log.d("WSC","5")
            this.sendBroadcast(stopIntent)
            AppPreferenceKeys.SMART_ACTIVE.setBoolean(false)
            smartStopSent = true
        }
        isPaused = true
    }
    /**
     * For IS_IRANIAN_USER the activity finishes on stop unless a connect is in progress or
     * btnVpnClicked is set. Because changeUiStateToConnected sets btnVpnClicked, a connected
     * screen is kept.
     */
    override fun onStop() {
        super.onStop()
        Log.d("LCM", "MainActivity -> onStop")
        Log.d("RIS","onStop -> " +
                "\n isOnConnectingState = $isOnConnectingState" +
                " \n btnVpnClicked = $btnVpnClicked"
                )
        if (!isOnConnectingState && !btnVpnClicked) {
            if (AppPreferenceKeys.IS_IRANIAN_USER.getBoolean()) {
                finish()
            }
        }
    }

    /**
     * Acts only on key 9994; any other key, or a null intent, does nothing. For 9994 it draws the
     * disconnected state and requests the disconnect interstitial 1.5 seconds later.
     */
    private val mMsgReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val key = intent?.getIntExtra("key", 0)
            when (key) {
                9994 -> {
                    changeUiStateToDisConnected()
                    Log.d(logTag, "changeUiStateToDisConnectedBitBak -> 2")
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            loadInterstitialDisconnectAd()
                        },
                        1500
                    )
                }

            }

        } }

    /**
     * The five disposables are read without lateinit checks. Every receiver registered in onCreate
     * and registerReceivers must have been registered, or unregisterReceiver throws.
     */
    override fun onDestroy() {
        Log.d("LCM", "MainActivity -> onDestroy")
        if (!passServerDataDisposable.isDisposed) {
            passServerDataDisposable.dispose()
        }
        if (!passCustomServerDataDisposable.isDisposed) {
            passCustomServerDataDisposable.dispose()
        }
        if (!stopProxyServiceDisposable.isDisposed) {
            stopProxyServiceDisposable.dispose()
        }
        if (!startAutoConnectProcessDisposable.isDisposed) {
            startAutoConnectProcessDisposable.dispose()
        }
        if (!serverUpdateDisposable.isDisposed) {
            serverUpdateDisposable.dispose()
        }
        // The binding and ads are dropped before the receivers are unregistered. Both the
        // receivers and this method run on the main thread, so no broadcast is handled in between.
        pendingBinding = null
        rewardedInterstitialAd = null
        interstitialAd = null
        unregisterReceiver(this.updateTime)
        unregisterReceiver(this.updateSpeedPublish)
        unregisterReceiver(this.stopV2rayServiceAndDisconnect)
        unregisterReceiver(this.connectivityReceiver)
        unregisterReceiver(this.startV2rayServiceAndShowNotificationIntentFilter)
        unregisterReceiver(this.changeUiStateToConnectedBroadCastIntentFilter)
        unregisterReceiver(this.connectV2rayBroadCastIntentFilter)
        unregisterReceiver(this.checkConnectActivitySeenIntentFilter)
        unregisterReceiver(this.mMsgReceiver)

        // If a session is still held, it is cleared and the stop broadcast is sent. By this point
        // stopV2rayServiceAndDisconnect is already unregistered, so this activity's receiver does
        // not handle it.
        if(SessionHolder.current != null) {
            SessionHolder.current = null
            this.sendBroadcast(Intent("v2guardvpnStopV2rayServiceAndDisconnectIntentFilter"))
        }

        super.onDestroy()
    }

    /**
     * Back never finishes the activity. The whole task moves to the background, so the connection,
     * dialogs and receivers stay as they are.
     */
    override fun onBackPressed() {
        moveTaskToBack(true)
    }

    /**
     * A reward sets USER_CONNECTION_LIMIT_INCREASED to twice the base limit, e.g. 3600 becomes
     * 7200, and updateTime counts down from that. It is not cumulative: a second reward gives 7200
     * again. Command code 1003 is sent and the button hides until updateTime shows it again.
     */
    override fun onUserEarnedReward(item: RewardItem) {
        try {
            val reDay = AppPreferenceKeys.USER_CONNECTION_LIMIT.getInt() * 2
            AppPreferenceKeys.USER_CONNECTION_LIMIT_INCREASED.setInt(reDay)
            binding.btnReward.visibility = View.INVISIBLE
            AppContextHolder.sendCommand(this,1003)
            Toast.makeText(this,R.string.rewardMessages,Toast.LENGTH_LONG).show()
            AppContextHolder.logEvent(this,"reward")
        } catch (e2: java.lang.Exception) {
            e2.printStackTrace()
        }
    }

    /**
     * Immersive fullscreen applies only for IS_IRANIAN_USER, while the window has focus and the
     * connected state is not drawn. Every other case restores visible system bars.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (AppPreferenceKeys.IS_IRANIAN_USER.getBoolean()) {
            if (hasFocus && !AppPreferenceKeys.IS_UI_ON_CONNECTED_STATE.getBoolean()) {
                window
                    .decorView.systemUiVisibility =
                    (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            } else window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        } else window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    companion object {
        private const val ZERO_VALUE = 0
    }


}

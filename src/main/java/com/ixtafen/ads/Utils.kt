/*
 * Shared helpers for the SDK layer: they load configuration strings from resources into a
 * process-wide map, start the analytics and attribution SDKs, track the app's current activity and
 * the network state, and show policy pages in a full-screen dialog. readSdkxStrings must run
 * before getSdkXString is used, since the init functions read their ids from that map and an
 * unknown key yields an empty string. Adjust attribution that arrives before YFDataAgent finishes
 * initialising is parked in adjustAttribution and sent from the init-success callback; later
 * updates go straight out. Network changes flow from registerNetworkCallback through
 * isNetworkConnected to registered listeners, including networkExecutor, which replays tasks
 * queued while offline.
 */
package com.ixtafen.ads

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.URLSpan
import android.util.Base64
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.LogLevel
import com.adjust.sdk.imei.AdjustImei
import com.adjust.sdk.oaid.AdjustOaid
import com.ixtafen.policy.EwPolicySDK
import com.ixtafen.policy.dialog.PrivatePolicyDialog
import com.ixtafen.sdkx.EventEndPoint
import com.ixtafen.sdkx.SdkX
import com.fineboost.sdk.dataacqu.YFDataAgent
import com.fineboost.sdk.dataacqu.listener.AcquInitCallBack
import com.umeng.analytics.MobclickAgent
import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.commonsdk.UMConfigure

import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

import kotlin.concurrent.thread

/**
 * Attribution received before the event tracker was ready; read in YFDataAgent's onInitSuccess.
 * Only initAdjust's listener writes it, and a newer attribution overwrites an older pending one.
 */
private var adjustAttribution: AdjustAttribution? = null

/**
 * Set only by the multiple-activity callbacks below. Being lateinit, reading it before the first
 * assignment throws UninitializedPropertyAccessException.
 */
@SuppressLint("StaticFieldLeak")
internal lateinit var currentActivity: Activity


/**
 * Decides whether initAdjust's listener sends attribution at once or parks it in
 * adjustAttribution.
 */
internal var isEventTrackerInited = false

/**
 * Evaluated once when the file is loaded. Either property switches on test mode, which selects the
 * Adjust sandbox and verbose logging.
 */
internal var isTest = isOn("debug.sdkx.test") || isOn("debug.ixtafen.test")

/**
 * Either property turns on log and loge output and the YFDataAgent log switch.
 */
internal var isLoggable = isOn("debug.sdkx.log") || isOn("debug.ixtafen.log")


/**
 * Reads a system property through reflection on the hidden SystemProperties class. Any failure is
 * printed and an empty string is returned, which isOn treats as off.
 */
fun getSystemProperty(key: String): String {
    return try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java).invoke(null, key).toString()
    } catch (e: Exception) {
        e.printStackTrace()
        ""
    }
}

/**
 * Example: a value of "TRUE" is lowercased to "true" and counts as on; "yes", "" or an unreadable
 * property counts as off.
 */
private fun isOn(key: String): Boolean {
    val onRange = listOf("1", "true", "on")
    val on = getSystemProperty(key).lowercase()
    return onRange.contains(on)
}

/**
 * A configuration value counts as set only when it is non-empty and not the literal "dummy"; for
 * example, both "" and "dummy" are invalid.
 */
fun String.isValid(): Boolean {
    return isNotEmpty() && this != "dummy"
}
fun String.isNotValid(): Boolean {
    return this.isValid().not()
}

/**
 * Private preferences file that holds SDK flags such as hasSetChannel.
 */
internal fun prefs(context: Context): SharedPreferences {
    return context.getSharedPreferences(".ads", Context.MODE_PRIVATE)
}

/**
 * Logs go out under the SdkX tag only when logging is switched on by a system property, unless
 * force is true.
 */
internal fun log(msg: String, force: Boolean = false) {
    if (isLoggable || force) {
        Log.i("SdkX", msg)
    }
}

internal fun loge(msg: String, force: Boolean = false) {
    if (isLoggable || force) {
        Log.e("SdkX", msg)
    }
}


/**
 * Catches any Throwable, including Errors. It prints the throwable, logs its message and then
 * calls fallback; the throwable is not rethrown to the caller.
 */
internal fun safeRun(fallback: () -> Unit = {}, action: () -> Unit) {
    try {
        action()
    } catch (t: Throwable) {
        t.printStackTrace()
        log(t.message.toString())
        fallback()
    }
}

/**
 * Process-wide configuration map filled by readSdkxStrings and changeable through setSdkXString. A
 * later write for a key replaces the earlier value.
 */
private val sdkXStrings = mutableMapOf<String, String>()
/**
 * Copies every listed key from string resources into sdkXStrings. When sdkX_single_activity is not
 * set, it is derived from whether a game-engine class can be loaded: for example, an app that
 * bundles UnityPlayer gets "true". The function then registers the process lifecycle observer.
 */
internal fun readSdkxStrings(context: Context) {
    val keys = listOf(
        "sdkX_videoId",
        "sdkX_interstitialId",
        "sdkX_bannerId",
        "sdkX_splashId",
        "sdkX_nativeId",
        "sdkX_appId",
        "sdkX_appKey",
        "sdkX_appSecret",
        "sdkX_adLtvKey",
        "sdkX_mediaId",
        "sdkX_admobId",
        "sdkX_facebookId",
        "sdkX_umengId",
        "sdkX_umengPushSecret",
        "sdkX_adjustId",
        "sdkX_easId",
        "sdkX_splashDesc",
        "sdkX_splashTitle",
        "sdkX_videoBizId",
        "sdkX_interstitialBizId",
        "sdkX_bannerBizId",
        "sdkX_splashBizId",
        "sdkX_amazon_appId",
        "sdkX_amazon_bannerId",
        "sdkX_amazon_bannerId2",
        "sdkX_hotInterstitialId",
        "sdkX_admob_splashId",
        "sdkX_mintegral_appId",
        "sdkX_mintegral_appKey",
        "sdkX_pangle_appId",
        "sdkX_ixtafen_app_id",
        "sdkX_account",
        "sdkX_custom_account",
        "sdkX_custom_email",
        "sdkX_single_activity",
        "sdkX_policy_checkbox",
        "sdkX_initAdUnitIds",
        "sdkX_anti_addiction"
    )
    val reader = StringResourceValueReader(context)
    keys.forEach { key ->
        sdkXStrings[key] = reader.getString(key)
    }

    // The !! cannot fail here, because the loop above has just written this key.
    if (!sdkXStrings["sdkX_single_activity"]!!.isValid()) {
        val gameEngineClass = listOf(
            "com.unity3d.player.UnityPlayer",
            "org.cocos2dx.lib.Cocos2dxActivity",
            "org.egret.egretnativeandroid.EgretNativeAndroid"
        )
        var isGameEngine = false
        for (clsName in gameEngineClass) {
            // A class that cannot be loaded throws, and safeRun swallows the error, so isGameEngine
            // stays false for that name.
            safeRun {
                Class.forName(clsName)
                isGameEngine = true
            }
            if (isGameEngine) {
                break
            }
        }
        // Stored as the string "true" or "false", which initAnalysis later reads back with
        // toBoolean.
        sdkXStrings["sdkX_single_activity"] = isGameEngine.toString()
    }

    commonInit(context)
}

private fun commonInit(context: Context) {
    // Observing the process lifecycle reports the whole app entering the foreground or background,
    // not single activities.
    ProcessLifecycleOwner.get().lifecycle.addObserver(LifecycleObserver())
}

/**
 * A value set here affects only reads made afterwards, so it must be set before the init function
 * that reads it runs.
 */
fun setSdkXString(key: String, value: String) {
    sdkXStrings[key] = value
}

fun getSdkXString(name: String): String {
    return sdkXStrings[name] ?: ""
}

/**
 * Pre-initialises Umeng and starts YFDataAgent with the current channel. With readOaid, the Adjust
 * IMEI and OAID modules read device identifiers and Umeng remote config is set to auto-update.
 * When the manifest declares no APP_STORE meta-data, YFDataAgent receives the application wrapped
 * in MetaInjectApplication.
 */
fun initAnalysis(application: Application, readOaid: Boolean = true, supportMultipleActivity: Boolean = false) {
    if (readOaid) {
        AdjustImei.readImei()
        AdjustOaid.readOaid()

        UMRemoteConfig.getInstance()
            .apply {
                setConfigSettings(
                    RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(true).build()
                )
            }
    }
    // Needs readSdkxStrings to have run first; otherwise the Umeng key read here is empty.
    UMConfigure.preInit(application, getSdkXString("sdkX_umengId"), SdkX.channel)

    val app = if (application.isChannelChangeable()) {
        MetaInjectApplication(application)
    } else {
        application
    }

    if (isLoggable || isTest) YFDataAgent.setLogSwitch(true)
    YFDataAgent.init(app, object : AcquInitCallBack {
        // Flushes attribution parked by initAdjust. It records the channel only on the first
        // successful init for this preferences file and records the signing-certificate hash on
        // every success.
        override fun onInitSuccess() {
            log("YFDataAgent onInitSuccess")
            isEventTrackerInited = true
            adjustAttribution?.let {
                SdkX.setUserProperty(EventEndPoint.YF, "adjust_id", it.adid)
                SdkX.setUserProperty(EventEndPoint.YF, "adjust_tracker_name", it.trackerName)
            }
            // The flag is written before the properties are sent, so later launches skip this
            // block.
            if (!prefs(app).getBoolean("hasSetChannel", false)) {
                prefs(app).edit {
                    putBoolean("hasSetChannel", true)
                }
                SdkX.channel.also {
                    SdkX.setUserProperty(EventEndPoint.YF, "first_channel", it)
                    SdkX.setUserProperty(EventEndPoint.YF, "latest_channel", it)
                }
            }
            SdkX.setUserProperty(EventEndPoint.YF, "sign_hash", application.signHash())
        }

        override fun onInitFailed(errorMsg: String) {
            loge("YFDataAgent onInitFailed $errorMsg")
        }
    })

    // toBoolean is true only for "true", ignoring case. An empty or "dummy" value counts as false
    // and lets multi-activity tracking register.
    if (supportMultipleActivity && getSdkXString("sdkX_single_activity").toBoolean().not()) {
        registerLifeCyclesForMultipleActivity(application)
    }
}

fun yfSetUserProperty(key: String, value: Any) {
    // first_channel goes through trackUserSetOnce, so later writes of that key are sent with
    // set-once semantics; every other key uses trackUserSet.
    if (key == "first_channel") {
        YFDataAgent.trackUserSetOnce(mapOf(key to value))
    } else {
        YFDataAgent.trackUserSet(mapOf(key to value))
    }
}

/**
 * Called from initAdjust with new observer instances each time, so calling initAdjust twice
 * registers two pairs.
 */
private fun registerLifeCycles(application: Application) {
    application.registerActivityLifecycleCallbacks(AdjustLifecycleEventObserver())
    application.registerActivityLifecycleCallbacks(UMLifecycleEventObserver())
}

/**
 * Replays the resume notifications for an activity that was already resumed before the callbacks
 * were registered.
 */
internal fun fireLifeCycles(context: Context) {
    Adjust.onResume()
    MobclickAgent.onResume(context)
}

private fun registerLifeCyclesForMultipleActivity(application: Application) {
    // Third-party screens, such as ad network, vendor and platform SDK activities, are filtered by
    // class-name prefix so they never replace currentActivity. For example,
    // com.google.android.gms.ads.AdActivity starts with "com.google" and is skipped.
    application.registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacksAdapter() {
        val excludeActivityPrefixes = listOf(
            "com.bytedance", "com.mbridge", "com.anythink", "cn.com.chinatelecom", "cn.m4399", "com.kwad", "com.qq",
            "com.ss.android", "com.tencent", "com.huawei", "com.baidu", "com.google", "com.android",
            "com.applovin", "com.chartboost", "com.inmobi", "com.facebook", "com.vungle", "com.smaato",
            "com.adcolony", "com.ironsource", "com.fyber", "com.unity3d", "com.alxad", "com.amazon",
            "net.pubnative.lite"
        )

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            setActivity(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            setActivity(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            setActivity(activity)
        }

        fun setActivity(activity: Activity) {
            val name = activity.javaClass.name
            if (!excludeActivityPrefixes.any {
                    name.startsWith(it)
                }) {
                currentActivity = activity
            }
        }
    })
}

// The channel can only be changed when no APP_STORE meta-data is declared
private fun Context.isChannelChangeable(): Boolean {
    // metaData is null when the manifest declares no meta-data at all, which is why it is checked
    // before getString.
    val applicationInfo = this.packageManager.getApplicationInfo(this.packageName, PackageManager.GET_META_DATA)
    return applicationInfo.metaData == null || applicationInfo.metaData.getString("APP_STORE") == null
}

fun addLifeCycleObservers(activity: AppCompatActivity, vararg observers: androidx.lifecycle.LifecycleObserver) {
    // Observers are added in argument order, so they receive lifecycle events in that order.
    activity.lifecycle.apply {
        for (lifecycleObserver in observers) {
            addObserver(lifecycleObserver)
        }
    }
}


internal fun initUmeng(context: Context) {
    // Runs on a new background thread. It first reports policy consent to Umeng, then initialises
    // Umeng with the push secret when that value is set, or with null when it is not.
    thread {
        UMConfigure.submitPolicyGrantResult(context, true)
        val umSecret = getSdkXString("sdkX_umengPushSecret").takeIf { it.isValid() }
        UMConfigure.init(
            context,
            getSdkXString("sdkX_umengId"),
            SdkX.channel,
            UMConfigure.DEVICE_TYPE_PHONE,
            umSecret
        )
    }
}

internal fun initAdjust(context: Context, callback: ((AdjustAttribution) -> Unit)? = null) {
    // The app token comes from sdkX_adjustId, and test mode selects the sandbox environment. Each
    // attribution change goes to callback first, then to YFDataAgent if it is ready; otherwise it
    // replaces adjustAttribution, so only the latest pending attribution is flushed.
    AdjustConfig(context, getSdkXString("sdkX_adjustId"), if (isTest) AdjustConfig.ENVIRONMENT_SANDBOX else AdjustConfig.ENVIRONMENT_PRODUCTION).also { config ->
        if (isTest || isLoggable) config.setLogLevel(LogLevel.VERBOSE)
        config.setOnAttributionChangedListener { attribution ->
            callback?.invoke(attribution)
            if (isEventTrackerInited) {
                SdkX.setUserProperty(EventEndPoint.YF, "adjust_tracker_name", attribution.trackerName)
                SdkX.setUserProperty(EventEndPoint.YF, "adjust_id", attribution.adid)
            } else {
                adjustAttribution = attribution
            }
        }
    }.also {
        Adjust.onCreate(it)
        registerLifeCycles(context.applicationContext as Application)
    }

    // An activity that is already resumed has missed the just-registered lifecycle callbacks, so
    // its resume is fired by hand.
    if (context is AppCompatActivity && context.lifecycle.currentState == Lifecycle.State.RESUMED) {
        fireLifeCycles(context)
    }
}


/**
 * Copy-on-write, so a listener can add or remove listeners, including itself, while a notification
 * is iterating.
 */
private val networkCallbacks = CopyOnWriteArrayList<((Boolean) -> Unit)>()

fun addNetworkCallback(callback: (isConnected: Boolean) -> Unit) {
    networkCallbacks.add(callback)
}

/**
 * Removal matches by equality of the function object, so the same lambda instance given to
 * addNetworkCallback must be passed here.
 */
fun removeNetworkCallback(callback: (isConnected: Boolean) -> Unit) {
    networkCallbacks.remove(callback)
}

/**
 * Stays true until registerNetworkCallback reads the real state, so networkExecutor runs tasks at
 * once before registration.
 */
var isNetworkConnected = true

/**
 * Seeds isNetworkConnected from the active network and then keeps it current. From API 21 it uses
 * a NetworkCallback that tracks each available network; on older versions it uses the connectivity
 * broadcast. Each event is pushed to every registered listener, even when the connected state has
 * not changed.
 */
internal fun registerNetworkCallback(context: Context) {
    val cmg = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    isNetworkConnected = cmg.activeNetworkInfo?.isConnected == true

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        cmg.registerNetworkCallback(
            NetworkRequest.Builder().build(),
            object : ConnectivityManager.NetworkCallback() {
                // Every network that is up. Losing one leaves the device online while another
                // remains.
                private val networks = mutableSetOf<Network>()

                override fun onAvailable(network: Network) {
                    super.onAvailable(network)
                    networks.add(network)
                    isNetworkConnected = true
                    // Listeners hear true for each new network, even when another network was
                    // already up, so they can receive repeated true values.
                    networkCallbacks.onEach {
                        it.invoke(true)
                    }
                }

                override fun onLost(network: Network) {
                    super.onLost(network)
                    networks.remove(network)
                    // Example: with Wi-Fi and cellular both up, losing Wi-Fi leaves one network in
                    // the set and reports true; losing cellular next empties the set and reports
                    // false.
                    isNetworkConnected = networks.isNotEmpty()
                    networkCallbacks.onEach { it.invoke(isNetworkConnected) }
                }
            })
    } else {
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.run {
                    if (action == ConnectivityManager.CONNECTIVITY_ACTION) {
                        isNetworkConnected = cmg.activeNetworkInfo?.isConnected == true
                        networkCallbacks.onEach { it.invoke(isNetworkConnected) }
                    }
                }
            }
        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }
}

// Runs commands right away when online, otherwise queues them until the network comes back
internal val networkExecutor: Executor = object : Executor {
    // Commands deferred while offline; they run in the order they were queued.
    private val tasks = CopyOnWriteArrayList<Runnable>()

    init {
        addNetworkCallback { connected ->
            // Each task leaves the queue as it runs, so one queued meanwhile runs too, and none runs
            // twice.
            while (connected && tasks.isNotEmpty()) {
                tasks.removeAt(0).run()
            }
        }
    }

    override fun execute(command: Runnable) {
        // When online, the command runs synchronously on the caller's thread. Nothing is
        // deduplicated, so the same runnable queued twice while offline runs twice.
        if (isNetworkConnected) {
            command.run()
        } else {
            tasks.add(command)
        }
    }
}


internal fun showDialog(context: Context, isPrivate: Boolean) {
    // Everything runs on the main thread because the function creates views and a dialog.
    // isPrivate selects policy content type 1, otherwise 2, and the HTML is shown in a WebView
    // with a close button in the top-right corner.
    ContextCompat.getMainExecutor(context).execute {
        val root = FrameLayout(context)
        val isZhibo = SdkX.channel == "zhibo"
        var theme = R.style.SdkX_FullScreenDialog
        if (isZhibo) {
            val identifier = context.resources.getIdentifier("ZhiboFullScreenDialog", "style", context.packageName)
            // getIdentifier returns 0 when the app defines no such style, and in that case the
            // SDK's own theme is kept.
            if (identifier != 0) {
                theme = identifier
            }
        }
        val dialog: AppCompatDialog = if (isZhibo) {
            AppCompatDialog(context, theme).apply {
                setContentView(root)
            }
        } else {
            AlertDialog.Builder(context, R.style.SdkX_FullScreenDialog)
                .setView(root)
                .create()
        }
        dialog.run {
                WebView(context).also { webView ->
                    EwPolicySDK.createPolicyContent(context)
                        .setContentType(if (isPrivate) 1 else 2)
                        .apply {
                            // An explicit sdkX_account wins; it must match an enum constant name
                            // exactly, or valueOf throws IllegalArgumentException. Next comes a
                            // custom account, which needs both the account and the email; the last
                            // argument of setCustomPolicyAccount is false for the two overseas
                            // channels and true otherwise.
                            val isAccountSet = if (listOf("Google Play", "huawei").contains(SdkX.channel)) {
                                // 海外
                                if (getSdkXString("sdkX_account").isValid()) {
                                    // 有指定账户
                                    setPolicyAccount(EwPolicySDK.PolicyAccount.valueOf(getSdkXString("sdkX_account")))
                                    true
                                } else {
                                    // 自定义账号
                                    val customAccount = getSdkXString("sdkX_custom_account")
                                    if (customAccount.isValid() && getSdkXString("sdkX_custom_email").isValid()) {
                                        setPolicyAccount(EwPolicySDK.PolicyAccount.GP_IXTAFEN)
                                        setCustomPolicyAccount(customAccount, getSdkXString("sdkX_custom_email"), false)
                                        true
                                    } else {
                                        false
                                    }
                                }
                            } else {
                                // 大陆
                                if (getSdkXString("sdkX_account").isValid()) {
                                    // 指定账号
                                    setPolicyAccount(EwPolicySDK.PolicyAccount.valueOf(getSdkXString("sdkX_account")))
                                    true
                                } else if (getSdkXString("sdkX_custom_account").isValid() && getSdkXString("sdkX_custom_email").isValid()) {
                                    // 自定义账号
                                    setPolicyAccount(EwPolicySDK.PolicyAccount.MAINLAND_CHINA)
                                    setCustomPolicyAccount(getSdkXString("sdkX_custom_account"), getSdkXString("sdkX_custom_email"), true)
                                    true
                                } else {
                                    false
                                }
                            }
                            // When no account is configured, a default account is chosen by
                            // channel region, and the choice is logged.
                            if (!isAccountSet) {
                                setPolicyAccount(if (listOf("Google Play", "huawei").contains(SdkX.channel)) {
                                    EwPolicySDK.PolicyAccount.GP_IXTAFEN
                                } else {
                                    EwPolicySDK.PolicyAccount.MAINLAND_CHINA
                                })
                                log("policy account not set, default value used")
                            }
                        }
                        .create().run {
                            // With null base and history URLs, the generated HTML is loaded as
                            // inline data.
                            webView.loadDataWithBaseURL(null, this, "text/html; charset=utf-8", "utf-8", null)
                        }
                }.also {
                    root.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }

                ImageButton(context).also { close ->
                    close.setBackgroundResource(R.drawable.sdkx_close)
                    close.setOnClickListener {
                        dismiss()
                    }
                }.also {
                    root.addView(it, FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).also { lp ->
                        lp.gravity = Gravity.TOP or Gravity.RIGHT
                        // Converts 16dp to pixels; for example, a density of 3.0 gives 48px. The
                        // same value is reused for the top margin.
                        lp.rightMargin = (16 * context.resources.displayMetrics.density).toInt()
                        lp.topMargin = lp.rightMargin
                    })
                }
                show()
            }
    }
}

fun checkNetwork(activity: Activity): Boolean {
    // Returns the flag at once. When offline, it also posts the policy SDK's network dialog to the
    // UI thread, and the return value does not wait for that dialog.
    return isNetworkConnected.apply {
        if (!this) {
            activity.runOnUiThread {
                EwPolicySDK.networkDialogBuilder(activity)
                    .show()
            }
        }
    }
}



/**
 * Hashes each signing certificate with SHA, encodes the digest in Base64, sorts the results and
 * joins them with spaces. Base64.DEFAULT ends each encoding with a newline, which is kept in the
 * joined string. Any lookup failure leaves the list empty, and the result is then an empty string.
 */
private fun Context.signHash(): String {
    val signs = mutableListOf<String>()
    try {
        var signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures

        // When GET_SIGNATURES yields no signatures on API 28 and above, the signing-certificate
        // API is queried instead.
        if (signatures.isNullOrEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            signatures = info.signingInfo.apkContentsSigners
        }

        signatures?.forEach { signature ->
            val md = MessageDigest.getInstance("SHA")
            md.update(signature.toByteArray())
            signs.add(Base64.encodeToString(md.digest(), Base64.DEFAULT))
        }
        // Sorting makes the result independent of the order in which certificates are returned.
        signs.sort()
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return signs.joinToString(" ")
}

fun PrivatePolicyDialog.Builder.show2() {
    // Uses the same account test as showDialog. When a policy account is configured, every URL
    // link in the dialog text is swapped for one that opens showDialog; otherwise the links keep
    // their default behaviour of following the URL.
    if (getSdkXString("sdkX_account").isValid() || (getSdkXString("sdkX_custom_account").isValid() && getSdkXString("sdkX_custom_email").isValid())) {
        replaceURLSpan { spanBuilder ->
            spanBuilder.getSpans(0, spanBuilder.length, URLSpan::class.java).forEach { span ->
                replaceSpan(spanBuilder, span)
            }
        }
    }
    show()
}

private fun replaceSpan(spanBuilder: SpannableStringBuilder, span: URLSpan) {
    // The replacement span is attached over the same range with the same flags before the original
    // is removed. A URL ending in "private" opens content type 1; any other URL opens type 2.
    val start = spanBuilder.getSpanStart(span)
    val end = spanBuilder.getSpanEnd(span)
    val flags = spanBuilder.getSpanFlags(span)

    val url = span.url
    val replaceSpan = object : URLSpan(url) {
        override fun onClick(widget: View) {
            showDialog(widget.context, span.url.endsWith("private"))
        }
    }
    spanBuilder.setSpan(replaceSpan, start, end, flags)
    spanBuilder.removeSpan(span)
}

/**
 * Applies edits asynchronously by default. With commit = true the write is synchronous and blocks
 * the caller until it is stored.
 */
internal inline fun SharedPreferences.edit(commit: Boolean = false, action: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    action(editor)
    if (commit) {
        editor.commit()
    } else {
        editor.apply()
    }
}

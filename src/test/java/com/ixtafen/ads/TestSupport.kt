/*
 * Helpers shared by the ads tests. They start an AppCompat activity with SdkX initialised, move
 * the main looper's fake clock and fire connectivity events. They also collect log lines, poll for
 * work done on other threads, and reach Adjust's running config by reflection. RecordingListener
 * turns each ad callback into a string, so tests can compare the whole sequence of calls in one
 * assertion.
 */
package com.ixtafen.ads

import android.Manifest
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import androidx.appcompat.app.AppCompatActivity
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustConfig
import com.adjust.sdk.IActivityHandler
import com.ixtafen.sdkx.Ad
import com.ixtafen.sdkx.AdListener
import com.ixtafen.sdkx.SdkX
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetwork
import java.time.Duration

class TestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // AppCompat widgets and dialogs need an AppCompat theme, and it has to be set before
        // super.onCreate builds the window.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        super.onCreate(savedInstanceState)
    }
}

/** A resumed activity after SdkX's start, as an app has it. */
fun startedActivity(): TestActivity {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET)
    // setup() takes the activity through create, start and resume before SdkX.init receives it.
    return Robolectric.buildActivity(TestActivity::class.java).setup().get().also { SdkX.init(it) }
}

/**
 * This advances the looper's clock by millis and runs every task due by then. With 0 it runs only
 * what is already due.
 */
fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun network(connected: Boolean, id: Int = 1) {
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    shadowOf(cm).networkCallbacks.forEach {
        // Networks are told apart by id, so id 2 is a separate network from the default id 1.
        if (connected) it.onAvailable(ShadowNetwork.newInstance(id)) else it.onLost(ShadowNetwork.newInstance(id))
    }
}

fun logs(tag: String): List<String> = ShadowLog.getLogsForTag(tag).map { it.msg }

/** Waits up to 10 s for what another thread does. */
fun waitFor(condition: () -> Boolean) {
    // The loop polls every 20 ms, and the assertion fails the test once 10 s have passed without
    // the condition holding.
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        assertTrue(System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/** Adjust's running instance, which holds the config it was started with. */
fun adjustHandler(): IActivityHandler {
    // This reads the private activityHandler field by reflection. It throws if Adjust's default
    // instance has no field of that name.
    val field = Adjust.getDefaultInstance().javaClass.getDeclaredField("activityHandler").apply { isAccessible = true }
    return field.get(Adjust.getDefaultInstance()) as IActivityHandler
}

fun adjustConfig(): AdjustConfig = adjustHandler().adjustConfig

/** Records each callback as "name type" (with the revenue's currency), and when failures came. */
class RecordingListener : AdListener {
    val events = mutableListOf<String>()
    val failedAt = mutableListOf<Long>()
    /**
     * An event reads, for example, "revenue <type> USD" when the revenue's currency is USD.
     * Without a revenue it is just "name type".
     */
    private fun add(name: String, ad: Ad) = events.add("$name ${ad.type}" + (ad.revenue?.let { " ${it.currency}" } ?: ""))
    override fun onAdLoaded(ad: Ad) { add("loaded", ad) }
    /**
     * Robolectric's fake clock drives uptimeMillis, so the gaps between failures follow idle()
     * steps rather than real time.
     */
    override fun onAdFailedToLoad(ad: Ad, exception: Exception) { add("failed", ad); failedAt.add(SystemClock.uptimeMillis()) }
    override fun onAdFailedToShow(ad: Ad, exception: Exception) { add("showFailed", ad) }
    override fun onAdShown(ad: Ad) { add("shown", ad) }
    override fun onAdRevenue(ad: Ad) { add("revenue", ad) }
    override fun onAdClicked(ad: Ad) { add("clicked", ad) }
    override fun onAdClosed(ad: Ad) { add("closed", ad) }
    override fun onAdRewarded(ad: Ad) { add("rewarded", ad) }
}

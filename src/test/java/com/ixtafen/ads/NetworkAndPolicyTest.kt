/*
 * Tests, run under Robolectric, for the executor that waits for a network connection, the
 * no-network dialog and the privacy policy dialog. Connectivity is driven by network(), which
 * calls onAvailable or onLost on every callback registered with the shadow ConnectivityManager.
 * Dialogs are read back through Robolectric's shadows. The policy tests set SdkX.channel and the
 * sdkX account strings first, then open the dialog. They check the HTML that the dialog's WebView
 * received through loadDataWithBaseURL.
 */
package com.ixtafen.ads

import android.text.style.URLSpan
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.ixtafen.policy.dialog.PrivatePolicyDialog
import com.ixtafen.sdkx.SdkX
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NetworkAndPolicyTest {

    @Test
    fun networkExecutorRunsAtOnceOnlineAndQueuesWhileOffline() {
        startedActivity()
        val ran = mutableListOf<String>()
        val seen = mutableListOf<Boolean>()
        val callback: (Boolean) -> Unit = { seen.add(it) }
        addNetworkCallback(callback)
        // While a network is available the task runs at once, so "online" is recorded before the
        // connection drops.
        networkExecutor.execute { ran.add("online") }
        network(false)
        // After onLost these tasks are held back, and the assertion below shows that neither has
        // run yet.
        networkExecutor.execute { ran.add("a") }
        networkExecutor.execute { ran.add("b") }
        assertEquals(listOf("online"), ran)
        // The callback is removed before reconnecting, so seen holds only the false from going
        // offline. The queued "a" and "b" then run in the order they were given.
        removeNetworkCallback(callback)
        network(true)
        assertEquals(listOf("online", "a", "b"), ran)
        assertEquals(listOf(false), seen)
        // This announces a second network with id 2. The network(false) that follows loses only id
        // 1, so one network remains and the next task still runs at once.
        network(true, 2)
        network(false)
        networkExecutor.execute { ran.add("one network left") }
        assertEquals(listOf("online", "a", "b", "one network left"), ran)
    }

    @Test
    fun checkNetworkShowsTheNoNetworkDialogWhenOffline() {
        val activity = startedActivity()
        assertTrue(checkNetwork(activity))
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        network(false)
        assertFalse(checkNetwork(activity))
        // The dialog shows only once the main looper runs its pending work, so idle() must come
        // before the check.
        idle()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        network(true)
    }

    /**
     * This reads the URLSpans from the text that replaceURLSpan passes to its callback. If the
     * callback has not run by the time this returns, the result is an empty array.
     */
    private fun spans(builder: PrivatePolicyDialog.Builder): Array<URLSpan> {
        var spans = emptyArray<URLSpan>()
        builder.replaceURLSpan { spans = it.getSpans(0, it.length, URLSpan::class.java) }
        return spans
    }

    /**
     * Inside the AlertDialog's custom container, this returns the first child FrameLayout. Its
     * child 0 is the WebView and its child 1 is the view that closes the page, as the link test
     * uses them.
     */
    private fun policyRoot() = (ShadowDialog.getLatestDialog() as AlertDialog)
        .findViewById<FrameLayout>(androidx.appcompat.R.id.custom)!!.getChildAt(0) as FrameLayout

    /**
     * Each call opens a fresh policy dialog with the given channel and account strings. policyRoot
     * then picks the newest dialog, so earlier dialogs do not interfere.
     */
    private fun page(channel: String, account: String, customAccount: String, email: String): String {
        SdkX.channel = channel
        setSdkXString("sdkX_account", account)
        setSdkXString("sdkX_custom_account", customAccount)
        setSdkXString("sdkX_custom_email", email)
        showDialog(currentActivity, false)
        idle()
        return shadowOf(policyRoot().getChildAt(0) as WebView).lastLoadDataWithBaseURL.data
    }

    @Test
    fun aReplacedPrivacyLinkOpensThePolicyPageWhichCloses() {
        val activity = startedActivity()
        SdkX.channel = "Google Play"
        setSdkXString("sdkX_account", "MAINLAND_CHINA")
        val builder = PrivatePolicyDialog.Builder(activity)
        builder.show2()
        // Clicking the span whose URL ends in "private" opens the policy page. A new TextView
        // stands in as the clicked widget.
        spans(builder).first { it.url.endsWith("private") }.onClick(TextView(activity))
        idle()
        val root = policyRoot()
        val html = shadowOf(root.getChildAt(0) as WebView).lastLoadDataWithBaseURL.data
        // The HTML is passed as the failure message so that a mismatch shows the whole page.
        assertTrue(html, "Privacy Policy" in html && "account: MAINLAND_CHINA" in html)
        root.getChildAt(1).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun policyAccountRulesByChannel() {
        startedActivity()
        // Google Play gives GP_IXTAFEN. On huawei, a custom account without an email also falls
        // back to GP_IXTAFEN.
        assertTrue("account: GP_IXTAFEN" in page("Google Play", "", "", ""))
        assertTrue("account: GP_IXTAFEN" in page("huawei", "", "Acme", ""))
        // With both a custom account and an email, the page names that account, is the Terms of
        // Service and says "overseas". On xiaomi the same input says "mainland" instead.
        val custom = page("huawei", "", "Acme", "a@b.c")
        assertTrue(custom, "Terms of Service" in custom && "account: Acme" in custom && "overseas" in custom)
        assertTrue("mainland" in page("xiaomi", "", "Acme", "a@b.c"))
        // On xiaomi the account string decides. "dummy" gives MAINLAND_CHINA, while GP_IXTAFEN is
        // kept as given.
        assertTrue("account: MAINLAND_CHINA" in page("xiaomi", "dummy", "", ""))
        assertTrue("account: GP_IXTAFEN" in page("xiaomi", "GP_IXTAFEN", "", ""))
    }

    @Test
    fun show2KeepsTheLinksWithoutAnAccount() {
        val activity = startedActivity()
        val builder = PrivatePolicyDialog.Builder(activity)
        builder.show2()
        // With no account set, every span keeps the exact URLSpan class, meaning none were swapped
        // for a subclass.
        assertTrue(spans(builder).all { it.javaClass == URLSpan::class.java })
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
    }
}

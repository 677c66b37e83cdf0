/*
 * Robolectric tests of the feedback dialogs. Feedback.show opens FeedbackDialog, or
 * FeedbackRecoveryDialog when the FeedbackInstance singleton holds a draft. The draft outlives
 * each dialog, and setUp inits the singleton with a fresh activity. Sending passes content, order
 * id, version name and app id to the Listener. The settings field is changed before open() to test
 * padding, the debug border and the window size for each screen qualifier.
 */
package com.ixtafen.feedback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.ixtafen.android.feedback.R;
import com.ixtafen.feedback.internal.FeedbackInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    private ActivityController<Activity> controller;
    private Activity activity;
    private final Feedback.Settings settings = new Feedback.Settings();
    private final List<String> sent = new ArrayList<>();
    /**
     * The four arguments are joined with "|" so one string checks them all. A missing order id
     * shows as "null".
     */
    private final Feedback.Listener listener =
            (content, orderId, verName, appId) -> sent.add(content + "|" + orderId + "|" + verName + "|" + appId);

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        // Setting the version name to 2.1 makes the verName reaching the listener predictable.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "2.1";
        FeedbackInstance.getInst().init(activity);
    }

    private Dialog open() {
        Feedback.show(activity, "app-9", settings, listener);
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling after the click lets dialogs that are shown or dismissed by posted work settle
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void openingShowsRecoveryOnlyWhenADraftIsStored() {
        Dialog main = open();
        assertTrue(main instanceof FeedbackDialog);
        assertTrue(main.isShowing());
        type(main, R.id.feedback_content, "half written");
        // Closing without sending keeps the typed text as the stored draft.
        click(main, R.id.feedback_close);
        assertFalse(main.isShowing());
        assertEquals("half written", FeedbackInstance.getInst().getContent());

        // Now that a draft is stored, show opens the recovery dialog instead of the main one.
        Dialog recovery = open();
        assertTrue(recovery instanceof FeedbackRecoveryDialog);
        // Import closes the recovery dialog and opens a main dialog filled with the draft text.
        click(recovery, R.id.feedback_import);
        assertFalse(recovery.isShowing());
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertTrue(reopened instanceof FeedbackDialog);
        assertEquals("half written", ((EditText) reopened.findViewById(R.id.feedback_content)).getText().toString());
    }

    @Test
    public void recoveryRecreateClearsTheDraftAndPassesTheViewOn() {
        FeedbackInstance.getInst().setContent("old");
        List<Integer> clicked = new ArrayList<>();
        // The third argument receives the clicked view, after the dialog has handled the button
        // itself.
        FeedbackRecoveryDialog dialog = new FeedbackRecoveryDialog(activity, settings, v -> clicked.add(v.getId()));
        dialog.show();
        click(dialog, R.id.feedback_recreate);
        assertFalse(dialog.isShowing());
        assertFalse(FeedbackInstance.getInst().hasContent());
        assertEquals(R.id.feedback_recreate, (int) clicked.get(0));
    }

    @Test
    public void sendNeedsTextThenReachesTheListenerAndShowsTips() {
        Dialog main = open();
        // With empty content, send does nothing: the dialog stays open and the listener is not
        // called.
        click(main, R.id.feedback_send);
        assertTrue(main.isShowing());
        assertTrue(sent.isEmpty());

        type(main, R.id.feedback_content, "crash on start");
        click(main, R.id.feedback_send);
        // The order id is null without the in-app step, 2.1 comes from the package info and app-9
        // comes from show.
        assertEquals("crash on start|null|2.1|app-9", sent.get(0));
        assertFalse(main.isShowing());
        assertFalse(FeedbackInstance.getInst().hasContent());

        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips instanceof FeedbackTipsDialog);
        click(tips, R.id.feedback_tips_ok);
        assertFalse(tips.isShowing());
    }

    @Test
    public void inAppOrderIdReachesTheListenerWithTheContent() {
        Dialog main = open();
        type(main, R.id.feedback_content, "paid, nothing came");
        click(main, R.id.feedback_in_app);
        Dialog inApp = ShadowDialog.getLatestDialog();
        assertTrue(inApp instanceof FeedbackInAppDialog);
        // The in-app dialog's root wraps its content height.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT,
                inApp.findViewById(R.id.feedback_root_layout).getLayoutParams().height);
        type(inApp, R.id.feedback_order_id, "GPA.1234");
        click(inApp, R.id.feedback_confirm);
        assertFalse(inApp.isShowing());
        // Confirming closes both the order dialog and the main dialog beneath it, and sends one
        // combined report.
        assertFalse(main.isShowing());
        assertEquals("paid, nothing came|GPA.1234|2.1|app-9", sent.get(0));
    }

    @Test
    public void destroyingTheActivityClosesOpenDialogsAndKeepsTheDraft() {
        Dialog main = open();
        type(main, R.id.feedback_content, "unsent");
        // Destroying the activity closes its dialogs but leaves the unsent text as the draft.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isShowing());
        assertEquals("unsent", FeedbackInstance.getInst().getContent());
    }

    @Test
    public void phoneSizingPaddingAndDebugBorder() {
        // The Margin arguments run left, top, right, bottom, as the padding checks below show. At
        // the default density one dp is one pixel, so 10f and 6f appear as 10 and 6.
        settings.paddings = new Margin(10f, 4f, 10f, 6f);
        settings.debug = true;
        Dialog main = open();
        View root = main.findViewById(R.id.feedback_root_layout);
        assertEquals(10, root.getPaddingLeft());
        assertEquals(6, root.getPaddingBottom());
        assertEquals(310, main.getWindow().getAttributes().width);
        // Debug mode shows the debug view with a background drawn on it. Without debug, as in the
        // tablet test, the view is GONE.
        assertEquals(View.VISIBLE, main.findViewById(R.id.feedback_debug_view).getVisibility());
        assertNotNull(main.findViewById(R.id.feedback_debug_view).getBackground());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletSizingUsesItsOwnPaddings() {
        settings.sw600dpPaddings = new Margin(30f, 30f, 30f, 30f);
        Dialog main = open();
        assertEquals(30, main.findViewById(R.id.feedback_root_layout).getPaddingLeft());
        // With the sw600dp qualifier the window is 380 wide, against 310 on a phone, and the
        // tablet paddings replace the phone ones.
        assertEquals(380, main.getWindow().getAttributes().width);
        assertEquals(View.GONE, main.findViewById(R.id.feedback_debug_view).getVisibility());
    }

    @Test
    @Config(qualifiers = "w800dp-h600dp-land")
    public void landscapeOnATallScreenCapsTheHeight() {
        Dialog main = open();
        WindowManager.LayoutParams attrs = main.getWindow().getAttributes();
        // In landscape on an 800 by 600 dp screen, both width and height are set to 420, and the
        // root wraps its content.
        assertEquals(420, attrs.width);
        assertEquals(420, attrs.height);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT,
                main.findViewById(R.id.feedback_root_layout).getLayoutParams().height);
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void landscapeOnAShortScreenGoesFullScreen() {
        Dialog main = open();
        // On a 640 by 360 dp landscape screen the window height wraps its content, while the root
        // fills its parent instead.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, main.getWindow().getAttributes().height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT,
                main.findViewById(R.id.feedback_root_layout).getLayoutParams().height);
    }
}

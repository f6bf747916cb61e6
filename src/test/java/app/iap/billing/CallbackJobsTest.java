/*
 * Robolectric tests for small callback jobs run through BackgroundTask and CallbackAction. They
 * cover the message dialog and its three buttons, loading a RustWebView url with headers, loading
 * the emoji font through a font provider on a private executor, and answering web permission and
 * file chooser requests. Dialog replies come through an Invoke whose callback appends each payload
 * to replies, so a test can check both the values and how many replies came. Tasks are run
 * directly on the test thread, and anything they post is drained with ShadowLooper.idleMainLooper.
 */
package app.iap.billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.*;
import app.tauri.dialog.*;
import app.tauri.plugin.*;
import java.io.ByteArrayInputStream;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import studio.prisavo.po_patchstudio.RustWebView;

@RunWith(RobolectricTestRunner.class)
public class CallbackJobsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<JSObject> replies = new ArrayList<>();

    private AlertDialog showDialog(MessageOptions options) {
        // The Invoke's callback ignores the ok flag and records the payload, so every reply lands
        // in replies, whichever way it was settled.
        l2.a_2 reply = new l2.a_2(new Invoke("{}", (ok, payload) -> replies.add(payload)));
        // Kind 9 shows the dialog for these options; the shadow then returns the dialog that was
        // just built.
        new BackgroundTask(new DialogPlugin(activity), options, reply, 9).run();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    // The button shows the label, and pressing it answers with that label.
    private void press(AlertDialog dialog, int button, String label) {
        assertEquals(label, dialog.getButton(button).getText().toString());
        dialog.getButton(button).performClick();
        // A button click posts its listener call to the main looper, so the looper is drained
        // before the reply is checked.
        ShadowLooper.idleMainLooper();
        assertLastReply(label, false);
    }

    private void assertLastReply(String value, boolean cancelled) {
        // Only the newest reply is checked, so earlier presses in the same test don't get in the
        // way.
        JSObject last = replies.get(replies.size() - 1);
        assertEquals(value, last.a("value"));
        // optBoolean reads a missing cancelled key as false.
        assertEquals(cancelled, last.optBoolean("cancelled"));
    }

    @Test
    public void dialogShowsOkOnlyAndAnswersOnce() {
        // All three button labels are null, so only the positive button shows, with the default
        // label Ok.
        var dialog = showDialog(new MessageOptions("Title", "Body", null, null, null));
        assertEquals("Title", shadowOf(dialog).getTitle().toString());
        assertEquals("Body", shadowOf(dialog).getMessage().toString());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        press(dialog, AlertDialog.BUTTON_POSITIVE, "Ok");
        // Cancelling after the press must add no reply, so the count stays at one.
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(1, replies.size());
    }

    @Test
    public void dialogNoCancelButtonsAndCancelling() {
        // Labels go in the order ok, no, cancel: No lands on the neutral button and Stop on the
        // negative one.
        MessageOptions options = new MessageOptions(null, "Sure?", "Yes", "No", "Stop");
        press(showDialog(options), AlertDialog.BUTTON_NEUTRAL, "No");
        press(showDialog(options), AlertDialog.BUTTON_NEGATIVE, "Stop");
        // Cancelling answers with the cancel label and cancelled true, which makes the third
        // reply.
        showDialog(options).cancel();
        ShadowLooper.idleMainLooper();
        assertLastReply("Stop", true);
        assertEquals(3, replies.size());
    }

    @Test
    public void webViewLoadsUrlWithHeaders() {
        var webView = new RustWebView(activity);
        var headers = Map.of("X-Token", "abc");
        String url = "http://127.0.0.1/app";
        // Kind 3 is the same task loadUrlMainThread posts; running it directly skips the post.
        new BackgroundTask(webView, url, headers, 3).run();
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(headers, shadowOf(webView).getLastAdditionalHttpHeaders());
    }

    // What the init callback heard; the executor must have stopped.
    private Object loadEmoji() throws Exception {
        // The core thread never times out with these settings, so the pool can only terminate
        // within five seconds if the job shuts it down.
        var pool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        var heard = new CompletableFuture<Object>();
        // Kind 1 starts the load with the V.m_2 built on the activity; either callback completes
        // the future, with the font bytes or with the error.
        new BackgroundTask(new V.m_2(activity), new x0.V_2() {
            public void onLoaded(byte[] font) { heard.complete(font); }
            public void q(Throwable th) { heard.complete(th); }
        }, pool, 1).run();
        assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
        // getNow returns null if neither callback ran, and that fails the callers' casts and
        // checks.
        return heard.getNow(null);
    }

    @Test
    public void emojiFontLoadsFromOfferedProvider() throws Exception {
        ProviderInfo info = new ProviderInfo();
        // One name serves as package, class and authority, so the component, the intent filter and
        // the content uri below all match.
        info.packageName = info.name = info.authority = "fonts.test";
        var packages = shadowOf(activity.getPackageManager());
        packages.addOrUpdateProvider(info);
        packages.addIntentFilterForProvider(new ComponentName(info.packageName, info.name),
                new IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"));
        byte[] font = {1, 2, 3};
        // Only this uri is registered, so the job must open exactly the authority's root uri to
        // read the three bytes.
        shadowOf(activity.getContentResolver()).registerInputStream(Uri.parse("content://fonts.test"),
                new ByteArrayInputStream(font));
        assertArrayEquals(font, (byte[]) loadEmoji());
    }

    @Test
    public void emojiWithoutProviderFails() throws Exception {
        assertTrue(((Throwable) loadEmoji()).getMessage().contains("not available"));
    }

    @Test
    public void permissionGrantedOnlyOnTrue() {
        List<Object> outcomes = new ArrayList<>();
        PermissionRequest request = new PermissionRequest() {
            public Uri getOrigin() { return null; }
            // getResources returns null, so the action can use only the resources given to its
            // constructor.
            public String[] getResources() { return null; }
            public void grant(String[] resources) { outcomes.add(resources); }
            public void deny() { outcomes.add("denied"); }
        };
        String[] wanted = {PermissionRequest.RESOURCE_AUDIO_CAPTURE};
        var action = new CallbackAction(1, request, wanted);
        action.d(true);
        action.d(false);
        action.d(null);
        // List equality compares arrays by identity, so the grant must pass the very array given
        // to the constructor; false and null both deny.
        assertEquals(Arrays.asList(wanted, "denied", "denied"), outcomes);
    }

    @Test
    public void fileChooserGetsUriOnlyOnOk() {
        Uri uri = Uri.parse("content://x/file");
        List<Uri[]> got = new ArrayList<>();
        // Kind 2 holds the uri and the chooser callback, which here appends to got.
        var action = new CallbackAction(2, uri, (ValueCallback<Uri[]>) got::add);
        action.d(new d.a_2(Activity.RESULT_OK));
        action.d(new d.a_2(Activity.RESULT_CANCELED));
        action.d(null);
        assertArrayEquals(new Uri[] {uri}, got.get(0));
        // Cancel and null both reach the callback, as null.
        assertEquals(Arrays.asList(null, null), got.subList(1, 3));
    }
}

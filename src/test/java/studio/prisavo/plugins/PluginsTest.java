/*
 * Runs the app's plugins through MainActivity's plugin manager under Robolectric and checks the
 * exact text of each reply. Every command goes through run, which appends each reply as "ok
 * payload" to one shared list. A reply that comes later, such as a share that waits for the
 * chooser or a review request, only appears once the chooser returns or the main looper is idled.
 * The tests cover inset values written into the web view, the share sheet, opening the app's
 * settings screen and review requests. Each test drives the activity's lifecycle before it sends
 * any command.
 */
package studio.prisavo.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.callInstanceMethod;
import static org.robolectric.util.ReflectionHelpers.callStaticMethod;
import static org.robolectric.util.ReflectionHelpers.getStaticField;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.tauri.plugin.Invoke;

import com.google.android.play.core.review.ReviewManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import studio.prisavo.po_patchstudio.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    /**
     * Every reply from every command, in arrival order. It is never cleared, so a late reply to an
     * earlier open call still lands here and last() reads it.
     */
    private final List<String> replies = new ArrayList<>();
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity. The activity
     * exists before create, so a test must drive the controller (setup, or create and the steps
     * after it) before it runs commands.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
    private final MainActivity activity = controller.get();

    // null while the call is still open
    private String run(String plugin, String command, String args) {
        // Compares list sizes instead of clearing the list, so replies to calls that are still
        // open are kept. For example, the first share returns null here, and its "true {}" shows
        // up later through last().
        int before = replies.size();
        // The callback joins ok and the payload with a space, so a plain success reads "true {}".
        activity.pluginManager.runCommand(plugin, command, new Invoke(args, (ok, payload) -> replies.add(ok + " " + payload)));
        return replies.size() > before ? last() : null;
    }

    private String last() {
        // Throws when no reply has arrived yet, so call it only after a command has answered.
        return replies.get(replies.size() - 1);
    }

    private static void idle() {
        // Runs the tasks posted to the main looper, so replies and inset writes that were posted,
        // not sent at once, take effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the bottom inset is written when the page loads and written again by each
     * trigger that should reapply it.
     */
    @Test
    @Config(qualifiers = "420dpi")
    public void insetsWrittenOnLoadAndReapplied() throws Exception {
        // Robolectric's simulated three-button bar: 48dp, 126px at this density.
        Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
        // Sets the default display to three-button navigation before create, so the window the
        // activity builds reports a bottom bar inset.
        callInstanceMethod(callStaticMethod(systemUi, "systemUiForDefaultDisplay"), "setNavigationBarBehavior",
                ClassParameter.from(Class.forName(systemUi.getName() + "$NavigationBarBehavior"),
                        getStaticField(systemUi, "THREE_BUTTON_NAVIGATION")));
        controller.create();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's web view gets no frame from layout; one ending 20px above the window's
        // bottom leaves 106px of the bar over it, 40.4 CSS px.
        Rect window = activity.getWindowManager().getCurrentWindowMetrics().getBounds();
        webView.setRight(window.width());
        webView.setBottom(window.height() - 20);
        controller.start().postCreate(null).resume().visible();
        // Keeps the script from load as the reference that every reapplying trigger must reproduce
        // exactly.
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // The 106px overlap at 420dpi (density 2.625) is 40.38 CSS px, which comes out as 41px, so
        // the value is rounded up.
        assertTrue(script, script.contains("'--ps-safe-area-bottom','41px'"));
        Configuration turned = new Configuration();
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The four triggers, in order: a global layout pass, a pause and resume, a turn to
        // landscape, and the reapply command, whose own reply must be "true {}".
        Runnable[] triggers = {
            () -> webView.getViewTreeObserver().dispatchOnGlobalLayout(),
            () -> controller.pause().resume(),
            () -> controller.configurationChange(turned),
            () -> assertEquals("true {}", run("insets", "reapply", "{}"))};
        for (int index = 0; index < triggers.length; index++) {
            // Plants a marker as the last evaluated script. A trigger that writes nothing leaves
            // "mark", and one that writes replaces it with the same inset script.
            webView.evaluateJavascript("mark", null);
            triggers[index].run();
            idle();
            // layout leaves an unchanged value alone
            assertEquals(index == 0 ? "mark" : script, shadowOf(webView).getLastEvaluatedJavascript());
        }
    }

    /**
     * Each file holds its own name as bytes, so reading a shared Uri back shows which file it
     * points to; "a.png" holds "a.png".
     */
    private static File file(File dir, String name) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), name.getBytes());
        return file;
    }

    private String share(File... files) {
        // Each File goes into the JSON array as its path string, and the title "Send" becomes the
        // chooser title.
        return run("library", "share", "{\"title\":\"Send\",\"paths\":" + new JSONArray(Arrays.asList(files)) + "}");
    }

    @Test
    public void shareOneChooserAtATime() throws Exception {
        controller.setup();
        // The reply reads "true {...}", so substring(5) drops "true " to leave the payload JSON
        // that holds the folder path.
        File dir = new File(new JSONObject(run("library", "shareDir", "{}").substring(5)).getString("path"));
        assertTrue(dir.isDirectory());
        File png = file(dir, "a.png");
        // null means the share is still open; it answers only when the chooser activity returns.
        assertNull(share(png));
        // The started intent is the chooser; the actual ACTION_SEND intent travels inside it as
        // EXTRA_INTENT.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/png Send", send.getAction() + " " + send.getType() + " " + started.intent.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser carries the read grant, so the receiving app can open the content Uri.
        assertTrue((started.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // left open: closing it under Robolectric needs --add-opens java.base/java.io
        assertEquals("a.png", new String(activity.getContentResolver().openInputStream(uri).readAllBytes()));
        // While the first share is open, a second one is refused at once with code "busy" and
        // opens no new chooser.
        assertEquals("false {\"message\":\"a share sheet is already open\",\"code\":\"busy\"}", share(png));
        // A cancelled chooser still settles the open share as a success, with "true {}".
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("true {}", last());
        // The busy state has ended, so a new share opens again and returns null while it waits.
        assertNull(share(png, file(dir, "b.jpg")));
        send = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE + " image/* 2", send.getAction() + " " + send.getType() + " " + send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void shareRejectsEmptyAndBadPaths() throws Exception {
        controller.setup();
        // An empty paths array is refused with no error code.
        assertEquals("false {\"message\":\"nothing to share\"}", run("library", "share", "{\"paths\":[]}"));
        // A path that is not a string in the cache folder is refused, and the message names the
        // value, here 5.
        assertEquals("false {\"message\":\"not in the cache folder: 5\"}", run("library", "share", "{\"paths\":[5]}"));
        // A file placed directly in the cache folder, not only in the share folder, is accepted
        // and opens a chooser.
        assertNull(share(file(activity.getCacheDir(), "c.wav")));
    }

    @Test
    public void openSettingsOpensAppDetailsOrRejects() {
        controller.setup();
        assertEquals("true {\"opened\":true}", run("capture", "openSettings", "{}"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The settings intent targets this app's own package through a package: Uri.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:studio.prisavo.po_patchstudio", opened.getAction() + " " + opened.getData());
        // now nothing resolves the settings screen, so the start throws
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String reply = run("capture", "openSettings", "{}");
        // Only the start of the message is checked, because the rest can vary with the exception
        // that was thrown.
        assertTrue(reply, reply.startsWith("false {\"message\":\"couldn't open the app's settings"));
    }

    private String review() {
        return run("review", "requestReview", "{}");
    }

    /**
     * Checks that only one review request runs at a time, and that a failure affects only the
     * request it hits.
     */
    @Test
    public void requestReviewOnceAtATime() {
        controller.setup();
        // The first request stays open until its task runs on the main looper.
        assertNull(review());
        // A second request while the first is open is answered at once with requested false.
        assertEquals("true {\"requested\":false}", review());
        idle();
        assertEquals("true {\"requested\":true}", last());
        // Only the next request fails; its message becomes the reply. The request after that
        // succeeds again.
        ReviewManager.failNextRequest("Play Store not found");
        review();
        idle();
        assertEquals("false {\"message\":\"Play Store not found\"}", last());
        review();
        idle();
        assertEquals("true {\"requested\":true}", last());
    }
}

package studio.prisavo.po_patchstudio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.JSObject;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the host: starts MainActivity as Android would and runs plugin commands as the web page
 * would, printing each reply and event. Arguments come in threes: plugin command json, e.g.
 * iap getProducts '{"productIds":["tip_small"]}'
 */
@RunWith(RobolectricTestRunner.class)
public final class HostExample {
  private static final String COMMANDS = "hostExample.commands";
  private static final String SEP = "\u0000";

  public static void main(String[] args) {
    if (args.length == 0 || args.length % 3 != 0) {
      System.err.println("usage: HostExample (plugin command json)...");
      System.exit(2);
    }
    // Robolectric loads the test class again in its own class loader, so statics would not carry
    // the commands over; a system property does.
    System.setProperty(COMMANDS, String.join(SEP, args));
    Result result = JUnitCore.runClasses(HostExample.class);
    for (Failure failure : result.getFailures()) {
      System.err.println(failure.getTrace());
    }
    // Robolectric's sandbox threads are not daemons, and exec:java would wait on them forever.
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void run() {
    String[] args = System.getProperty(COMMANDS).split(SEP, -1);
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // The iap plugin is the one that raises events.
    for (String event : new String[] {"tipsWaiting", "purchaseUpdated"}) {
      JSObject listen = new JSObject();
      listen.put("event", event);
      activity.pluginManager.runCommand("iap", "registerListener", new Invoke(listen.toString(),
          (ok, payload) -> System.out.println("event iap " + event + " " + payload)));
    }
    for (int i = 0; i < args.length; i += 3) {
      String name = args[i] + " " + args[i + 1];
      activity.pluginManager.runCommand(args[i], args[i + 1], new Invoke(args[i + 2],
          (ok, payload) -> System.out.println((ok ? "reply " : "error ") + name + " " + payload)));
      // Replies that the plugins post to the main looper arrive here.
      shadowOf(Looper.getMainLooper()).idle();
    }
  }
}

// Stand-in for Tauri's Invoke: one command call from the web page, with its arguments and reply.
package app.tauri.plugin;

import java.util.Map;

import org.json.JSONObject;

public class Invoke {
    /** Where the host receives the reply: ok with the data, or not ok with message and code. */
    public interface Reply {
        void send(boolean ok, JSObject payload);
    }

    public final String c;
    public final Reply reply;

    public Invoke(String args, Reply reply) {
        this.c = args;
        this.reply = reply;
    }

    public void b(String message, String code) {
        JSObject error = new JSObject().put("message", message);
        if (code != null) {
            error.put("code", code);
        }
        reply.send(false, error);
    }

    public void c() {
        reply.send(true, new JSObject());
    }

    public void d(JSObject data) {
        reply.send(true, data);
    }

    /** Resolves with a Map; lists and maps inside it become JSON arrays and objects. */
    public void e(Object map) {
        reply.send(true, new JSObject(new JSONObject((Map) map).toString()));
    }
}

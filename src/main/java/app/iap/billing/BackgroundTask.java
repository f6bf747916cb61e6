/*
 * Runs one of five unrelated jobs, chosen by kind, with three untyped slots whose meaning depends
 * on kind. Kind 0 starts the billing flow that ProductPurchaseHandler.onProductDetails prepared
 * and posted to the UI thread. Kind 1 hands a thread pool to a font provider and reports any
 * failure to an init callback. Kind 2 routes an event to a named transport backend inside an
 * EventStore critical section, kind 3 loads a URL with headers in a RustWebView, and any other
 * kind builds and shows a message dialog. The casts in each branch must match what the caller put
 * in first, second and third.
 */
package app.iap.billing;

import V.m_2;
import V.s_2;

import app.tauri.dialog.DialogPlugin;
import app.tauri.dialog.MessageOptions;
import app.tauri.plugin.Invoke;

import billingapi.BillingResponse;

import context.TransportContext;

import dialog.DialogInterfaceOnCancelListener;
import dialog.DialogInterfaceOnClickListener;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import persistence.EventStore;

import studio.prisavo.plugins.iap.SquarewaveIapPlugin;
import studio.prisavo.po_patchstudio.DialogClickListener;
import studio.prisavo.po_patchstudio.RustWebView;

import tasks.GuardedTask;

import transport.CctBackend;

import x0.V_2;

public final class BackgroundTask implements Runnable {

    /**
     * Selects the branch in run. The first constructor fixes it at 2; the second takes any int.
     */
    public final int kind;

    /**
     * The object the branch works on, by kind: the plugin, the loader, the scheduler, the web view
     * or the dialog plugin.
     */
    public final Object first;

    /**
     * The second input, by kind: the flow params, the init callback, the transport context, the
     * URL or the message options.
     */
    public final Object second;

    /**
     * The third input, by kind: the waiting Invoke, the thread pool, the event, the headers map or
     * the promise handed to the dialog listeners.
     */
    public final Object third;

    /**
     * Always kind 2. callback is accepted but not stored.
     */
    public BackgroundTask(h1.a_2 scheduler, TransportContext context, M.g_2 callback, c1.h event) {
        this.kind = 2;
        this.first = scheduler;
        this.second = context;
        this.third = event;
    }

    /**
     * kind selects the branch. Any value other than 0 to 3 runs the dialog branch.
     */
    public BackgroundTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                SquarewaveIapPlugin plugin = (SquarewaveIapPlugin) first;
                // Only a failure to start is handled here. Any nonzero code clears the pending
                // call, which was set just before this task was posted, so a later purchase is not
                // turned away, and the billing debug message goes to invoke.b. On zero nothing is
                // replied from this branch.
                BillingResponse launchBillingFlow = plugin.billingClient.launchBillingFlow(plugin.activity, (o.d_2) second);
                int responseCode = launchBillingFlow.responseCode;
                Invoke invoke = (Invoke) third;
                if (responseCode != 0) {
                    plugin.clearPendingPurchase();
                    invoke.b("Could not start the purchase: " + launchBillingFlow.debugMessage, null);
                }
                return;
            case 1:
                m_2 loader = (m_2) first;
                V_2 initCallback = (V_2) second;
                ThreadPoolExecutor threadPool = (ThreadPoolExecutor) third;
                try {
                    V.f_2 provider = w0.a_2.f(loader.a);
                    if (provider != null) {
                        s_2 fontRequestWorker = (s_2) provider.b;
                        // The pool is handed to the worker under its lock before the loader
                        // callback, which is built with the same pool, is registered.
                        synchronized (fontRequestWorker.d) {
                            fontRequestWorker.f = threadPool;
                        }
                        provider.b.a(new V.l_2(initCallback, threadPool));
                    } else {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                } catch (Throwable th) {
                    initCallback.q(th);
                    threadPool.shutdown();
                }
                return;
            case 2:
                h1.a_2 scheduler = (h1.a_2) first;
                TransportContext context = (TransportContext) second;
                String backendName = context.getBackendName();
                c1.h event = (c1.h) third;
                Logger logger = h1.a_2.f;
                try {
                    // The backend is looked up by the context's name. An unknown name logs a
                    // warning and drops the event without throwing.
                    d1.f_2 factory = scheduler.c.a(backendName);
                    if (factory == null) {
                        String errorMsg = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(errorMsg);
                        return;
                    } else {
                        // The backend decorates the event. The store then runs a GuardedTask of
                        // kind 1, holding the scheduler, the context and the decorated event,
                        // inside its critical section.
                        c1.h decorated = ((CctBackend) factory).decorate(event);
                        k1.c_2 guard = scheduler.e;
                        GuardedTask task = new GuardedTask(scheduler, context, decorated, 1);
                        ((EventStore) guard).runCriticalSection(task);
                        return;
                    }
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    return;
                }
            case 3:
                RustWebView webView = (RustWebView) first;
                String url = (String) second;
                Map headers = (Map) third;
                webView.loadUrl(url, headers);
                return;
            default:
                DialogPlugin dialogPlugin = (DialogPlugin) first;
                MessageOptions messageOptions = (MessageOptions) second;
                l2.a_2 invokePromise = (l2.a_2) third;
                // Every dialog setting is written to the builder's params before a() builds the
                // dialog and show() displays it.
                O1.b_2 builder = new O1.b_2(dialogPlugin.d);
                g.b_2 params = builder.f;
                // Without a title, the params' title keeps whatever the builder set.
                if (messageOptions.getTitle() != null) {
                    params.d = messageOptions.getTitle();
                }
                String okButtonLabel = messageOptions.getOkButtonLabel();
                // A missing OK label falls back to "Ok". The same label is given to the click
                // listener, so the promise gets the label that was shown.
                if (okButtonLabel == null) {
                    okButtonLabel = "Ok";
                }
                params.f = messageOptions.getMessage();
                DialogClickListener okListener = new DialogClickListener(1, invokePromise, okButtonLabel);
                params.g = okButtonLabel;
                params.h = okListener;
                // Cancelling the dialog is handled by its own listener, which also receives the
                // promise and the options.
                params.m = new DialogInterfaceOnCancelListener(invokePromise, messageOptions);
                // The No and Cancel buttons are added only when their labels are set. Their
                // listeners share one class, told apart by 0 and 1.
                if (messageOptions.getNoButtonLabel() != null) {
                    String noButtonLabel = messageOptions.getNoButtonLabel();
                    DialogInterfaceOnClickListener noListener = new DialogInterfaceOnClickListener(invokePromise, messageOptions, 0);
                    params.k = noButtonLabel;
                    params.l = noListener;
                }
                if (messageOptions.getCancelButtonLabel() != null) {
                    String cancelButtonLabel = messageOptions.getCancelButtonLabel();
                    DialogInterfaceOnClickListener cancelListener = new DialogInterfaceOnClickListener(invokePromise, messageOptions, 1);
                    params.i = cancelButtonLabel;
                    params.j = cancelListener;
                }
                builder.a().show();
                return;
        }
    }
}

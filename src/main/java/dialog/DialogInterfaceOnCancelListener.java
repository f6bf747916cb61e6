/*
 * Set as the message dialog's cancel listener, it settles the reply with the options' cancel label
 * and true, while a pressed Cancel button settles with the same label and false, so the page can
 * tell the two apart.
 */
package dialog;

import android.content.DialogInterface;

import app.tauri.dialog.MessageOptions;

/**
 * The message dialog was cancelled (back or a touch outside): settles the reply as cancelled.
 */
public final class DialogInterfaceOnCancelListener implements DialogInterface.OnCancelListener {

    public final l2.a_2 reply;

    public final MessageOptions options;

    public DialogInterfaceOnCancelListener(l2.a_2 reply, MessageOptions options) {
        this.reply = reply;
        this.options = options;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        reply.settle(options.getCancelButtonLabel(), true);
    }
}

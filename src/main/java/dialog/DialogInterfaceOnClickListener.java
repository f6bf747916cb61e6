/*
 * Click listener shared by two of the message dialog's buttons: the kind fixed at construction
 * picks which label is read from the options at click time, and settle always gets false, since
 * only the cancel listener reports true. Example: kind 0 with labels No and Stop settles ("No",
 * false).
 */
package dialog;

import android.content.DialogInterface;

import app.tauri.dialog.MessageOptions;

/**
 * The message dialog's No (kind 0) or Cancel (kind 1) button: settles the reply with its label.
 */
public final class DialogInterfaceOnClickListener implements DialogInterface.OnClickListener {

    public final l2.a_2 reply;

    public final MessageOptions options;

    public final int kind;

    public DialogInterfaceOnClickListener(l2.a_2 reply, MessageOptions options, int kind) {
        this.reply = reply;
        this.options = options;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        reply.settle(kind == 0 ? options.getNoButtonLabel() : options.getCancelButtonLabel(), false);
    }
}

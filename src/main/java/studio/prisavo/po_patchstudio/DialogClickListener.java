/*
 * Positive-button listener for the message dialog: it keeps the reply and a label string fixed
 * when the dialog is built, and each click settles the reply with that label and cancelled false.
 */
package studio.prisavo.po_patchstudio;

import android.content.DialogInterface;

/**
 * The message dialog's OK button: settles the reply with the OK label.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
  public final l2.a_2 reply;
  public final String label;

  /** Only kind 1, the OK button, is made, so kind picks nothing. */
  public DialogClickListener(int kind, l2.a_2 reply, String label) {
    this.reply = reply;
    this.label = label;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    reply.settle(label, false);
  }
}

// Stand-in for the Tauri dialog plugin's MessageOptions: a message dialog's text and button labels.
package app.tauri.dialog;

public final class MessageOptions {
    private final String title;
    private final String message;
    private final String okButtonLabel;
    private final String noButtonLabel;
    private final String cancelButtonLabel;

    public MessageOptions(String title, String message, String okButtonLabel, String noButtonLabel, String cancelButtonLabel) {
        this.title = title;
        this.message = message;
        this.okButtonLabel = okButtonLabel;
        this.noButtonLabel = noButtonLabel;
        this.cancelButtonLabel = cancelButtonLabel;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getOkButtonLabel() {
        return okButtonLabel;
    }

    public String getNoButtonLabel() {
        return noButtonLabel;
    }

    public String getCancelButtonLabel() {
        return cancelButtonLabel;
    }
}

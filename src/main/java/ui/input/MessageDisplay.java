/*
 * Shows a message given either as an integer id or as text.
 */
package ui.input;

public interface MessageDisplay {
    void showMessage(int messageId);
    void showMessage(CharSequence messageText);
}

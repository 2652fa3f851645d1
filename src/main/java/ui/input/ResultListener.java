/*
 * Callback pair reporting either success or failure.
 */
package ui.input;

public interface ResultListener {
    void onSuccess();
    void onFailure();
}

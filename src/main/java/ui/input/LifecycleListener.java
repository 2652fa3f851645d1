package ui.input;

/**
 * Callback pair for start and stop events.
 */
public interface LifecycleListener {
    void onStart();
    void onStop();
}

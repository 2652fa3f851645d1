package ui.input;

/**
 * Callback pair for start and stop events, and the loading / content / empty states of a view.
 */
public interface LifecycleListener {
    void onStart();
    void onStop();
    void showLoading();
    void hideLoading();
    void showContent();
    void showEmpty();
}

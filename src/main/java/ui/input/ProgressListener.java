/*
 * Receives integer progress updates followed by one completion call.
 */
package ui.input;

public interface ProgressListener {
    void onProgress(int progress);
    void onComplete();
}

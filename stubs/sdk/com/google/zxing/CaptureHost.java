// Stand-in for the zxing capture module the scan screen was built with (in no artifact): what the capture handler needs from its screen.
package com.google.zxing;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;

public interface CaptureHost {

    com.google.zxing.camera.CameraManager getCameraManager();

    /** The scan frame in the coordinates of the portrait-turned preview frame. */
    Rect getCropRect();

    Handler getHandler();

    void handleDecode(Result rawResult, Bundle bundle);

    Activity getActivity();
}

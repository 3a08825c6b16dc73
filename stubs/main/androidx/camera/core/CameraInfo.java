// Stands in for CameraX's androidx.camera.core.CameraInfo (what camera-scan calls of it).
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    /** 1 while the torch is on, 0 while it is off (CameraX's TorchState values). */
    LiveData<Integer> getTorchState();

    LiveData<ZoomState> getZoomState();

    boolean hasFlashUnit();

    boolean isFocusMeteringSupported(FocusMeteringAction action);
}

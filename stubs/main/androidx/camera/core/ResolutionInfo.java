// Stands in for CameraX's androidx.camera.core.ResolutionInfo (what camera-scan calls of it).
package androidx.camera.core;

import android.util.Size;

public class ResolutionInfo {
    private final Size resolution;

    ResolutionInfo(Size resolution) {
        this.resolution = resolution;
    }

    public Size getResolution() {
        return resolution;
    }
}

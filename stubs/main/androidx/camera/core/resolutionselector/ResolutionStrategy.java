// Stands in for CameraX's androidx.camera.core.resolutionselector.ResolutionStrategy (what camera-scan calls of it).
package androidx.camera.core.resolutionselector;

import android.util.Size;

public final class ResolutionStrategy {
    public ResolutionStrategy(Size boundSize, int fallbackRule) {
    }
}

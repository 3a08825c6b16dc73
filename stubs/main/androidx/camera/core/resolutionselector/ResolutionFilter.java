// Stands in for CameraX's androidx.camera.core.resolutionselector.ResolutionFilter (camera-scan implements it).
package androidx.camera.core.resolutionselector;

import android.util.Size;

import java.util.List;

public interface ResolutionFilter {
    List<Size> filter(List<Size> supportedSizes, int rotationDegrees);
}

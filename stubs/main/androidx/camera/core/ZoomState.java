// Stands in for CameraX's androidx.camera.core.ZoomState (what camera-scan calls of it).
package androidx.camera.core;

public interface ZoomState {
    float getZoomRatio();

    float getMaxZoomRatio();

    float getMinZoomRatio();

    float getLinearZoom();
}

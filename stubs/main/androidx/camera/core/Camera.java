// Stands in for CameraX's androidx.camera.core.Camera (what camera-scan calls of it).
package androidx.camera.core;

public interface Camera {
    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}

// Stands in for CameraX's androidx.camera.core.ImageInfo (what zxing-lite calls of it).
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}

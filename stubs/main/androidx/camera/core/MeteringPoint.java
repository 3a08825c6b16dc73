// Stands in for CameraX's androidx.camera.core.MeteringPoint: a point of the picture, 0..1 on each axis.
package androidx.camera.core;

public class MeteringPoint {
    final float x;
    final float y;

    MeteringPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

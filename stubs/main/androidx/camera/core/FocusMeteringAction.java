// Stands in for CameraX's androidx.camera.core.FocusMeteringAction (what camera-scan calls of it).
package androidx.camera.core;

/**
 * Holds one point; CameraX's also keeps metering modes.
 */
public final class FocusMeteringAction {
    final MeteringPoint point;

    private FocusMeteringAction(MeteringPoint point) {
        this.point = point;
    }

    public static class Builder {
        private final MeteringPoint point;

        public Builder(MeteringPoint point) {
            this.point = point;
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(point);
        }
    }
}

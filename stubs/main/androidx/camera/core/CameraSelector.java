// Stands in for CameraX's androidx.camera.core.CameraSelector (what camera-scan calls of it).
package androidx.camera.core;

public final class CameraSelector {
    private CameraSelector() {
    }

    public static final class Builder {
        public Builder requireLensFacing(int lensFacing) {
            return this;
        }

        public CameraSelector build() {
            return new CameraSelector();
        }
    }
}

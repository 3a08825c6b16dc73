// Stands in for CameraX's androidx.camera.core.Preview (what camera-scan calls of it).
package androidx.camera.core;

import androidx.camera.core.resolutionselector.ResolutionSelector;

public class Preview extends UseCase {
    private Preview() {
    }

    /** The stand-in lens streams no preview, so the provider is not used. */
    public void setSurfaceProvider(SurfaceProvider provider) {
    }

    public interface SurfaceProvider {
    }

    public static final class Builder {
        public Builder setResolutionSelector(ResolutionSelector selector) {
            return this;
        }

        public Preview build() {
            return new Preview();
        }
    }
}

// Stands in for CameraX's androidx.camera.core.resolutionselector.ResolutionSelector. The stand-in
// lens sends frames at the size of the picture in front of it, so the choices are not used.
package androidx.camera.core.resolutionselector;

public final class ResolutionSelector {
    private ResolutionSelector() {
    }

    public static final class Builder {
        public Builder setAspectRatioStrategy(AspectRatioStrategy strategy) {
            return this;
        }

        public Builder setResolutionStrategy(ResolutionStrategy strategy) {
            return this;
        }

        public Builder setResolutionFilter(ResolutionFilter filter) {
            return this;
        }

        public ResolutionSelector build() {
            return new ResolutionSelector();
        }
    }
}

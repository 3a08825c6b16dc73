// Stands in for CameraX's androidx.camera.core.UseCase: the base of Preview and ImageAnalysis.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.util.Size;

public abstract class UseCase {
    volatile boolean bound;

    /** The size of the frames while bound to the stand-in lens with a picture in front of it, else null. */
    public ResolutionInfo getResolutionInfo() {
        Bitmap picture = StandInLens.picture();
        return bound && picture != null ? new ResolutionInfo(new Size(picture.getWidth(), picture.getHeight())) : null;
    }
}

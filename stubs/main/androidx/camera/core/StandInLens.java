// Stands in for the device camera behind CameraX: a lens with a picture in front of it (set with
// setPicture). Bound to a lifecycle owner, while the owner is started it hands the bound
// ImageAnalysis analyzer YUV_420_888 frames of that picture (the luminance of each pixel, over
// white where it is transparent, in the Y plane; flat chroma; rotation 0) on the analyzer's
// executor, one frame at a time, the next one 50 ms after the analyzer closes the last. With no
// picture it sends nothing.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

import androidx.concurrent.futures.ResolvableFuture;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class StandInLens implements Camera, CameraControl, CameraInfo, LifecycleEventObserver {
    /**
     * The zoom range is fixed at 1x to 4x here, whereas CameraX takes it from the device.
     */
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;
    private static final List<StandInLens> BOUND = new CopyOnWriteArrayList<>();
    private static volatile Bitmap picture;

    private final LifecycleOwner owner;
    private final UseCase[] useCases;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "stand-in lens");
        thread.setDaemon(true);
        return thread;
    });
    private final MutableLiveData<Integer> torch = new MutableLiveData<>(0);
    private final MutableLiveData<ZoomState> zoom = new MutableLiveData<>(new Zoom(MIN_ZOOM));
    private volatile boolean started;
    private volatile boolean frameOut;

    private StandInLens(LifecycleOwner owner, UseCase[] useCases) {
        this.owner = owner;
        this.useCases = useCases;
    }

    /** Puts a picture in front of the lens; null takes it away. */
    public static void setPicture(Bitmap bitmap) {
        picture = bitmap;
    }

    static Bitmap picture() {
        return picture;
    }

    /** Binds the use cases to the owner's lifecycle (on the main thread, as CameraX requires). */
    public static Camera bind(LifecycleOwner owner, UseCase... useCases) {
        // A new lens is made on every call, with no check of the calling thread or of use cases
        // already bound to another owner; CameraX throws in both cases.
        StandInLens lens = new StandInLens(owner, useCases);
        BOUND.add(lens);
        for (UseCase useCase : useCases) {
            useCase.bound = true;
        }
        owner.getLifecycle().addObserver(lens);
        lens.clock.scheduleWithFixedDelay(lens::sendFrame, 0, 50, TimeUnit.MILLISECONDS);
        return lens;
    }

    public static void unbindAll() {
        for (StandInLens lens : BOUND) {
            lens.unbind();
        }
    }

    private void unbind() {
        BOUND.remove(this);
        started = false;
        clock.shutdownNow();
        for (UseCase useCase : useCases) {
            useCase.bound = false;
        }
        owner.getLifecycle().removeObserver(this);
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            unbind();
        } else {
            started = source.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }
    }

    private void sendFrame() {
        Bitmap bitmap = picture;
        if (!started || bitmap == null || frameOut) {
            return;
        }
        for (UseCase useCase : useCases) {
            if (useCase instanceof ImageAnalysis && ((ImageAnalysis) useCase).analyzer != null) {
                ImageAnalysis.Analyzer analyzer = ((ImageAnalysis) useCase).analyzer;
                Frame frame = new Frame(bitmap);
                frameOut = true;
                ((ImageAnalysis) useCase).executor.execute(() -> analyzer.analyze(frame));
                return;
            }
        }
    }

    @Override
    public CameraControl getCameraControl() {
        return this;
    }

    @Override
    public CameraInfo getCameraInfo() {
        return this;
    }

    @Override
    public ListenableFuture<Void> enableTorch(boolean on) {
        // The torch state changes at once and the future never fails. setValue, which setZoomRatio
        // also uses, throws off the main thread, whereas CameraX takes these calls from any thread
        // and fails the future while the camera is not active.
        torch.setValue(on ? 1 : 0);
        return done(null);
    }

    @Override
    public ListenableFuture<Void> setZoomRatio(float ratio) {
        if (ratio < MIN_ZOOM || ratio > MAX_ZOOM) {
            return done(new IllegalArgumentException("zoom ratio " + ratio + " is out of range"));
        }
        zoom.setValue(new Zoom(ratio));
        return done(null);
    }

    @Override
    public ListenableFuture<Void> setLinearZoom(float linearZoom) {
        // The value maps linearly onto the ratio, so 0.5 gives 2.5. CameraX makes the crop width
        // linear instead, so 0.5 gives 1.6 on the same 1-to-4 range.
        return setZoomRatio(MIN_ZOOM + linearZoom * (MAX_ZOOM - MIN_ZOOM));
    }

    /** A picture is always in focus, so focusing finishes at once. */
    @Override
    public ListenableFuture<Void> startFocusAndMetering(FocusMeteringAction action) {
        return done(null);
    }

    @Override
    public LiveData<Integer> getTorchState() {
        return torch;
    }

    @Override
    public LiveData<ZoomState> getZoomState() {
        return zoom;
    }

    @Override
    public boolean hasFlashUnit() {
        // This is true for every lens, whereas CameraX reports whether the device has a flash.
        return true;
    }

    @Override
    public boolean isFocusMeteringSupported(FocusMeteringAction action) {
        // Any action is accepted, whereas CameraX checks the action against the focus and metering
        // regions the device supports.
        return true;
    }

    private static ListenableFuture<Void> done(Throwable failure) {
        ResolvableFuture<Void> future = ResolvableFuture.create();
        if (failure == null) {
            future.set(null);
        } else {
            future.setException(failure);
        }
        return future;
    }

    private static ImageProxy.PlaneProxy plane(byte[] bytes, int rowStride) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new ImageProxy.PlaneProxy() {
            @Override
            public int getRowStride() {
                return rowStride;
            }

            @Override
            public int getPixelStride() {
                return 1;
            }

            @Override
            public ByteBuffer getBuffer() {
                return buffer;
            }
        };
    }

    private static final class Zoom implements ZoomState {
        private final float ratio;

        Zoom(float ratio) {
            this.ratio = ratio;
        }

        @Override
        public float getZoomRatio() {
            return ratio;
        }

        @Override
        public float getMaxZoomRatio() {
            return MAX_ZOOM;
        }

        @Override
        public float getMinZoomRatio() {
            return MIN_ZOOM;
        }

        @Override
        public float getLinearZoom() {
            return (ratio - MIN_ZOOM) / (MAX_ZOOM - MIN_ZOOM);
        }
    }

    /** One YUV_420_888 frame of the picture; closing it lets the lens send the next. */
    private final class Frame implements ImageProxy {
        private final int width;
        private final int height;
        private final PlaneProxy[] planes;

        Frame(Bitmap bitmap) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            int[] argb = new int[width * height];
            bitmap.getPixels(argb, 0, width, 0, 0, width, height);
            byte[] luma = new byte[argb.length];
            for (int i = 0; i < argb.length; i++) {
                int c = argb[i];
                int y = (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
                int alpha = c >>> 24;
                luma[i] = (byte) ((y * alpha + 255 * (255 - alpha)) / 255); // transparent shows the white behind
            }
            byte[] chroma = new byte[(width / 2) * (height / 2)];
            Arrays.fill(chroma, (byte) 128);
            planes = new PlaneProxy[] {plane(luma, width), plane(chroma, width / 2), plane(chroma, width / 2)};
        }

        @Override
        public void close() {
            frameOut = false;
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            return planes;
        }

        @Override
        public ImageInfo getImageInfo() {
            return () -> 0;
        }

        /** No android.media.Image lies behind a picture. */
        @Override
        public Image getImage() {
            return null;
        }
    }
}

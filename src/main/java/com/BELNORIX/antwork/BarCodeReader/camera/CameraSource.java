// Stand-in for the device camera and its barcode decoding: neither can be had here. A started
// camera "sees" the code text that a test or the start hands to CameraSource.showCode and passes
// it on as read; the flash only records its mode.
package com.BELNORIX.antwork.BarCodeReader.camera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera of a barcode reader. Between start() and stop() it passes every code it sees to
 * its FrameListener.
 */
public class CameraSource {

    /**
     * Receives the text of each code the camera sees.
     */
    public interface FrameListener {
        void onCodeSeen(String rawValue);
    }

    private static final List<CameraSource> runningCameras = new ArrayList<>();

    private final FrameListener frameListener;
    private String flashMode = Camera.Parameters.FLASH_MODE_OFF;

    public CameraSource(FrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public void start() {
        synchronized (runningCameras) {
            if (!runningCameras.contains(this)) {
                runningCameras.add(this);
            }
        }
    }

    public void stop() {
        synchronized (runningCameras) {
            runningCameras.remove(this);
        }
    }

    /**
     * One of Camera.Parameters.FLASH_MODE_*, for example FLASH_MODE_TORCH or FLASH_MODE_OFF.
     */
    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
    }

    /**
     * Puts a code in front of every running camera. Returns false when no camera is running, so
     * nothing saw it.
     */
    public static boolean showCode(String rawValue) {
        List<CameraSource> cameras;
        synchronized (runningCameras) {
            cameras = new ArrayList<>(runningCameras);
        }
        for (CameraSource camera : cameras) {
            camera.frameListener.onCodeSeen(rawValue);
        }
        return !cameras.isEmpty();
    }
}

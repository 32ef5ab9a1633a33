package com.BELNORIX.antwork.BarCodeReader;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.BELNORIX.antwork.BarCodeReader.camera.CameraSource;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.List;

/**
 * Camera area of a scanning screen, placed in its layout as a child fragment. While resumed it
 * runs the camera, asking for the camera permission first (once; a refusal is reported to the
 * listener), and hands each code read to the listener unless scanning is paused. The picture
 * is the camera's own, so the area itself is plain black.
 */
public class BarcodeReader extends Fragment implements CameraSource.FrameListener {

    /**
     * Receives the results of the reader.
     */
    public interface BarcodeReaderListener {
        void onScanned(Barcode barcode);

        void onScannedMultiple(List<Barcode> barcodes);

        void onBitmapScanned(SparseArray<Barcode> sparseArray);

        void onScanError(String errorMessage);

        void onCameraPermissionDenied();
    }

    private static final int REQUEST_CODE_CAMERA_PERMISSION = 1;

    private BarcodeReaderListener listener;
    private CameraSource cameraSource;
    private boolean isScanningPaused = false;
    private boolean isPermissionRequested = false;

    public void setListener(BarcodeReaderListener listener) {
        this.listener = listener;
    }

    /**
     * The reader's camera, for the flash; null until the camera first starts.
     */
    public CameraSource getCameraSource() {
        return cameraSource;
    }

    /**
     * Codes read while paused are dropped.
     */
    public void pauseScanning() {
        isScanningPaused = true;
    }

    public void resumeScanning() {
        isScanningPaused = false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout cameraView = new FrameLayout(getContext());
        cameraView.setBackgroundColor(Color.BLACK);
        return cameraView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else if (!isPermissionRequested) {
            isPermissionRequested = true;
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onPause() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE_CAMERA_PERMISSION) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (isResumed()) {
                startCamera();
            }
        } else if (listener != null) {
            listener.onCameraPermissionDenied();
        }
    }

    /**
     * Called by the camera for each code it reads.
     */
    @Override
    public void onCodeSeen(String rawValue) {
        if (isScanningPaused || listener == null) {
            return;
        }
        Barcode barcode = new Barcode();
        barcode.rawValue = rawValue;
        listener.onScanned(barcode);
    }

    private void startCamera() {
        if (cameraSource == null) {
            cameraSource = new CameraSource(this);
        }
        cameraSource.start();
    }
}

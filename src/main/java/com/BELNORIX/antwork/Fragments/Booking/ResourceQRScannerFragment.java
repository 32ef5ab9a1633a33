/*
 * Runs a camera QR scanner screen that sends each decoded code, together with the selected space,
 * to the accesscontrol/CheckQRCode API. The BarcodeReader child fragment calls onScanned, which
 * moves to the main thread and hands the raw value to checkQRCode. That method drops codes while
 * qrScanLocked or the QR dialog flag is set, and the response handler lifts the lock after 3
 * seconds and holds off beacon checks for 15. onResume and onPause start and stop scanning and
 * tell the beacon service whether the scanner is showing, while a button in the custom action bar
 * toggles the torch.
 */
package com.BELNORIX.antwork.Fragments.Booking;

import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.BELNORIX.antwork.BarCodeReader.BarcodeReader;
import com.BELNORIX.antwork.BarCodeReader.camera.CameraSource;
import com.BELNORIX.antwork.DTOs.ResourceQRCode_BeaconDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.antwork.Services.AntworkBeaconService;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.google.android.gms.vision.barcode.Barcode;

import java.text.ParseException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceQRScannerFragment extends AntworkBaseFragment implements BarcodeReader.BarcodeReaderListener {
    private RelativeLayout rlBtnToggleFlash;
    private ImageView imgToggleFlash;
    private CameraSource cameraSource;

    private BarcodeReader barcodeReader;
    /**
     * True from the moment a code is sent until 3 seconds after its response arrives; scans in
     * between are ignored.
     */
    private boolean qrScanLocked = false;
    /**
     * Torch state as last requested by this fragment; it starts off and is never read back from
     * the camera.
     */
    private boolean isFlashOn = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.qr_code_scan));
        rootView = inflater.inflate(R.layout.fragment_resource_booking_qrscanner, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Initialize the action bar views.
        View customActionBar = getActivity().getActionBar().getCustomView();
        // The flash button lives in the activity's custom action bar, not in this fragment's
        // layout, so the action bar must have a custom view that contains these ids.
        rlBtnToggleFlash = customActionBar.findViewById(R.id.rlBtnToggleFlash);
        imgToggleFlash = customActionBar.findViewById(R.id.imgToggleFlash);

        // Requires the layout to declare a BarcodeReader fragment with id barcode_scanner;
        // registering this fragment as its listener routes scan results to onScanned.
        barcodeReader = (BarcodeReader) getChildFragmentManager().findFragmentById(R.id.barcode_scanner);
        barcodeReader.setListener(this);

        initFlashButton();
        // Clears any lock left over from an earlier view, so a recreated view can scan at once.
        qrScanLocked = false;
    }

    private void initFlashButton() {
        // Without a camera flash the button gets no listener and taps do nothing, but the icon is
        // still set to its off state below.
        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            rlBtnToggleFlash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleFlashButton();
                }
            });

        }

        setActionBarFlashIcon(false);
    }

    /**
     * Toggles the flash on/off and updates image in action bar.
     */
    private void toggleFlashButton() {
        // While the reader has no camera source, nothing happens and the stored torch state is not
        // flipped.
        CameraSource cameraSource = getCameraSource();
        if (cameraSource != null) {
            isFlashOn = !isFlashOn;
            String flashMode = (isFlashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            cameraSource.setFlashMode(flashMode);

            setActionBarFlashIcon(isFlashOn);
        }
    }

    private void setActionBarFlashIcon(boolean resourceOn) {
        if (resourceOn) {
            imgToggleFlash.setImageResource(R.drawable.ic_top_bar_no_flash);
        } else {
            imgToggleFlash.setImageResource(R.drawable.ic_top_bar_toggle_flash);
        }
    }

    /**
     * Locks/Stops the scanning for the specified time duration.
     *
     * @param durationMs Number of milli-seconds to stop scanning..
     */
    private void lockQRScanForMs(int durationMs) {
        // Locks the QR scanner camera for a period of time.
        barcodeReader.pauseScanning();
        // The Handler binds to the calling thread's looper, so resumeScanning runs on that thread
        // after durationMs; calling this from a thread without a looper throws.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                barcodeReader.resumeScanning();
            }
        }, durationMs);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this screen clears the QR dialog flag, so scans are accepted again, and
        // tells the beacon service that the scanner is in front.
        AntworkAppHelper.IS_QR_DIALOG_OPEN = false;
        AntworkBeaconService.isQRScannerVisible = true;
        if (barcodeReader != null) {
            barcodeReader.resumeScanning();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared when the screen pauses, so the beacon service stops treating the scanner as
        // visible as soon as it leaves the screen.
        AntworkBeaconService.isQRScannerVisible = false;
        if (barcodeReader != null) {
            barcodeReader.pauseScanning();
        }
    }

    private void checkQRCode(String code) {

        // Both gates must be open: a request in flight, a response less than 3 seconds old, or an
        // open QR dialog makes the code be dropped without a request.
        if(!qrScanLocked && !AntworkAppHelper.IS_QR_DIALOG_OPEN) {

            JSONObject jsonObject = APIHelper.getLoggedAPIParam(getContext());
            try {
                jsonObject.put("QRCode", code);
                jsonObject.put("SpaceId", AntworkAppHelper.getSelectedSpaceId(getContext()));
                AntworkApiHelper.CreateAntworkAPIRequest("accesscontrol/CheckQRCode", jsonObject, this, true, true, false, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO responseDTO) {

                        // The scan lock is lifted 3000 ms after the response whatever its outcome,
                        // so it spans from send time until the response time plus 3 s.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                qrScanLocked = false;
                            }
                        }, 3000L);
                        // Raises the shared beacon-check lock for 15000 ms. Every response
                        // schedules its own reset, so with two responses 10 s apart the lock drops
                        // at 15 s, not at 25 s.
                        AntworkAppHelper.IS_CHECKING_BEACON_LOCKED = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AntworkAppHelper.IS_CHECKING_BEACON_LOCKED = false;
                            }
                        }, 15000L);

                        if (AppHelper.isResponseSuccessful(responseDTO, getActivity(), false)) {

                            ResourceQRCode_BeaconDTO qrCode_beaconResponseObj = AppHelper.getObjectFromJson(responseDTO.getData(),ResourceQRCode_BeaconDTO.class);
                            try {
                                // Processing is skipped if the fragment has been detached by the
                                // time the response arrives.
                                if (getContext() != null)
                                    AntworkAppHelper.processQRCodeBeaconResponse(qrCode_beaconResponseObj, true, getActivity());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        else {
                            // Show error message if it was unsuccessful.
                            if (responseDTO != null && getContext() != null) {
                                // A null response shows nothing; otherwise the server's result
                                // text appears as a long toast.
                                Toast.makeText(getContext(), responseDTO.getResult(), Toast.LENGTH_LONG).show();
                            }
                        }
                        return null;
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Blocks further QR code checks until shortly after the response arrives.
            qrScanLocked = true;
        }
    }

    /**
     * Asks the reader for its camera source once and caches it; while the reader returns null,
     * each call asks again.
     */
    private CameraSource getCameraSource() {
        if (cameraSource == null) {
            cameraSource = barcodeReader.getCameraSource();

        }
        return cameraSource;
    }

    @Override
    public void onScanned(final Barcode barcode) {
        // Scan results may arrive off the main thread, so this post keeps checkQRCode and its
        // reads and writes of qrScanLocked on the UI thread. Null or empty raw values are ignored.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!AntworkAppHelper.isStringNullOrEmpty(barcode.rawValue)) {
                    checkQRCode(barcode.rawValue);
                }
            }
        });
    }


    @Override
    public void onCameraPermissionDenied() {
        // Without camera permission, the fragment removes itself by popping the back stack.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onScannedMultiple(List<Barcode> barcodes) {

    }

    @Override
    public void onBitmapScanned(SparseArray<Barcode> sparseArray) {
    }

    @Override
    public void onScanError(String s) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button pops this fragment, and the item is still passed to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                getFragmentManager().popBackStack();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Routes NFC and beacon launches. Without a stored login token, it sends the user to
 * GetStartedActivity and finishes. An NDEF-discovered intent has each message scanned for an
 * Estimote id record, and any id found is checked by device id. Any other intent passes the beacon
 * UUID, major and minor from its extras to checkBeacon, unless beacon checking is locked. In every
 * logged-in case, the left drawer is opened afterwards.
 */
package com.BELNORIX.antwork.Activities;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.estimote.sdk.DeviceId;

import java.nio.charset.Charset;

public class NFCRouterActivity extends Activity {
    /**
     * Returns the Estimote device ID carried in the message's "estimote.com:id" external-type
     * record, or null if there is none.
     */
    private static DeviceId findBeaconId(NdefMessage ndefMessage) {
        for (NdefRecord record : ndefMessage.getRecords()) {
            if (record.getTnf() == NdefRecord.TNF_EXTERNAL_TYPE
                    && "estimote.com:id".equals(new String(record.getType(), Charset.forName("ascii")))) {
                return DeviceId.fromBytes(record.getPayload());
            }
        }
        return null;
    }
    @Override
    protected void onResume() {
        super.onResume();

        if (AppHelper.getTokenUserLoggedIn(NFCRouterActivity.this) == null) {
            Intent getStartedIntent = new Intent(NFCRouterActivity.this, GetStartedActivity.class);

            startActivity(getStartedIntent);

            finish();

        } else {
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
                Parcelable[] rawNdefMessages = getIntent().getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

                if (rawNdefMessages != null) {
                    // Every message is scanned, so several messages can trigger several device-id
                    // checks.
                    for (int i = 0; i < rawNdefMessages.length; i++) {
                        DeviceId deviceId = findBeaconId((NdefMessage) rawNdefMessages[i]);
                        if (deviceId != null) {
                            // Strip the enclosing brackets from the device ID text
                            String deviceIdStr = deviceId.toString();
                            String beaconDeviceId = deviceIdStr.substring(1, deviceIdStr.length() - 1);
                            AntworkAppHelper.checkBeaconByDeviceId(NFCRouterActivity.this, beaconDeviceId);
                        }
                    }
                }
            } else if (!AntworkAppHelper.IS_CHECKING_BEACON_LOCKED) {
                Bundle extras = getIntent().getExtras();

                if (extras != null) {
                    String uniqueId = extras.getString("BeaconUUID");
                    // getInt returns 0 when the major or minor key is missing.
                    int major = extras.getInt("BeaconMajor");
                    int minor = extras.getInt("BeaconMinor");

                    AntworkAppHelper.checkBeacon(NFCRouterActivity.this, uniqueId, major, minor, false);
                }
            }

            // Runs after either branch, even when no beacon id or extras were found.
            AntworkAppHelper.initLeftDrawer(NFCRouterActivity.this);
        }
    }
}

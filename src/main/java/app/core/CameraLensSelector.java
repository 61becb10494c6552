/*
 * Reports which camera id to skip when camera "0" or "1" already faces the requested direction.
 * For back-facing (1) it inspects camera "0" and returns "1"; for front-facing (0) it inspects
 * camera "1" and returns "0". Null input, other facing values, missing facing metadata and a Do
 * Not Disturb exception all yield null.
 */
package app.core;

import android.hardware.camera2.CameraCharacteristics;
import android.util.Log;

import camera.CameraDevices;
import camerapipe.CameraIds;
import camerapipe.DoNotDisturbException;
import camerapipeimpl.DeviceMetadataImpl;
import util.Checks;

public abstract class CameraLensSelector {
    // Decides which camera id to skip for the requested lens facing.
    public static String selectCameraId(CameraDevices devices, Integer lensFacing) {
        Integer facing;
        // No requested facing means there is nothing to skip.
        if (lensFacing == null) {
            return null;
        }
        try {
            // Camera2 value 1 is LENS_FACING_BACK. If camera "0" is back-facing, the other id "1"
            // is reported.
            if (lensFacing.intValue() == CameraCharacteristics.LENS_FACING_BACK) {
                CameraIds.validate("0");
                DeviceMetadataImpl metadata = (DeviceMetadataImpl) CameraDevices.getMetadata(devices, "0");
                CameraCharacteristics.Key<Integer> LENS_FACING = CameraCharacteristics.LENS_FACING;
                Checks.checkValueNotNull("LENS_FACING", LENS_FACING);
                facing = (Integer) metadata.get(LENS_FACING);
                if (facing == null || facing.intValue() != CameraCharacteristics.LENS_FACING_BACK) {
                    return null;
                }
                return "1";
            }
            // Only back (1) and front (0) are handled; for example, LENS_FACING_EXTERNAL (2)
            // returns null.
            if (lensFacing.intValue() != CameraCharacteristics.LENS_FACING_FRONT) {
                return null;
            }
            CameraIds.validate("1");
            DeviceMetadataImpl metadata2 = (DeviceMetadataImpl) CameraDevices.getMetadata(devices, "1");
            CameraCharacteristics.Key<Integer> LENS_FACING2 = CameraCharacteristics.LENS_FACING;
            Checks.checkValueNotNull("LENS_FACING", LENS_FACING2);
            facing = (Integer) metadata2.get(LENS_FACING2);
            if (facing != null && facing.intValue() == CameraCharacteristics.LENS_FACING_FRONT) {
                return "0";
            }
            return null;
        } catch (DoNotDisturbException unused) {
            if (!CameraLog.isErrorLoggable()) {
                return null;
            }
            Log.e("CXCP", "Received Do Not Disturb exception while deciding camera id to skip. Please turn off Do Not Disturb mode");
            return null;
        }
    }
}

/*
 * Maps numeric device IDs to a left/right drawable pair and to a display name for each hearing-aid
 * model.
 */
package com.obvevex.hearingaid.utils;

import com.obvevex.hearingaid.Models.DeviceImage;
import com.obvevex.hearingaid.R;

public class DeviceUtils {

    /**
     * These ID codes are matched in both switches below; any other ID, including 3 to 5, falls to
     * the default cases.
     */
    public static final int RIC_OPTIMA = 6;
    public static final int RIC_PRIME = 7;

    public static final int RIC_OPTIMA_8 = 8;
    public static final int BTE_OPTIMA = 1;
    public static final int BTE_PRIME = 2;

    /**
     * The BTE IDs share the BTE images and RIC_OPTIMA and RIC_PRIME share the RIC images. An
     * unmatched ID also gets the RIC images, so a DeviceImage is always returned.
     */
    public static DeviceImage getDeviceImages(int deviceId) {

        switch (deviceId) {
            case BTE_OPTIMA:
            case BTE_PRIME:
                return new DeviceImage(R.drawable.bte_l, R.drawable.bte_r);
            case RIC_OPTIMA:
            case RIC_PRIME:
                return new DeviceImage(R.drawable.ric_l, R.drawable.ric_r);
            case RIC_OPTIMA_8:
                return new DeviceImage(R.drawable.ic_ric_8_left, R.drawable.ic_ric_8_right);
            default:
                return new DeviceImage(R.drawable.ric_l, R.drawable.ric_r);
        }
    }

    /**
     * Unlike getDeviceImages, an unmatched ID gets "Unknown Device" rather than a RIC fallback.
     */
    public static String getDeviceName(int deviceId) {

        switch (deviceId) {
            case BTE_OPTIMA:
                return "BTE Optima";
            case BTE_PRIME:
                return "BTE Prime";
            case RIC_OPTIMA:
                return "RIC Optima 16";
            case RIC_PRIME:
                return "RIC Prime";
            case RIC_OPTIMA_8:
                return "RIC Prime 8";
            default:
                return "Unknown Device";
        }

    }

}

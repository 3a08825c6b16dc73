/*
 * Gson turns the fitting body into nested objects. Data holds the per-ear curve in PatientDetails
 * and the per-ear device arrays in dataLeft and dataRight. Each side has a fitting_data byte array
 * and a list of mode_data entries, and each entry's own "data" is also a byte array. Gson reads
 * each byte array from a JSON array of numbers, one byte per element.
 */
package com.obvevex.hearingaid.remotefitting.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of GET app/profile as the BTE screen and the fitting curve read it (RICPatientData reads
 * the same body).
 */
public class PatientFittingHistory {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("patientDetails")
        private PatientDetails patientDetails;
        @SerializedName("dataLeft")
        private DeviceData dataLeft;
        @SerializedName("dataRight")
        private DeviceData dataRight;

        public PatientDetails getPatientDetails() {
            return patientDetails;
        }

        public DeviceData getDataLeft() {
            return dataLeft;
        }

        public DeviceData getDataRight() {
            return dataRight;
        }
    }

    public static class DeviceData {
        @SerializedName("fitting_data")
        private byte[] fitting_data;
        /**
         * Entries keep their JSON order; CustomizeBleTest expects the last entry's data to end up
         * on the aid after a fitting request.
         */
        @SerializedName("mode_data")
        private List<ModeData> mode_data;

        public byte[] getFitting_data() {
            return fitting_data;
        }

        public List<ModeData> getMode_data() {
            return mode_data;
        }
    }

    public static class ModeData {
        @SerializedName("data")
        private byte[] data;

        /**
         * The getter name differs from the field: it returns the entry's "data" array.
         */
        public byte[] getModeData() {
            return data;
        }
    }

    /**
     * The fitting curve: seven points an ear (1 to 6 and 8).
     */
    public static class PatientDetails {
        private int lf1, lf2, lf3, lf4, lf5, lf6, lf8;
        private int rf1, rf2, rf3, rf4, rf5, rf6, rf8;

        public int getLf1() { return lf1; }
        public int getLf2() { return lf2; }
        public int getLf3() { return lf3; }
        public int getLf4() { return lf4; }
        public int getLf5() { return lf5; }
        public int getLf6() { return lf6; }
        public int getLf8() { return lf8; }
        public int getRf1() { return rf1; }
        public int getRf2() { return rf2; }
        public int getRf3() { return rf3; }
        public int getRf4() { return rf4; }
        public int getRf5() { return rf5; }
        public int getRf6() { return rf6; }
        public int getRf8() { return rf8; }
    }
}

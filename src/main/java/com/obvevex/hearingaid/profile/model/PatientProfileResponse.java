/*
 * Gson fills this object from the patient-profile JSON. The top-level "data" object becomes Data,
 * and each Data field is read from the snake_case key named in its @SerializedName. The nested
 * "left_fitted_device" object becomes a FittedDevice that carries only device_type. Callers read
 * the values through the getters after parsing.
 */
package com.obvevex.hearingaid.profile.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of GET app/patient: the patient's profile under "data".
 */
public class PatientProfileResponse {

    /**
     * This is null when the body has no "data" key, because Gson leaves fields with no matching
     * key at their default.
     */
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("first_name")
        private String firstName;
        @SerializedName("last_name")
        private String lastName;
        @SerializedName("phone")
        private String phone;
        @SerializedName("email")
        private String email;
        /**
         * A missing numeric key stays 0 after Gson parsing, so 0 here can also mean the key was
         * absent.
         */
        @SerializedName("gender")
        private int gender;
        /**
         * yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
         */
        @SerializedName("dob")
        private String dob;
        @SerializedName("address")
        private String address;
        @SerializedName("type_of_loss")
        private int typeOfLoss;
        @SerializedName("level_of_loss")
        private int levelOfLoss;
        @SerializedName("patient_uid")
        private String patientUid;
        /**
         * Only the left ear's fitted device is mapped; Gson skips JSON keys that have no matching
         * field.
         */
        @SerializedName("left_fitted_device")
        private FittedDevice leftFittedDevice;

        /**
         * A Data built with this constructor has no first or last name, patient uid or fitted
         * device, so those getters return null for it.
         */
        public Data(String phone, String email, String dob, int gender, String address, int typeOfLoss, int levelOfLoss) {
            this.phone = phone;
            this.email = email;
            this.dob = dob;
            this.gender = gender;
            this.address = address;
            this.typeOfLoss = typeOfLoss;
            this.levelOfLoss = levelOfLoss;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public int getGender() {
            return gender;
        }

        public String getDob() {
            return dob;
        }

        public String getAddress() {
            return address;
        }

        public int getTypeOfLoss() {
            return typeOfLoss;
        }

        public int getLevelOfLoss() {
            return levelOfLoss;
        }

        public String getPatientUid() {
            return patientUid;
        }

        public FittedDevice getLeftFittedDevice() {
            return leftFittedDevice;
        }
    }

    /**
     * The object under "left_fitted_device"; device_type reads 0 when that key is absent.
     */
    public static class FittedDevice {
        @SerializedName("device_type")
        private int device_type;

        public int getDevice_type() {
            return device_type;
        }
    }
}

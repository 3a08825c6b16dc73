/*
 * Gson model of a response envelope with status, code and message, plus a data payload holding
 * left and right device settings. Gson fills the fields by reflection using the SerializedName
 * keys, so renaming a Java field keeps parsing intact, but changing a key string changes which
 * JSON property is read. Keys missing from the JSON leave ints at 0 and strings, objects, lists
 * and arrays at null, so callers must null-check data, dataLeft, dataRight and their lists.
 * Accessors return the stored references directly.
 */
package com.obvevex.hearingaid.remotefitting.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RICPatientData {

    /**
     * Plain int fields, so an absent key reads as 0 and cannot be told apart from an explicit 0.
     */
    @SerializedName("status")
    private int status;
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    /**
     * Null when the key is absent or holds JSON null.
     */
    @SerializedName("data")
    private Data data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Groups the patient details with one DeviceData per side; either side is null when its key is
     * missing from the JSON.
     */
    public static class Data {

        /**
         * Mapped to a class with no fields, so Gson skips every property inside the patientDetails
         * object.
         */
        @SerializedName("patientDetails")
        private PatientDetails patientDetails;
        @SerializedName("dataLeft")
        private DeviceData dataLeft;
        @SerializedName("dataRight")
        private DeviceData dataRight;

        public DeviceData getDataLeft() {
            return dataLeft;
        }

        public void setDataLeft(DeviceData dataLeft) {
            this.dataLeft = dataLeft;
        }

        public DeviceData getDataRight() {
            return dataRight;
        }

        public void setDataRight(DeviceData dataRight) {
            this.dataRight = dataRight;
        }

        public PatientDetails getPatientDetails() {
            return patientDetails;
        }

        public void setPatientDetails(PatientDetails patientDetails) {
            this.patientDetails = patientDetails;
        }
    }

    /**
     * Stored settings of one device for one side. Its setting fields share JSON keys with
     * ModeData, so the same names appear at device level and again for each mode.
     */
    public static class DeviceData {

        /**
         * _id and __v are tied to id and version only through their SerializedName values.
         */
        @SerializedName("_id")
        private String id;
        @SerializedName("device_name")
        private String deviceName;
        @SerializedName("device_id")
        private String deviceId;
        /**
         * Type, channel, side and tube arrive as integer codes, and this class has no mapping from
         * them to named values.
         */
        @SerializedName("device_type")
        private int deviceType;
        @SerializedName("device_channel")
        private int deviceChannel;
        @SerializedName("device_side")
        private int deviceSide;
        @SerializedName("device_tube")
        private int deviceTube;
        @SerializedName("created_by")
        private String createdBy;
        @SerializedName("patient_id")
        private String patientId;
        /**
         * These are int fields, so a JSON number with a fraction, such as 3.5, makes Gson fail the
         * whole parse rather than round it.
         */
        @SerializedName("master_gain")
        private int masterGain;
        @SerializedName("wind_noise_reduction")
        private int windNoiseReduction;
        @SerializedName("self_speech_reduction")
        private int selfSpeechReduction;
        @SerializedName("loudness_compression")
        private int loudnessCompression;
        @SerializedName("sharpness")
        private int sharpness;
        @SerializedName("noise_reduction")
        private int noiseReduction;
        @SerializedName("mode_type")
        private int modeType;
        /**
         * Typed as List<Object>, so Gson builds the elements generically: JSON objects become
         * maps, numbers become Double and arrays become lists. Callers must cast each element.
         */
        @SerializedName("fitting_data")
        private List<Object> fittingData;
        /**
         * Each entry is parsed into ModeData; an empty JSON array gives an empty list, and an
         * absent key gives null.
         */
        @SerializedName("mode_data")
        private List<ModeData> modeData;
        @SerializedName("remarks")
        private String remarks;
        /**
         * Timestamps are kept as the raw JSON strings; nothing here parses them.
         */
        @SerializedName("createdAt")
        private String createdAt;
        @SerializedName("updatedAt")
        private String updatedAt;
        @SerializedName("__v")
        private int version;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(int deviceType) {
            this.deviceType = deviceType;
        }

        public int getDeviceChannel() {
            return deviceChannel;
        }

        public void setDeviceChannel(int deviceChannel) {
            this.deviceChannel = deviceChannel;
        }

        public int getDeviceSide() {
            return deviceSide;
        }

        public void setDeviceSide(int deviceSide) {
            this.deviceSide = deviceSide;
        }

        public int getDeviceTube() {
            return deviceTube;
        }

        public void setDeviceTube(int deviceTube) {
            this.deviceTube = deviceTube;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
        }

        public String getPatientId() {
            return patientId;
        }

        public void setPatientId(String patientId) {
            this.patientId = patientId;
        }

        public int getMasterGain() {
            return masterGain;
        }

        public void setMasterGain(int masterGain) {
            this.masterGain = masterGain;
        }

        public int getWindNoiseReduction() {
            return windNoiseReduction;
        }

        public void setWindNoiseReduction(int windNoiseReduction) {
            this.windNoiseReduction = windNoiseReduction;
        }

        public int getSelfSpeechReduction() {
            return selfSpeechReduction;
        }

        public void setSelfSpeechReduction(int selfSpeechReduction) {
            this.selfSpeechReduction = selfSpeechReduction;
        }

        public int getLoudnessCompression() {
            return loudnessCompression;
        }

        public void setLoudnessCompression(int loudnessCompression) {
            this.loudnessCompression = loudnessCompression;
        }

        public int getSharpness() {
            return sharpness;
        }

        public void setSharpness(int sharpness) {
            this.sharpness = sharpness;
        }

        public int getNoiseReduction() {
            return noiseReduction;
        }

        public void setNoiseReduction(int noiseReduction) {
            this.noiseReduction = noiseReduction;
        }

        public int getModeType() {
            return modeType;
        }

        public void setModeType(int modeType) {
            this.modeType = modeType;
        }

        /**
         * Returns the stored list itself, so changes made by the caller alter this model.
         */
        public List<Object> getFittingData() {
            return fittingData;
        }

        public void setFittingData(List<Object> fittingData) {
            this.fittingData = fittingData;
        }

        public List<ModeData> getModeData() {
            return modeData;
        }

        public void setModeData(List<ModeData> modeData) {
            this.modeData = modeData;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public void setUpdatedAt(String updatedAt) {
            this.updatedAt = updatedAt;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }
    /**
     * Settings of one mode: its own copy of the gain and reduction values plus eq values, feedback
     * cancellation and mpo value.
     */
    public static class ModeData {

        /**
         * Parsed generically like fittingData, into maps, Doubles and lists.
         */
        @SerializedName("data")
        private List<Object> data;
        @SerializedName("_id")
        private String id;
        @SerializedName("master_gain")
        private int masterGain;
        @SerializedName("wind_noise_reduction")
        private int windNoiseReduction;
        @SerializedName("self_speech_reduction")
        private int selfSpeechReduction;
        @SerializedName("loudness_compression")
        private int loudnessCompression;
        @SerializedName("sharpness")
        private int sharpness;
        @SerializedName("noise_reduction")
        private int noiseReduction;
        @SerializedName("mode_type")
        private int modeType;
        /**
         * A JSON array of whole numbers becomes an int array of the same length, so [2, 0, -1]
         * gives length 3.
         */
        @SerializedName("eq_values")
        private int[] eqValues;
        @SerializedName("feedback_cancellation")
        private int feedbackCancellation;
        @SerializedName("mpo_value")
        private int mpoValue;

        public List<Object> getData() {
            return data;
        }

        public void setData(List<Object> data) {
            this.data = data;
        }

        public int getMasterGain() {
            return masterGain;
        }

        public void setMasterGain(int masterGain) {
            this.masterGain = masterGain;
        }

        public int getWindNoiseReduction() {
            return windNoiseReduction;
        }

        public void setWindNoiseReduction(int windNoiseReduction) {
            this.windNoiseReduction = windNoiseReduction;
        }

        public int getSelfSpeechReduction() {
            return selfSpeechReduction;
        }

        public void setSelfSpeechReduction(int selfSpeechReduction) {
            this.selfSpeechReduction = selfSpeechReduction;
        }

        public int getLoudnessCompression() {
            return loudnessCompression;
        }

        public void setLoudnessCompression(int loudnessCompression) {
            this.loudnessCompression = loudnessCompression;
        }

        public int getSharpness() {
            return sharpness;
        }

        public void setSharpness(int sharpness) {
            this.sharpness = sharpness;
        }

        public int getNoiseReduction() {
            return noiseReduction;
        }

        public void setNoiseReduction(int noiseReduction) {
            this.noiseReduction = noiseReduction;
        }

        public int getModeType() {
            return modeType;
        }

        public void setModeType(int modeType) {
            this.modeType = modeType;
        }

        /**
         * Hands out the stored array itself, so writes into it change this object.
         */
        public int[] getEqValues() {
            return eqValues;
        }

        public void setEqValues(int[] eqValues) {
            this.eqValues = eqValues;
        }

        public int getFeedbackCancellation() {
            return feedbackCancellation;
        }

        public void setFeedbackCancellation(int feedbackCancellation) {
            this.feedbackCancellation = feedbackCancellation;
        }

        public int getMpoValue() {
            return mpoValue;
        }

        public void setMpoValue(int mpoValue) {
            this.mpoValue = mpoValue;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
    /**
     * With no fields, the only thing this keeps from patientDetails is whether the key held a
     * non-null object.
     */
    public static class PatientDetails {

    }
}

package com.obvevex.hearingaid;

/**
 * The chosen left and right aid addresses, set by the list screen and read by the other screens,
 * and the GATT service and characteristic UUIDs of the aids.
 */
public class Constants {
    public static String ha_l_address;
    public static String ha_r_address;

    // BTE Prime: one characteristic holds the whole EQ array, read and written as a block.
    public static final String service_uuid_eq = "0000fe10-0000-1000-8000-00805f9b34fb";
    public static final String char_uuid_eq = "0000fe11-0000-1000-8000-00805f9b34fb";

    // RIC aids: commands go to the write characteristic, replies come on the notify characteristic.
    public static final String ric_service_uuid_eq = "0000fe20-0000-1000-8000-00805f9b34fb";
    public static final String ric_write_char_uuid_eq = "0000fe21-0000-1000-8000-00805f9b34fb";
    public static final String ric_notify_char_uuid_eq = "0000fe22-0000-1000-8000-00805f9b34fb";

    // The RIC Prime 8 screen uses both names for the same service and characteristics.
    public static final String ric8_service_uuid_eq = ric_service_uuid_eq;
    public static final String ric8_write_char_uuid_eq = ric_write_char_uuid_eq;
    public static final String ric8_notify_char_uuid_eq = ric_notify_char_uuid_eq;
}

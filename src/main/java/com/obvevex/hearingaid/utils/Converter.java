/*
 * Formats ints and command strings as space-separated hexadecimal text.
 */
package com.obvevex.hearingaid.utils;

public class Converter {


    /**
     * Each value's absolute value becomes at least two uppercase hex digits plus a space, and trim
     * drops the last space. For example, {10, -255} gives "0A FF", and 300 gives "12C". An empty
     * array gives "".
     */
    public static String bytesToHexString(int[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int b : bytes) {
            sb.append(String.format("%02X ", Math.abs(b)));
        }
        return sb.toString().trim();
    }

    /**
     * mainByte is 01 when isLeft and 02 otherwise; sideByte is 01 for type 0, 02 for type 1 and 03
     * for any other type. For example, isLeft=false, type=1, data "AA" gives "8B 0A 02 02 AA".
     */
    public static String buildWritableData(boolean isLeft, String data, int type) {
        String header = "8B 0A";
        String mainByte = isLeft ? "01" : "02";
        String sideByte = (type == 0) ? "01" : (type == 1) ? "02" : "03";
        return String.format("%s %s %s %s", header, mainByte, sideByte, data);
    }

}

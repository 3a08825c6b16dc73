// Stands in for the wandersnail commons StringUtils: byte arrays as upper-case hex text.
package cn.wandersnail.commons.util;

public class StringUtils {
    /** {0x82, 0x0A} with " " gives "82 0A"; null gives "". */
    public static String toHex(byte[] bytes, String separator) {
        StringBuilder sb = new StringBuilder();
        if (bytes == null) {
            return "";
        }
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}

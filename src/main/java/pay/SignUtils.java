/*
 * Signing helpers: the entries of a map sorted by name, and a 32-character MD5 hex digest of UTF-8
 * text.
 */
package pay;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SignUtils {

    //按参数名排序
    public static List<Map.Entry<String, String>> sortByKey(Map<String, String> map) {
        List<Map.Entry<String, String>> entries = new ArrayList<>(map.entrySet());
        // Keys sort by String order, so uppercase names come before lowercase ones.
        entries.sort(Map.Entry.comparingByKey());
        return entries;
    }

    //小写十六进制MD5
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // %02x prints a byte unsigned with a leading zero, e.g. -16 becomes f0 and 5
                // becomes 05.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * MD5 of a stream as lowercase hex, or null when reading fails; hex is also used by CryptoUtils
 * for its hex output.
 */
package cn.uc.gamesdk.lib.util.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Hash {

    /**
     * 流内容的MD5(十六进制)，读取失败时返回null
     */
    public static String md5(InputStream in) {
        // Reads in 4096-byte chunks until end of stream; the stream is not closed here.
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            return hex(digest.digest());
        } catch (IOException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a signed byte into 0..255, so (byte) -1 gives "ff"; two
            // digits per byte make a 16-byte MD5 32 characters long.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

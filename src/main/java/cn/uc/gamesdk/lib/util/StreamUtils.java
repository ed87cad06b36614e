/*
 * Reads to end of stream in 4096-byte chunks, then decodes all bytes as UTF-8 at once, so a
 * multi-byte character split across chunks still decodes correctly. The stream is not closed here.
 */
package cn.uc.gamesdk.lib.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /**
     * 把流中的内容按UTF-8读成字符串
     */
    public static String decode(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}

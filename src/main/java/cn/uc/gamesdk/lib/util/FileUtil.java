/*
 * Writes a string to a file as UTF-8, creating missing parent directories and replacing any
 * existing content. It returns true on success and false, after logging, on IOException.
 */
package cn.uc.gamesdk.lib.util;

import cn.uc.gamesdk.lib.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public static boolean writeString(String path, String content) {
        FileOutputStream out = null;
        try {
            File file = new File(path);
            // The result of mkdirs is ignored; if the directory cannot be made, opening the stream
            // throws and the method returns false.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            Logger.error("FileUtil", "writeString", path, e);
            return false;
        } finally {
            // The stream is closed on every path; a failed close is logged but does not change the
            // result already chosen.
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                Logger.error("FileUtil", "writeString", "关闭文件流时出现异常");
            }
        }
    }
}

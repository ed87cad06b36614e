/*
 * Records each reported stats code in a shared in-memory list, in call order with duplicates kept,
 * and logs it at debug level.
 */
package cn.uc.gamesdk.lib.log;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计上报：记下发生的统计码，等待上传
 */
public class StatsReporter {
    public static final List<String> codes = new ArrayList<String>();

    public static synchronized void report(String code) {
        codes.add(code);
        Logger.debug("StatsReporter", "report", code);
    }
}

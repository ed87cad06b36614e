/*
 * A shared list of third-party login entries. add appends without checking for duplicates or null.
 */
package cn.uc.gamesdk.core.view.widget.config;

import java.util.ArrayList;
import java.util.List;

public class ThirdPartyLoginConfig {
    public static final List<ThirdPartyInfo> thirdPartyList = new ArrayList<ThirdPartyInfo>();

    public static void add(ThirdPartyInfo info) {
        thirdPartyList.add(info);
    }
}

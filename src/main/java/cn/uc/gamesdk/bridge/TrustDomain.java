/*
 * Two shared lists of domain strings, created once and declared final, so any update has to change
 * their contents in place.
 */
package cn.uc.gamesdk.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * system.config 下发的可信域名和可信下载域名
 */
public class TrustDomain {
    public static final List<String> trustDomainList = new ArrayList<String>();
    public static final List<String> trustDownloadDomainList = new ArrayList<String>();
}

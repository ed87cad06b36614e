/*
 * Checks how SystemConfigCtrl picks and applies its system config: from a bundled file, from a
 * cache file that counts only when its MD5 matches the one SystemInfo stored, or from the server's
 * system.config reply, which is then written back to the cache. The cache helper writes the file
 * and the stored MD5 together, so one call sets up each case before initSystemConfigFromLocal
 * runs. Config lands in static holders such as HostConfig, TrustDomain, GlobalVars and
 * SecurityKeyStore, so each test reads those holders after the call instead of a return value.
 */
package cn.uc.gamesdk.core.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.SdkTestCase;
import cn.uc.gamesdk.bridge.TrustDomain;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.info.SystemInfo;
import cn.uc.gamesdk.lib.net.HostConfig;
import cn.uc.gamesdk.lib.util.FileUtil;
import cn.uc.gamesdk.lib.util.crypto.Hash;
import cn.uc.gamesdk.lib.util.crypto.SecurityKeyStore;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;

public class SystemConfigCtrlTest extends SdkTestCase {
    /**
     * Cache text that points ucid at cached.example with an api limit of 45 and 5 and carries no
     * securityKey, so applying it shows both the new values and the stored key being cleared.
     */
    private static final String CACHED = "{\"host\":[{\"scope\":\"ucid\",\"url\":\"http://cached.example\"}],"
            + "\"trustDomain\":[\"cached.example\"],\"apiLimitPeriod\":45,\"apiLimitCount\":5}";

    /** The cache's path is fixed when SystemConfigCtrl loads, in the files dir of that time. */
    private String cachePath() throws Exception {
        // get(null) reads a static field, and setAccessible lets the read go through whatever the
        // field's access.
        Field path = SystemConfigCtrl.class.getDeclaredField("SYSTEM_CONFIG_FILE_PATH");
        path.setAccessible(true);
        return (String) path.get(null);
    }

    /**
     * Writes the cache and sets SystemInfo's config MD5 to the text's UTF-8 hash or to "other";
     * for example cache(CACHED, false) leaves a file whose hash differs from "other", so the local
     * load should skip it.
     */
    private void cache(String text, boolean md5Matches) throws Exception {
        FileUtil.writeString(cachePath(), text);
        SystemInfo.setConfigMd5(md5Matches ? Hash.md5(new ByteArrayInputStream(text.getBytes("UTF-8"))) : "other");
    }

    @Test
    public void localAppliesBundledFile() {
        // Set to true first so the assertion at the end shows that the local load does not clear
        // it.
        GlobalVars.initSucceeded = true;
        SystemConfigCtrl.initSystemConfigFromLocal();
        assertEquals("http://ucid.example/api", HostConfig.getUrl("ucid"));
        assertEquals(Arrays.asList("game.example"), TrustDomain.trustDomainList);
        assertEquals(Arrays.asList("downloads.example"), TrustDomain.trustDownloadDomainList);
        assertEquals(60, SystemInfo.getUserAliveInterval());
        // Only the prefix of the bundled key is checked.
        assertTrue(SecurityKeyStore.getKey().startsWith("MIGf"));
        assertTrue(GlobalVars.initSucceeded);
    }

    @Test
    public void localUsesCacheOnlyWhenItsMd5Matches() throws Exception {
        cache(CACHED, true);
        SystemConfigCtrl.initSystemConfigFromLocal();
        assertEquals("http://cached.example", HostConfig.getUrl("ucid"));
        assertEquals(45, GlobalVars.apiLimitPeriod);
        assertEquals(5, GlobalVars.apiLimitCount);
        // a cache with no security key resets the stored one
        assertEquals(null, SecurityKeyStore.getKey());

        // This load runs after the cached config was applied, so a ucid URL back at the bundled
        // value shows that a mismatched MD5 makes the load use the bundled file rather than keep
        // the cache's values.
        cache(CACHED, false);
        SystemConfigCtrl.initSystemConfigFromLocal();
        assertEquals("http://ucid.example/api", HostConfig.getUrl("ucid"));
    }

    @Test
    public void brokenLocalFileFailsInit() throws Exception {
        GlobalVars.initSucceeded = true;
        // The MD5 matches, so the load tries the unparsable text, and its failure shows up as
        // initSucceeded turning false.
        cache("{broken", true);
        SystemConfigCtrl.initSystemConfigFromLocal();
        assertFalse(GlobalVars.initSucceeded);
    }

    @Test
    public void remoteConfigIsAppliedAndCached() throws Exception {
        loadConfig();
        assertTrue(SystemInfo.hasSi());
        assertEquals(server.url, HostConfig.getUrl("ucid"));
        // The stored config MD5 appearing marks the cache as written; without this wait the local
        // load below could read the file before the reply is in it.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return SystemInfo.getConfigMd5() != null;
            }
        });
        // With the hosts cleared, the server URL seen next can only come from the cache file.
        HostConfig.clear();
        SystemConfigCtrl.initSystemConfigFromLocal();
        assertEquals(server.url, HostConfig.getUrl("ucid"));
        assertEquals(Arrays.asList("127.0.0.1"), TrustDomain.trustDomainList);
        // The first system.config request must carry a debug flag equal to GlobalVars.debugMode.
        assertTrue(server.received("system.config").get(0).getBoolean("debug") == GlobalVars.debugMode);
    }

    @Test
    public void waitReturnsOnceAsyncRequestBringsSi() {
        SystemConfigCtrl.initSystemConfigFromLocal();
        // The wait starts after the async request and must report true once that request has
        // brought an si.
        SystemConfigCtrl.loadSystemConfigAsync();
        assertTrue(SystemConfigCtrl.waitSystemConfigResult());
    }

    @Test
    public void remoteConfigWithoutDataThrowsOnNoThread() throws Exception {
        // One-slot array so the anonymous handler can record a throwable from any thread.
        final Throwable[] uncaught = new Throwable[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable e) {
                uncaught[0] = e;
            }
        });
        try {
            server.configHasData = false;
            SystemConfigCtrl.requestSystemConfig();
            // Joins every thread named writeToLocalFile, so an exception in it reaches the handler
            // before the assertions; if no such thread is running, nothing is joined.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("writeToLocalFile")) {
                    thread.join();
                }
            }
        } finally {
            // Puts the previous default handler back even when the request throws, so later tests
            // keep their own.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The reply without data must neither make any thread fail nor leave an si behind.
        assertEquals(null, uncaught[0]);
        assertFalse(SystemInfo.hasSi());
    }

    @Test
    public void serverDownLeavesSiAbsent() {
        // With the server stopped the request fails, and no si may be left.
        server.stop();
        SystemConfigCtrl.requestSystemConfig();
        assertFalse(SystemInfo.hasSi());
        // not pending: the wait asks once more and returns without blocking
        assertFalse(SystemConfigCtrl.waitSystemConfigResult());
    }
}

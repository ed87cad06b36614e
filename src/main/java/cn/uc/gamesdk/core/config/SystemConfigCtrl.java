/*
 * Fetches the SDK's system configuration from the server's "system.config" endpoint, or on
 * start-up reads it from a cached JSON file or bundled assets, and spreads its values over many
 * global settings holders. A successful server reply is cached to internal storage on a background
 * thread, and the cached file's MD5 is stored so a later start can tell whether the file is still
 * the one it wrote. Both the server path and the local path end in setSystemConfig, which runs the
 * parsers in a fixed order and ends by storing the "si" value. A static request state, a lock
 * object and a one-shot callback let waitSystemConfigResult block a caller until an asynchronous
 * request started by loadSystemConfigAsync has finished.
 */
package cn.uc.gamesdk.core.config;

import android.text.TextUtils;

import cn.uc.gamesdk.bridge.TrustDomain;
import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.core.account.PasswordUpdateConfig;
import cn.uc.gamesdk.core.config.state.GameStateManager;
import cn.uc.gamesdk.core.config.state.PageStack;
import cn.uc.gamesdk.core.config.state.ProjectManager;
import cn.uc.gamesdk.core.msg.tips.MsgTipsConfig;
import cn.uc.gamesdk.core.settings.FloatButtonSettings;
import cn.uc.gamesdk.core.settings.LoginUiSettings;
import cn.uc.gamesdk.core.view.tips.LoginTips;
import cn.uc.gamesdk.core.view.widget.config.ThirdPartyInfo;
import cn.uc.gamesdk.core.view.widget.config.ThirdPartyLoginConfig;
import cn.uc.gamesdk.core.view.widget.exdialog.ExitDialogManager;
import cn.uc.gamesdk.core.view.widget.exdialog.data.ExitDialogData;
import cn.uc.gamesdk.lib.app.ToastUtils;
import cn.uc.gamesdk.lib.config.SwitchConfig;
import cn.uc.gamesdk.lib.config.SystemConfig;
import cn.uc.gamesdk.lib.config.UrlAppendParams;
import cn.uc.gamesdk.lib.consts.UCLoginFaceType;
import cn.uc.gamesdk.lib.global.GlobalVars;
import cn.uc.gamesdk.lib.global.UniversalCallback;
import cn.uc.gamesdk.lib.info.ProcessStartFlag;
import cn.uc.gamesdk.lib.info.SystemInfo;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.log.StatsReporter;
import cn.uc.gamesdk.lib.net.HostConfig;
import cn.uc.gamesdk.lib.net.Response;
import cn.uc.gamesdk.lib.net.ServerApi;
import cn.uc.gamesdk.lib.net.request.SystemConfigRequest;
import cn.uc.gamesdk.lib.project.model.ProjectInfo;
import cn.uc.gamesdk.lib.util.FileUtil;
import cn.uc.gamesdk.lib.util.StreamUtils;
import cn.uc.gamesdk.lib.util.StringUtils;
import cn.uc.gamesdk.lib.util.crypto.Hash;
import cn.uc.gamesdk.lib.util.crypto.SecurityKeyStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主接口文件请求控制
 *
 */
public class SystemConfigCtrl {

    private static final String TAG = "SystemConfigCtrl";
    /** 未开始请求 */
    private static final int STATE_IDLE = 0;
    /** 正在请求中 */
    private static final int STATE_REQUESTING = 1;
    /** 请求完毕(无论成功/失败) */
    private static final int STATE_DONE = 2;
    /**
     * Name of the cached copy in internal storage and also the file name looked up under the asset
     * folders by readLocalFile.
     */
    private static final String SYSTEM_CONFIG_FILE_NAME = "uc_systemConfig.json";
    /**
     * Built during class initialization, so GlobalVars.context must already be set when this class
     * is first used.
     */
    private static final String SYSTEM_CONFIG_FILE_PATH = GlobalVars.context
            .getFilesDir().getAbsolutePath()
            + File.separator
            + SYSTEM_CONFIG_FILE_NAME;
    /**
     * Asset path template whose %s readLocalFile fills with either "ui/<version>/conf" or
     * "config", giving for example "ucgamesdk/config/uc_systemConfig.json".
     */
    private static final String SYSTEM_CONFIG_PATH_FORMAT = "ucgamesdk"
            + File.separator + "%s" + File.separator
            + SYSTEM_CONFIG_FILE_NAME;
    /**
     * Moves from STATE_IDLE to STATE_REQUESTING to STATE_DONE inside requestSystemConfig and is
     * never set back to idle; only the requesting value counts as pending.
     */
    private static int requestState = STATE_IDLE;
    /**
     * Monitor that waitSystemConfigResult waits on; it is replaced with a fresh object before each
     * wait, and the callback reads the field when it fires, so it notifies the current object.
     */
    private static Object lock = new Object();
    /** 请求结束后唤醒等待结果的线程 */
    private static UniversalCallback<Boolean> waitCallback = null;

    /**
     * Caches the reply only when data is present, but always hands it to setSystemConfig, which
     * reports and returns on null; any failure here, including a non-object data value, is logged
     * and does not reach the caller.
     */
    private static void parseSystemConfig(Response response) {
        try {
            JSONObject dataJson = (JSONObject) response.getData();
            if (dataJson != null) {
                saveToLocalFile(dataJson);
            }
            setSystemConfig(dataJson);
        } catch (Exception e) {
            Logger.report(TAG, "parseSystemConfig", "json",
                    "数据解析错误", e, 3, "core_3.4.5");
        }
    }

    /**
     * Returns at once; the write and the MD5 step run on their own thread, so the stored MD5 only
     * matches the file after that thread finishes. A readLocalFile that runs before then sees a
     * mismatch and reads the assets.
     */
    public static void saveToLocalFile(final JSONObject dataJson) {

        new Thread("writeToLocalFile") {
            @Override
            public void run() {
                // The MD5 is taken from the file as written, not from the JSON string, so
                // isFileModified later compares like with like.
                FileUtil.writeString(SYSTEM_CONFIG_FILE_PATH, dataJson.toString());
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(new File(
                            SYSTEM_CONFIG_FILE_PATH));
                    String configMD5 = Hash.md5(fis);
                    // This stored hash is what marks the cached file as written by this code; if
                    // it is missing or different, readLocalFile ignores the file.
                    SystemInfo.setConfigMd5(configMD5);
                } catch (FileNotFoundException e) {
                    // 出现异常后，删除该文件
                    if (!new File(SYSTEM_CONFIG_FILE_PATH).delete())
                        Logger.report(TAG, "writeToLocalFile",
                                "resource",
                                SYSTEM_CONFIG_FILE_PATH + "文件删除失败", e,
                                3,
                                "core_3.4.5");
                } finally {
                    // Closing is in finally so the stream is released even when hashing fails; a
                    // close error is only logged.
                    try {
                        if (fis != null)
                            fis.close();
                    } catch (IOException e) {
                        Logger.error(TAG, "writeToLocalFile", "关闭文件流时出现异常");
                    }
                }

            }
        }.start();

    }

    /**
     * Fills HostConfig with scope to URL pairs, taking "host" from clientConfig when present,
     * otherwise from the top-level data. The fallback uses getJSONArray, so if neither has "host"
     * the JSONException aborts setSystemConfig before the trust-domain, log, cache and si steps.
     */
    private static void parseHostConfig(JSONObject systemConfig,JSONObject clientConfig) throws JSONException {
	    JSONArray hostConfigArray;

        if(clientConfig.has("host")){
        	 hostConfigArray = clientConfig.getJSONArray("host");
        }else{
              hostConfigArray = systemConfig.getJSONArray("host");
        }
		
        // In debug mode "host_debug" replaces whichever host list was chosen, but only when
        // clientConfig carries it.
        if (GlobalVars.debugMode && clientConfig.has("host_debug")) {
            Logger.debug(TAG, "parseHostConfig", "使用hostDebug参数");
            hostConfigArray = clientConfig.getJSONArray("host_debug");
        }
        // 从JSONObject中取出所有的key并封装到Map中
        int len = hostConfigArray.length();
        // The old map is cleared before refilling; an entry missing "scope" or "url" throws
        // partway through, leaving only the entries added so far.
        HostConfig.clear();
        for (int i = 0; i < len; i++) {
            JSONObject hostConfig = hostConfigArray.getJSONObject(i);
            String key = hostConfig.getString("scope");
            HostConfig.put(key,hostConfig.getString("url"));
        }
    }

    /***
     * 
     * 描述： 等待requestSystemConfig()执行结束后返回此次请求的结果（即等待si值取值完毕）
     * 
     * @return true 表示si已取到
     */
    public static synchronized boolean waitSystemConfigResult() {
        // A stored si means an earlier request already succeeded, so the method returns true at
        // once without any network work.
        boolean isExistSi = SystemInfo.hasSi();
        if (!isExistSi) {
            Logger.debug(TAG, "waitSystemConfigResult", "尚未获得si");
            // When no request is running, the else branch fetches synchronously on the calling
            // thread instead of waiting.
            if (isRequestPending()) {
                try {
                    Logger.debug(TAG, "waitSystemConfigResult",
                            "SystemConfig 请求正在进行中");
                    // The callback must exist before waiting, because loadSystemConfigAsync fires
                    // waitCallback right after its request returns and then sets it to null.
                    lock = new Object();
                    waitCallback = new UniversalCallback<Boolean>() {
                        
                        public void onResult(Integer requestCode, Boolean result) {
                            synchronized (lock) {
                                // 无论成功失败，都需要唤醒主线程。
                                lock.notify();
                            }
                        }

                        public void callback(Integer requestCode, Boolean result) {
                            onResult(requestCode, result);
                        }
                    };
                    // Re-checking the state while holding the lock covers a request that finished
                    // between the first check and this point. requestSystemConfig sets STATE_DONE
                    // before the callback runs, so a finished request is seen here and the wait is
                    // skipped instead of waiting for a notify that already happened.
                    synchronized (lock) {
                        // 此处需要两次验证
                        if (isRequestPending()) {
                            lock.wait();
                        }
                    }


                    // After being woken, a request that ended without an si gets one synchronous
                    // retry on this thread; there is no further retry.
                    if(!SystemInfo.hasSi()){
                    	requestSystemConfig();
                    }
                } catch (Exception e) {
                    Logger.report(TAG, "waitSystemConfigResult", "INNER",
                            e.getMessage(), e, 3,
                            "core_3.4.5");
                }
            } else {
                Logger.debug(TAG, "waitSystemConfigResult", "没有正在进行的 SystemConfig 请求");
                requestSystemConfig();
            }
            // The result is read again from SystemInfo, so it is true only if one of the requests
            // above saved an si.
            isExistSi = SystemInfo.hasSi();
            Logger.debug(TAG, "waitSystemConfigResult", "已完成 SystemConfig 请求, isExistSi="
                    + isExistSi);
        }
        return isExistSi;
    }

    /**
     * Runs the request on a new thread and then wakes any thread blocked in
     * waitSystemConfigResult. The callback gets -2 and true whatever the outcome, so the waiter
     * has to check SystemInfo itself.
     */
    public static void loadSystemConfigAsync() {
        new Thread("asyncSystemConfigThread") {
            @Override
            public void run() {
                requestSystemConfig();
                if (waitCallback != null) {
                    waitCallback.callback(-2, true);
                    waitCallback = null;
                }
            }
        }.start();
    }

    /**
     * 描述： 应用 system.config 接口返回的参数配置
     * 
     */
    private static void setSystemConfig(JSONObject dataJson) {
        // Order matters: parseClientConfig runs first, and any exception thrown by a later parser
        // skips every step after it, including saveSi, while settings already applied stay in
        // place.
        try {
            if (dataJson == null) {
                Logger.report(TAG, "setSystemConfig", "resource",
                        "systemConfig 返回的data为null", null,
                        63, "core_3.4.5");
                return;
            }

            // Replies that do not nest their settings under "clientConfig" are treated as flat, so
            // the same object is used both as clientConfig and as dataJson and every has/opt
            // lookup reads the top level.
            JSONObject clientConfig = dataJson;
            if(dataJson.has("clientConfig")){
                clientConfig = dataJson.optJSONObject("clientConfig");
            }
            
            parseClientConfig(clientConfig);
            parseHostConfig(dataJson,clientConfig);

            parseTrustDomain(dataJson,clientConfig);
            parseTrustDownloadDomain(dataJson,clientConfig);
            parseLogConfig(dataJson,clientConfig);
            parseAppCacheConfig(dataJson,clientConfig);
            saveSi(dataJson);

        } catch (Exception e) {
            Logger.report(TAG, "setSystemConfig", "json", e.toString(), null,
                	62, "core_3.4.5");
        }
    }

    /**
     * 解析可信域名
     * 
     * @param dataJson
     * @throws JSONException
     */
    private static void parseTrustDomain(JSONObject dataJson,JSONObject clientConfig) throws JSONException {
    	JSONArray domainArray = null;
	
    	// clientConfig wins over the top-level value. The current list is cleared only when an
    	// array is found, so a reply without "trustDomain" leaves the previous trusted domains in
    	// place.
    	if(clientConfig.has("trustDomain")){
    		domainArray = clientConfig.optJSONArray("trustDomain");
    	}else{
        	domainArray = dataJson.optJSONArray("trustDomain");
    	}
  
    	if (domainArray != null) {
    		TrustDomain.trustDomainList.clear();
            int len = domainArray.length();
            for (int i = 0; i < len; i++) {
                TrustDomain.trustDomainList.add(domainArray.getString(i));
            }
        }
    }

    /**
     * Holds the class monitor for the whole blocking network call, so calls to this method and to
     * waitSystemConfigResult from other threads run one after another.
     */
    public static synchronized void requestSystemConfig() {
        requestState = STATE_REQUESTING;

        // 请求system.config接口。
        SystemConfigRequest systemConfigRequest = new SystemConfigRequest();
        systemConfigRequest.setDebug(GlobalVars.debugMode);
        // The process-start flag is passed with the request and cleared only after a successful
        // response, so a failed first request is sent again as a start request.
        boolean isProcessStartRequest = ProcessStartFlag.isSet(ToastUtils.getContext());
        Response response = ServerApi.request(HostConfig.getServerUrl(),
        		"system.config", systemConfigRequest,
                isProcessStartRequest, "core_3.4.5");
        // On failure nothing is parsed and the current settings stay; the state still goes to
        // done, so waiters are released.
        if (response.isSuccess()) {
            if (isProcessStartRequest) {
                ProcessStartFlag.clear();
            }
            parseSystemConfig(response);
            // Game state is refreshed only when the reply code is 0 and a page stack is active,
            // after the new settings have been applied.
            if (response.getCode() == 0 && PageStack.isActive) {
                GameStateManager.update(0);
            }
        }
        requestState = STATE_DONE;
    }

    /**
     * Most numeric keys use optInt with the current global as its default, so a non-numeric value
     * keeps the existing setting. Values that are zero or negative are reported and ignored, but
     * getMsgInterval also accepts 0. Keys that are absent leave their globals unchanged, except
     * resetUI, the heartbeat interval and the security key, which each have an explicit absent
     * branch.
     */
    private static void parseClientConfig(JSONObject clientConfig)
            throws JSONException {

        // SystemConfig gets the whole object first; the specific keys below are then read from the
        // same object.
        SystemConfig.load(clientConfig);
        

        if (clientConfig.has("apiLimitPeriod")) {
            int apiLimitPeriod = clientConfig.optInt("apiLimitPeriod",
                    GlobalVars.apiLimitPeriod);
            if (apiLimitPeriod > 0) {
                GlobalVars.apiLimitPeriod = apiLimitPeriod;
            } else {
                Logger.report(TAG, "parseClientConfig", "json",
                        "apiLimitPeriod = " + apiLimitPeriod, null,
                        62, "core_3.4.5");
            }
        }

        if (clientConfig.has("apiLimitCount")) {
            int apiLimitCount = clientConfig.optInt("apiLimitCount",
                    GlobalVars.apiLimitCount);
            if (apiLimitCount > 0) {
                GlobalVars.apiLimitCount = apiLimitCount;
            } else {
                Logger.report(TAG, "parseClientConfig", "json",
                        "apiLimitCount = " + apiLimitCount, null,
                        62, "core_3.4.5");
            }
        }

        if (clientConfig.has("msg")) {
            HostConfig.setMsgConfig(clientConfig.optString("msg",HostConfig.getMsgConfig()));
        }
        

        // 接收到消息时，延时展示消息的时间
        if (clientConfig.has("firstTipsDispalyTime")) {
            int showMsgMillisecond = clientConfig.optInt(
                    "firstTipsDispalyTime",
                    GlobalVars.firstTipsDispalyDelay);
            if (showMsgMillisecond > 0) {
                GlobalVars.firstTipsDispalyDelay = showMsgMillisecond;
            } else {
                Logger.report(TAG, "parseClientConfig", "json",
                        "firstTipsDispalyTime = " + showMsgMillisecond,
                        null, 62,
                        "core_3.4.5");
            }
        }

        // 获取消息接口的轮询间隔
        if (clientConfig.has("getTipsInfoTime")) {
            int requestTipsMsgMillisecond = clientConfig.optInt(
                    "getTipsInfoTime", GlobalVars.getTipsInfoDelay);
            if (requestTipsMsgMillisecond > 0) {
                GlobalVars.getTipsInfoDelay = requestTipsMsgMillisecond;
            } else {
                Logger.report(TAG, "parseClientConfig", "json",
                        "getTipsInfoTime = " + requestTipsMsgMillisecond,
                        null, 62,
                        "core_3.4.5");
            }
        }

        // 请求获取Msg接口的间隔
        if (clientConfig.has("getMsgInterval")) {
            int msgInterval = clientConfig.optInt("getMsgInterval",
                    GlobalVars.getMsgInterval);
            // Unlike the other intervals, 0 is accepted here, so a server value of 0 is stored
            // while -1 is reported and ignored.
            if (msgInterval >= 0) {
                GlobalVars.getMsgInterval = msgInterval;
            } else {
                Logger.report(TAG, "parseClientConfig", "json",
                        "getMsgInterval = " + msgInterval, null,
                        62, "core_3.4.5");
            }
        }

        // 消息展示的间隔时间
        if (clientConfig.has("tipsShowBlankPeriod")) {
            int queueWaitingMillisecond = clientConfig.optInt(
                    "tipsShowBlankPeriod", GlobalVars.tipsShowInterval);
            if (queueWaitingMillisecond > 0) {
                GlobalVars.tipsShowInterval = queueWaitingMillisecond;
            } else {
                Logger.report(TAG, "parseClientConfig", "json",
                        "tipsShowBlankPeriod = " + queueWaitingMillisecond,
                        null, 62,
                        "core_3.4.5");
            }
        }

        // 是否使用sdk界面
        if (clientConfig.has("loginUISwitchByUC")) {
            // The number is matched against enum ordinals: a value equal to USE_WIDGET's ordinal
            // picks the widget UI, and any value matching neither ordinal, or a non-numeric value
            // read as 0 when 0 matches neither, falls back to DEFAULT.
            int loginUISwitchByUC = clientConfig.optInt("loginUISwitchByUC", 0);
            if (UCLoginFaceType.USE_STANDARD.ordinal() == loginUISwitchByUC) {
                LoginUiSettings.faceType = UCLoginFaceType.USE_STANDARD;
            } else if (UCLoginFaceType.USE_WIDGET.ordinal() == loginUISwitchByUC) {
                LoginUiSettings.faceType = UCLoginFaceType.USE_WIDGET;
            } else {
                LoginUiSettings.faceType = UCLoginFaceType.DEFAULT;
            }
        }

        if (clientConfig.has("resetUI")) {
            // getInt throws on a non-numeric value, which aborts the rest of parseClientConfig and
            // everything after it in setSystemConfig; an absent key resets the flag to 0.
            int resetUI = clientConfig.getInt("resetUI");
            SystemInfo.setResetUi(resetUI);
        } else {
            SystemInfo.setResetUi(0);
        }

        // 发送心跳包的时间间隔
        if (clientConfig.has("sendUserAliveInterval")) {
            // The default interval applies only when the key exists but is not a number. When the
            // key is absent, the stored SystemInfo interval is used.
            int sendUserAliveInterval = clientConfig.optInt("sendUserAliveInterval",
                    HeartBeatCtrl.defaultInterval);
            HeartBeatCtrl.setInterval(sendUserAliveInterval);
        } else {
            HeartBeatCtrl.setInterval(SystemInfo.getUserAliveInterval());
        }

        // 保存配置的密钥
        if (clientConfig.has("securityKey")) {
            // A present but empty key is only reported and the stored key is kept; only an absent
            // key clears it through resetKey.
            String securityKey = clientConfig.optString("securityKey", "");
            if (!TextUtils.isEmpty(securityKey)) {
                SecurityKeyStore.setKey(securityKey);
                SecurityKeyStore.save();
            } else {
                Logger.report(TAG, "parseClientConfig", "unknown",
                        "密钥未下发", null, 62,
                        "core_3.4.5");
            }
        } else {
            Logger.report(TAG, "parseClientConfig", "unknown",
                    "密钥未下发", null, 62,
                    "core_3.4.5");
            SecurityKeyStore.resetKey();
        }

        // 是否隐藏悬浮按钮
        if (clientConfig.has("floatHidden")) {
            // Only exactly 1 hides the button: -1 or a non-numeric value becomes 0 and is
            // reported, while 2 or 0 both leave it shown.
            int hid = clientConfig.optInt("floatHidden", -1);

            if (hid < 0) {
                Logger.report(TAG, "parseClientConfig", "", "是否隐藏悬浮按钮配置错误",
                        null, 62,
                        "core_3.4.5");
                hid = 0;
            }

            FloatButtonSettings.hidden = hid == 1;
        }

        // 自动登录tips显示时长
        if (clientConfig.has("loginTipsShowTime")) {
            // 配置错误时默认为3
            int duration = clientConfig.optInt("loginTipsShowTime", -1);

            // Negative or non-numeric values are reported and replaced by 3; 0 is passed through
            // unchanged.
            if (duration < 0) {
                Logger.report(TAG, "parseClientConfig", "",
                        "自动登录tips显示时间配置错误", null, 62,
                        "core_3.4.5");
                duration = 3;
            }
            LoginTips.setShowTime(duration);
        }

        // 解析随机密码相关配置
        parsePasswordUpdateConfig(clientConfig);

        // 解析开关配置
        parseSwitchConfig(clientConfig);

        // 解析URL拼装参数配置
        parseUrlAppendParams(clientConfig);

        // 解析三方登录配置
        parseThirdPartyConfig(clientConfig);

        // 退出框
        parseExitDialogConfig(clientConfig);
        // The sub-parsers above each read their own key; those using getJSONArray or getJSONObject
        // throw on a malformed value and stop the parsers that come after them.
        parseMsgTips(clientConfig);
    }

    /**
     * Unlike parseTrustDomain, this always clears the list, so a reply without the key replaces
     * the old entries with the two built-in defaults instead of keeping them.
     */
    private static void parseTrustDownloadDomain(JSONObject dataJson,JSONObject clientConfig) throws JSONException {
	    JSONArray trustDownloadDomain = null;

        if(clientConfig.has("trustDownloadDomain")){
            trustDownloadDomain = clientConfig.optJSONArray("trustDownloadDomain");
        }else{
            trustDownloadDomain = dataJson.optJSONArray("trustDownloadDomain");
        }
	
        TrustDomain.trustDownloadDomainList.clear();
        if (trustDownloadDomain != null) {
            int len = trustDownloadDomain.length();
            for (int i = 0; i < len; i++) {
                TrustDomain.trustDownloadDomainList.add(trustDownloadDomain.getString(i));
            }
        } else {
            // 未下发时使用默认的可信下载域名
            TrustDomain.trustDownloadDomainList.add("portal.example");
            TrustDomain.trustDownloadDomainList.add("downloads.example");
        }
    }

    /**
     * Used when starting without a server reply; if neither the cache nor the assets give valid
     * JSON, initialization is marked failed and a stats event is reported.
     */
    public static void initSystemConfigFromLocal() {
        JSONObject dataJson = readLocalFile();
        if (null != dataJson) {
            setSystemConfig(dataJson);
        } else {
            GlobalVars.initSucceeded = false;
            StatsReporter.report("LW_INIT_FAIL_SYSTEMCONFIG_LOCAL");
        }
    }

    /**
     * The same array is given to both ExitDialogManager and ExitDialogData, and
     * ExitDialogData.parse is called after the assignment. A key whose value is not an array is
     * reported and the previous config is kept.
     */
    private static void parseExitDialogConfig(JSONObject clientConfig) {
        if (clientConfig.has("exitDialogConfig")) {
            JSONArray exitDialogConfig = clientConfig.optJSONArray("exitDialogConfig");
            if (exitDialogConfig != null) {
                ExitDialogManager.configArray = exitDialogConfig;
                ExitDialogData.configArray = exitDialogConfig;
                ExitDialogData.parse();
                Logger.debug(TAG, "parseExitDialogConfig", exitDialogConfig.toString());
            } else {
                Logger.report(TAG, "parseExitDialogConfig", "json",
                        "parseExitDialogConfig key is null", null,
                        62, "core_3.4.5");
            }
        } else {
            Logger.debug(TAG, "parseExitDialogConfig", "exitDialog 节点未下发");
        }
    }

    private static void parseLogConfig(JSONObject dataJson,JSONObject clientConfig) throws JSONException {
        JSONObject logCfg = null;

        if(clientConfig.has("log")){
            logCfg = clientConfig.optJSONObject("log");
        }else{
            logCfg = dataJson.optJSONObject("log");
        }

        Logger.debug(TAG, "parseLogConfig", "logCfg = "
                + (logCfg == null ? "" : logCfg.toString()));

        if (null != logCfg) {
            // Defaults are size 10, upload on, level 0. When upload is 0 the level is set to that
            // 0 instead of the configured level, so {"upload":0,"level":3} gives level 0.
            int size = logCfg.optInt("size", 10);
            int upload = logCfg.optInt("upload", 1);
            int level = logCfg.optInt("level", 0);

            if (0 == upload) {
                SessionManager.setLogLevel(upload);
            } else {
                SessionManager.setLogLevel(level);
            }

            SessionManager.setLogSize(size);
            // The size and level are set first and then applied together in one call.
            SessionManager.applyLogConfig();
        }
    }

    /**
     * Only an exact disable value of 1 disables updates. Missing remind and force values default
     * to 6 and 12, so an empty object gives enabled, remind 6, force 12.
     */
    private static void parsePasswordUpdateConfig(final JSONObject replyJson) {
        if (replyJson.has("randomPasswdUpdate")) {
            JSONObject passwdUpdateConfig = replyJson
                    .optJSONObject("randomPasswdUpdate");
            if (null != passwdUpdateConfig) {
                int disablePasswdUpdate = passwdUpdateConfig.optInt("disable",
                        0);
                int passwdUpdateRemindTime = passwdUpdateConfig.optInt("remind",
                        6);
                int passwdUpdateForceTime = passwdUpdateConfig.optInt("force",
                        12);
                Logger.debug(TAG, "parsePasswordUpdateConfig",
                        passwdUpdateConfig.toString());
                if (disablePasswdUpdate == 1) {
                    PasswordUpdateConfig.setDisabled(true);
                } else {
                    PasswordUpdateConfig.setDisabled(false);
                }
                PasswordUpdateConfig.setForceTime(passwdUpdateForceTime);
                PasswordUpdateConfig.setRemindTime(passwdUpdateRemindTime);
            } else {
                Logger.report(TAG, "parsePasswordUpdateConfig", "json",
                        "parsePasswordUpdateConfig key is null", null,
                        62, "core_3.4.5");
            }
        } else {
            Logger.debug(TAG, "parsePasswordUpdateConfig", "randomPasswdUpdate 节点未下发");
        }
    }

    private static void parseAppCacheConfig(JSONObject dataJson,JSONObject clientConfig)throws JSONException {
        // Acts only when the top-level data has "appCache"; a value given only inside clientConfig
        // is ignored, though when both exist the clientConfig value wins.
        if (dataJson.has("appCache")) {
            int appCache = dataJson.optInt("appCache", 0);
            if (clientConfig.has("appCache")) {
                appCache = clientConfig.optInt("appCache", 0);
            }
            Logger.debug(TAG, "parseAppCacheConfig", "appCache = " + appCache);
            SystemInfo.setAppCache(appCache);
            
            // A value of 1 also clears the WebView cache right away, and a failure there is only
            // reported, so the rest of the config is still applied.
            if (1 == appCache) {
                try {
                    WebBridge.clearWebviewCache(ToastUtils.getContext());
                } catch (Exception e) {
                    Logger.report(TAG, "parseAppCacheConfig",
                            "INNER", e.getMessage(), e,
                            3, "core_3.4.5");
                }
            }
        }
    }

    /**
     * Each element of "switch" is an object whose keys are switch names. A value of 0 or 1 sets
     * the switch off or on; any other number sets it off and is reported, and a non-numeric value
     * is read as 0 and turns it off silently. Switches not named keep their earlier state.
     */
    private static void parseSwitchConfig(JSONObject replyJson)
            throws JSONException {
        // swtich数组集合，key:switch,value:数组
        if (replyJson.has("switch")) {
            JSONArray switchSet = replyJson.getJSONArray("switch");
            for (int i = 0; i < switchSet.length(); i++) {
                JSONObject switchObj = (JSONObject) switchSet.get(i);
                // 每个switchObj对应一个key集合
                Iterator<String> switchKeys = switchObj.keys();
                while (switchKeys.hasNext()) {
                    String switchKey = switchKeys.next();
                    if (StringUtils.isEmpty(switchKey)) {
                        continue;
                    }
                    // switch = 0或1
                    int switchValue = switchObj.optInt(switchKey, 0);
                    if (switchValue == 0 || switchValue == 1) {
                        SwitchConfig.set(switchKey, switchValue != 0);
                    } else {
                        SwitchConfig.set(switchKey, false);
                        Logger.report(TAG, "parseSwitchConfig", "json",
                                switchKey + " = " + switchValue, null,
                                62, "core_3.4.5");
                    }
                }
            }
        }
    }

    /**
     * The map is cleared before parsing, so a reply without the key removes all parameters. An
     * empty key stops parsing and keeps only the groups added before it, and a value that is not
     * an object throws.
     */
    private static void parseUrlAppendParams(JSONObject replyJson)
            throws JSONException {
        UrlAppendParams.clear();
        if (replyJson.has("urlAppendParams")) {
            JSONObject urlAppendParams = replyJson.getJSONObject("urlAppendParams");
            Iterator<String> keys = urlAppendParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (StringUtils.isEmpty(key)) {
                    Logger.report(TAG, "parseUrlAppendParams", "json",
                            "putURLAppendParams key is null", null,
                            62, "core_3.4.5");
                    return; // 取到空key时停止解析
                }
                Map<String, String> map = toStringMap(urlAppendParams.getJSONObject(key));
                if (null != map)
                    UrlAppendParams.put(key, map);
            }
        }
    }

    /**
     * Copies every value as a string. Returns null for an object with no keys, and also when it
     * meets an empty key, which drops entries gathered before it; callers skip null results.
     */
    private static Map<String, String> toStringMap(JSONObject jsonObject) {
        Map<String, String> map = null;
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (StringUtils.isEmpty(key)) {
                map = null;
                break;
            }
            if (null == map) {
                map = new HashMap<String, String>();
            }
            map.put(key, jsonObject.optString(key));
        }
        return map;
    }

    

    private static JSONObject readLocalFile() {
        InputStream inputStream = null;
        try {
            // When the cached file is missing or its MD5 differs from the stored one, the bundled
            // asset is used instead of the cache.
            if (isFileModified()) {// 如果有改动了，从资源读取，没有改动文件从本地读取文件
                try {
                    ProjectInfo projectInfo = ProjectManager.getCurrentProject();
                    if (projectInfo != null) {
                        // With a current project the asset path becomes
                        // "ucgamesdk/ui/<version>/conf/uc_systemConfig.json"; without one the
                        // thrown IOException sends control to the default
                        // "ucgamesdk/config/uc_systemConfig.json".
                        String newVersion = "ui" + File.separator
                                + projectInfo.getVersion();
                        String versionPath = String.format(
                                SYSTEM_CONFIG_PATH_FORMAT, newVersion
                                        + File.separator + "conf");
                        inputStream = ToastUtils.openAsset(versionPath);
                    } else {
                        throw new IOException("no curRexProject");// 没有工程，使用默认配置
                    }
                } catch (IOException io) {
                    // 引用默认配置
                    Logger.debug(TAG, "readLocalFile",
                            "从渠道资源读取默认systemConfig信息失败，改从默认位置读取");
                    String path = String.format(SYSTEM_CONFIG_PATH_FORMAT,
                            "config");
                    // If this fallback asset also fails to open, its IOException reaches the outer
                    // catch and the method returns null.
                    inputStream = ToastUtils.openAsset(path);
                }
            } else {

                inputStream = new FileInputStream(new File(
                        SYSTEM_CONFIG_FILE_PATH));
            }

            if (null != inputStream) {
                // Every failure path, including invalid JSON, falls through to return null after
                // the stream is closed.
                return new JSONObject(StreamUtils.decode(inputStream));
            }
        } catch (JSONException e) {
            Logger.report(TAG, "readLocalFile", "json",
                    "读取uc_systemConfig.json文件后，转换成JSON对象错误",
                    null, 2,
                    "core_3.4.5");
        } catch (FileNotFoundException e) {

            Logger.report(TAG, "readLocalFile", "io",
                    SYSTEM_CONFIG_FILE_NAME + " 文件不存在", e, 2,
                    "core_3.4.5");

        } catch (IOException e) {
            Logger.report(TAG, "readLocalFile", "io",
                    SYSTEM_CONFIG_FILE_NAME + " 文件不存在", e, 2,
                    "core_3.4.5");

        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, "readLocalFile", "关闭文件流时出现异常");
            }
        }
        return null;
    }

    /**
     * The list is always cleared, so a missing or non-array key leaves no third-party logins. Each
     * missing text field becomes "", each missing number 0, and an element that is not an object
     * throws.
     */
    private static void parseThirdPartyConfig(JSONObject clientConfig)
            throws JSONException {
        JSONArray thirdPartyArray = null;
        if (clientConfig.has("thirdPartyConfig")) {
            thirdPartyArray = clientConfig.optJSONArray("thirdPartyConfig");
        }
        ThirdPartyLoginConfig.thirdPartyList.clear();
        if (thirdPartyArray != null) {
            int len = thirdPartyArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = thirdPartyArray.getJSONObject(i);
                ThirdPartyInfo info = new ThirdPartyInfo();
                info.setSrc(object.optString("src", ""));
                info.setAppId(object.optString("appId", ""));
                info.setLoginUrl(object.optString("loginURL", ""));
                info.setCallbackUrl(object.optString("callbackURL", ""));
                info.setInterceptRegex(object.optString("interceptRegex", ""));
                info.setScope(object.optString("scope", ""));
                info.setInterceptKey(object.optString("interceptKey", ""));
                info.setDisableUrlRegexSwitch(object.optInt("disableURLRegexSwitch", 0));
                info.setSwitch(object.optInt("switch", 0));
                ThirdPartyLoginConfig.add(info);
            }
        }
    }

    /**
     * Starts as modified, so a missing file or a read failure counts as changed; only an MD5 equal
     * to the one saved by saveToLocalFile marks the cache as usable.
     */
    private static boolean isFileModified() {
        boolean isModified = true;
        File file = new File(SYSTEM_CONFIG_FILE_PATH);
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                String configMd5 = Hash.md5(fis);
                if (StringUtils.equals(configMd5, SystemInfo.getConfigMd5())) {
                    isModified = false;
                }
            } catch (FileNotFoundException e) {
                Logger.debug(TAG, "isFileModified", SYSTEM_CONFIG_FILE_PATH + "文件不存在");
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    Logger.error(TAG, "isFileModified", "关闭文件流时出现异常");
                }
            }
        }
        return isModified;
    }

    /**
     * The first non-empty si is kept: once one is stored, later replies never replace it, and an
     * empty or missing value changes nothing.
     */
    private static void saveSi(JSONObject json) {
        if (!SystemInfo.hasSi()) {
            String si = json.optString("si", "");
            if (StringUtils.isNotEmpty(si)) {
                SystemInfo.setSi(si);
            }
        }
    }

    private static boolean isRequestPending() {
        return requestState == STATE_REQUESTING;
    }
    
    /**
     * A "msgTips" value that is not an object makes getJSONObject throw, which stops the remaining
     * steps in setSystemConfig.
     */
    private static void parseMsgTips(JSONObject clientConfig) throws JSONException {
        if(clientConfig.has("msgTips")){
            JSONObject msgTips = clientConfig.getJSONObject("msgTips");
            if(msgTips != null){
                MsgTipsConfig.parse(msgTips);
            }
        }
    }

}

/*
 * Holds the settings of one third-party login, filled through setters. This class has no getters.
 */
package cn.uc.gamesdk.core.view.widget.config;

/**
 * 一个三方登录的配置
 */
public class ThirdPartyInfo {
    private String src;
    private String appId;
    private String loginUrl;
    private String callbackUrl;
    private String interceptRegex;
    private String scope;
    private String interceptKey;
    /**
     * The int fields default to 0 until their setters are called.
     */
    private int disableUrlRegexSwitch;
    private int switchValue;

    public void setSrc(String src) { this.src = src; }
    public void setAppId(String appId) { this.appId = appId; }
    public void setLoginUrl(String loginUrl) { this.loginUrl = loginUrl; }
    public void setCallbackUrl(String callbackUrl) { this.callbackUrl = callbackUrl; }
    public void setInterceptRegex(String interceptRegex) { this.interceptRegex = interceptRegex; }
    public void setScope(String scope) { this.scope = scope; }
    public void setInterceptKey(String interceptKey) { this.interceptKey = interceptKey; }
    public void setDisableUrlRegexSwitch(int disableUrlRegexSwitch) { this.disableUrlRegexSwitch = disableUrlRegexSwitch; }
    /**
     * The setter name differs from its field: setSwitch writes switchValue.
     */
    public void setSwitch(int switchValue) { this.switchValue = switchValue; }
}

/*
 * Plain bean for a set of configuration values: two delays, login, download and refer addresses,
 * ua, imei, payKey and phoneNumber. Fields take Java defaults and nothing is validated, so each
 * getter returns whatever was last set.
 */
package cn.uc.gamesdk.lib.model;

/**
 * 中国移动游戏计费的配置(延时单位：毫秒)
 */
public class CmccConfigInfo {
    /**
     * The delays are in milliseconds and read 0 until set.
     */
    private int delayDown;
    private int delayLogin;
    /**
     * Unlike PaymentInfo, these String fields start as null, so readers must handle null when a
     * value was never set.
     */
    private String loginUrl;
    private String downUrl;
    private String referUrl;
    private String ua;
    private String imei;
    private String payKey;
    private String phoneNumber;

    public int getDelayDown() { return delayDown; }
    public void setDelayDown(int delayDown) { this.delayDown = delayDown; }
    public int getDelayLogin() { return delayLogin; }
    public void setDelayLogin(int delayLogin) { this.delayLogin = delayLogin; }
    public String getLoginUrl() { return loginUrl; }
    public void setLoginUrl(String loginUrl) { this.loginUrl = loginUrl; }
    public String getDownUrl() { return downUrl; }
    public void setDownUrl(String downUrl) { this.downUrl = downUrl; }
    public String getReferUrl() { return referUrl; }
    public void setReferUrl(String referUrl) { this.referUrl = referUrl; }
    public String getUa() { return ua; }
    public void setUa(String ua) { this.ua = ua; }
    public String getImei() { return imei; }
    public void setImei(String imei) { this.imei = imei; }
    public String getPayKey() { return payKey; }
    public void setPayKey(String payKey) { this.payKey = payKey; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
}

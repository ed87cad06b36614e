/*
 * Eagerly created singleton holding the single callback the game registered. Each set replaces the
 * earlier callback, and get returns null until set is first called.
 */
package cn.uc.gamesdk.core;

import android.os.Bundle;

import cn.uc.gamesdk.lib.global.UniversalCallback;

/**
 * 持有游戏交给SDK的回调
 */
public class CoreDispatcher {
    private static final CoreDispatcher instance = new CoreDispatcher();
    private UniversalCallback<Bundle> sdkCallbackListener = null;

    public static CoreDispatcher getInstance() {
        return instance;
    }

    public UniversalCallback<Bundle> getSdkCallbackListener() {
        return sdkCallbackListener;
    }

    public void setSdkCallbackListener(UniversalCallback<Bundle> listener) {
        sdkCallbackListener = listener;
    }
}

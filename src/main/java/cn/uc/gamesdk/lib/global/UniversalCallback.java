/*
 * Single-method callback that hands a receiver an integer result code and a payload of type T.
 */
package cn.uc.gamesdk.lib.global;

/**
 * 通用回调，游戏和SDK内部都通过它接收结果
 */
public interface UniversalCallback<T> {
    void callback(Integer code, T data);
}

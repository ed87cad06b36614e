/*
 * A shared flag, false by default, that nothing in this class changes.
 */
package cn.uc.gamesdk.core.config.state;

/**
 * SDK页面栈，有页面打开时为活动状态
 */
public class PageStack {
    public static boolean isActive = false;
}

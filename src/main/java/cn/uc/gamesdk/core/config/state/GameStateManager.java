/*
 * A single shared int for the game state; it is -1 until update is first called.
 */
package cn.uc.gamesdk.core.config.state;

public class GameStateManager {
    public static int state = -1;

    public static void update(int newState) {
        state = newState;
    }
}

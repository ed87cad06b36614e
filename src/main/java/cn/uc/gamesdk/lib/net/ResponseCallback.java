/*
 * Receives the Response of an asynchronous server call; ServerApi.callAsync invokes it on its
 * worker thread.
 */
package cn.uc.gamesdk.lib.net;

public interface ResponseCallback {
    void onResponse(Response response);
}

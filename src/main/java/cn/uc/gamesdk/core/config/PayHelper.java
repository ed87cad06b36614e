/*
 * Talks to a separately installed payment plugin service through Messenger. It finds the service
 * by intent action, binds to it, sends one request and passes the reply on to the caller's
 * handler. notifyCp sends pay results to the game through EventDispatcher.
 */
package cn.uc.gamesdk.core.config;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import cn.uc.gamesdk.core.event.EventDispatcher;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.order.OrderInfo;

import java.util.List;

public class PayHelper {
    private static final String logTag = "PayHelper";
    /** 支付宝插件的服务：收到 what=1、data 中 payInfo 的消息，回复 data 中 result 的结果串 */
    public static final String ALIPAY_ACTION = "cn.uc.gamesdk.action.ALIPAY_PLUGIN";

    /**
     * 把支付结果交给游戏
     */
    public static void notifyCp(OrderInfo order, int code) {
        EventDispatcher.dispatch(code, order);
    }

    /**
     * 插件未安装时 handler 收到 what=-1；否则收到 what=1，obj 为插件的结果串
     */
    public static void startAlixPay(final Context context, final String payInfo, final Handler handler) {
        Intent intent = new Intent(ALIPAY_ACTION);
        List<ResolveInfo> plugins = context.getPackageManager().queryIntentServices(intent, 0);
        if (plugins == null || plugins.isEmpty()) {
            Logger.warn(logTag, "startAlixPay", "支付宝插件未安装");
            handler.sendEmptyMessage(-1);
            return;
        }
        // When several services match, the first one resolved is used; setting its class makes the
        // intent explicit for binding.
        intent.setClassName(plugins.get(0).serviceInfo.packageName, plugins.get(0).serviceInfo.name);
        // bindService is asynchronous, so the request is sent only after onServiceConnected fires.
        context.bindService(intent, new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // Kept so that the reply handler and the error path can unbind this same
                // connection.
                final ServiceConnection connection = this;
                Message request = Message.obtain(null, 1);
                Bundle data = new Bundle();
                data.putString("payInfo", payInfo);
                request.setData(data);
                // The reply handler runs on the main looper. It unbinds first, then passes the
                // result string as obj, which is null if the reply has no result.
                request.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message reply) {
                        context.unbindService(connection);
                        handler.obtainMessage(1, reply.getData().getString("result")).sendToTarget();
                    }
                });
                try {
                    new Messenger(binder).send(request);
                } catch (RemoteException e) {
                    Logger.error(logTag, "startAlixPay", "调用支付宝插件失败", e);
                    context.unbindService(connection);
                    handler.sendEmptyMessage(-1);
                }
            }

            // Does nothing here; the handler hears only about a reply, a send failure or a missing
            // plugin.
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}

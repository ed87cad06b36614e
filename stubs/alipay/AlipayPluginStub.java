/*
 * Stand-in for the Alipay plugin app (a billing service, not rebuilt), written from PayHelper's
 * calls: it answers each payInfo with a "k=v;k=v" result text, unpaid unless a test sets
 * {@link #paid}. {@link #install} installs it under Robolectric.
 */
package alipay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import cn.uc.gamesdk.core.config.PayHelper;

public class AlipayPluginStub extends Service {
    public static volatile boolean paid = false;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message request) {
            Bundle result = new Bundle();
            result.putString("result", "resultStatus=" + (paid ? "paid" : "unpaid") + ";payInfo="
                    + request.getData().getString("payInfo"));
            Message reply = Message.obtain(null, request.what);
            reply.setData(result);
            try {
                request.replyTo.send(reply);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    public static void install(Application app) {
        ComponentName plugin = new ComponentName("plugin.alipay.example", AlipayPluginStub.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(plugin);
        shadowOf(app.getPackageManager()).addIntentFilterForService(plugin, new IntentFilter(PayHelper.ALIPAY_ACTION));
        shadowOf(app).setComponentNameAndServiceForBindService(plugin, new AlipayPluginStub().onBind(null));
    }
}

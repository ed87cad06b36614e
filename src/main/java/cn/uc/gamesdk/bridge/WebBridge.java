/*
 * Exposes this object to page JavaScript as gamesdk and routes each exec call to a Service, looked
 * up by name in a fixed map that the constructor fills. Every call first moves to the main thread,
 * where the page URL is recorded and the JSON args are parsed. Synchronous services run there; all
 * others run on a new thread named after the service and method. Results go back as a JavaScript
 * call string, which sendJavascript always evaluates on the main thread, so services can answer
 * from any thread through their ctx.
 */
package cn.uc.gamesdk.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.uc.gamesdk.bridge.api.Service;
import cn.uc.gamesdk.bridge.api.ServiceResult;
import cn.uc.gamesdk.lib.log.Logger;
import cn.uc.gamesdk.lib.util.StringUtils;
import cn.uc.gamesdk.service.PayService;
import cn.uc.gamesdk.service.PhoneService;
import cn.uc.gamesdk.service.SdkServerService;
import cn.uc.gamesdk.service.ServiceResultConverter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面与SDK服务之间的桥：页面调用 gamesdk.exec(service, method, args, callback)，
 * 结果以 callback(result, keepCallback) 送回页面。
 */
public class WebBridge {
    private static final String TAG = "WebBridge";
    public static final String JS_NAME = "gamesdk";

    private final WebView webView;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Service> services = new HashMap<String, Service>();
    /**
     * Volatile because it is written on the main thread in exec and read by service threads
     * through getCurrentDomain; it is null until the first exec.
     */
    private volatile String currentUrl = null;

    @SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
    public WebBridge(WebView webView) {
        this.webView = webView;
        // Pages must use these exact keys: PayService is keyed by a literal string, the other
        // services by their CLASS_NAME.
        services.put("PayService", new PayService());
        services.put(PhoneService.CLASS_NAME, new PhoneService());
        services.put(SdkServerService.CLASS_NAME, new SdkServerService());
        // Every service gets this bridge as ctx before the interface is added, so no page call can
        // reach a service whose ctx is unset.
        for (Service service : services.values()) {
            service.setCtx(this);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, JS_NAME);
    }

    /**
     * 页面的调用先转到主线程(记下页面地址)，同步服务在主线程执行，其余在后台线程执行
     */
    @JavascriptInterface
    public void exec(final String service, final String method, final String args, final String callback) {
        // WebView calls interface methods on a thread other than the main one, and webView.getUrl
        // must run on the main thread, so the whole call is posted there.
        runOnUiThread(new Runnable() {
            public void run() {
                currentUrl = webView.getUrl();
                final Service target = services.get(service);
                final JSONObject paramObj;
                try {
                    // Null args count as an empty object. Malformed JSON is answered with an error
                    // result and no service runs, even when the service name is also unknown.
                    paramObj = new JSONObject(args == null ? "{}" : args);
                } catch (JSONException e) {
                    answer(ServiceResultConverter.toErrorResult(method, e), callback);
                    return;
                }
                if (target == null) {
                    answer(ServiceResultConverter.toActionNotFoundResult(service, method), callback);
                } else if (target.isSynch(method)) {
                    answer(execute(target, service, method, paramObj, callback), callback);
                } else {
                    // Each asynchronous call gets its own thread; there is no pool or limit.
                    new Thread(service + "." + method) {
                        @Override
                        public void run() {
                            answer(execute(target, service, method, paramObj, callback), callback);
                        }
                    }.start();
                }
            }
        });
    }

    private ServiceResult execute(Service target, String service, String method, JSONObject paramObj,
            String callback) {
        ServiceResult result = target.execute(method, paramObj, callback);
        // Per the Service contract, null means the method does not exist, and it becomes an
        // action-not-found result.
        return result != null ? result : ServiceResultConverter.toActionNotFoundResult(service, method);
    }

    private void answer(ServiceResult result, String callback) {
        // A NO_RESULT status sends nothing now; the callback can only be answered later, through
        // sendJavascript.
        if (result.getStatus() != ServiceResult.Status.NO_RESULT) {
            sendJavascript(result.toSuccessCallbackString(callback));
        }
    }

    public void runOnUiThread(Runnable runnable) {
        // Always posts, even when already on the main thread, so the runnable runs after the
        // current message has finished.
        uiHandler.post(runnable);
    }

    public void sendJavascript(final String js) {
        Logger.debug(TAG, "sendJavascript", js);
        runOnUiThread(new Runnable() {
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    public Context getContext() {
        return webView.getContext();
    }

    public String getCurrentDomain() {
        try {
            // Any exception from getDomain, including one caused by the still-null URL, gives an
            // empty string.
            return StringUtils.getDomain(currentUrl);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 清除WebView缓存
     */
    public static void clearWebviewCache(Context context) {
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        delete(new File(context.getCacheDir(), "WebView"));
    }

    /**
     * Depth-first, so children are removed before their directory, because File.delete fails on a
     * non-empty directory. listFiles returns null for plain files and missing paths, which ends
     * the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}

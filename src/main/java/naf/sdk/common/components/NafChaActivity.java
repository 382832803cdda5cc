/*
 * Hosts a WebView pay page for one order and hands wallet links from it to the WeChat or Alipay
 * apps. A caller first builds the page address with getPayUrl, which signs and encrypts the order
 * fields, then starts this activity with url, naf_orderId and cp_orderId extras. The page reports
 * back through the JavaScript object webView. Once the page has reported a pay click, closing the
 * activity schedules an order query five seconds later, and the outcome goes to the static
 * globalListener. setINafsdkListener and setICommonInterface must have been called before a query
 * runs, because query reads both statics.
 */
package naf.sdk.common.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ss.android.common.lib.EventUtils;

import java.util.HashMap;
import java.util.Map;

import naf.sdk.common.abs.AbsChannelSdk;
import naf.sdk.common.abs.CommonParams;
import naf.sdk.common.api.CommonApiUtil;
import naf.sdk.common.api.CommonApis;
import naf.sdk.common.bean.OrderStatus;
import naf.sdk.common.utils.encode.Encryption;
import naf.sdk.common.utils.encode.MD5Provider;
import naf.sdk.common.utils.misc.FLogger;
import naf.sdk.common.utils.misc.GsonUtil;
import naf.sdk.common.utils.misc.PhoneInfo;
import naf.sdk.common.utils.misc.ThreadManager;
import naf.sdk.common.utils.misc.UIUtil;
import naf.sdk.shell.callback.INafsdkListener;
import naf.sdk.shell.module.ICommonInterface;
import naf.sdk.shell.module.ModuleFactory;
import naf.sdk.shell.proxy.NafCommonSdk;
import naf.sdk.shell.proxy.NafPayParams;

import org.json.JSONObject;

/**
 * 切pa
 */
@SuppressLint("NewApi")
public class NafChaActivity extends Activity {
    WebView webview;
    ImageView button_close;
    private Activity activity;
    private static final String TAG = "naf_sdk";
    /**
     * Static so that the delayed query can still report after this activity is destroyed; shared
     * by every instance.
     */
    public static INafsdkListener globalListener = null;
    /**
     * Static for the same reason as globalListener; query posts through it, not through the
     * instance.
     */
    public static ICommonInterface iCommonInterface = null;
    /**
     * Static and bound to the main looper, so the five-second delay in query keeps running after
     * the activity is gone.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private String cp_orderId;
    private String naf_orderId;
    Map<String, String> wxExtraHeaders = new HashMap<>();
    /**
     * Set to true only by the page, through payClick. onDestroy queries the order only when it is
     * true, so closing without paying reports nothing.
     */
    private boolean hasClickPay = false;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by name at runtime; a name that is not found gives id
        // 0.
        setContentView(getResources().getIdentifier("naf_commonsdk_cut", "layout", getPackageName()));
        activity = this;
        url = getIntent().getStringExtra("url");
        naf_orderId = getIntent().getStringExtra("naf_orderId");
        cp_orderId = getIntent().getStringExtra("cp_orderId");
        FLogger.d(TAG, "切pa:" + url);
        // Order matters here: initView finds the WebView that initSettings configures, and the
        // settings and JavaScript interface must be in place before loadPayPage calls loadUrl.
        initView();
        initSettings();
        loadPayPage();
    }

    private void loadPayPage() {
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                FLogger.d(TAG, "准备加载:" + url);
                // WeChat pay links cannot load in the WebView. They are handed to whichever app
                // handles the scheme, and returning true tells the WebView the URL is handled.
                if (url.startsWith("weixin://wap/pay?")) {
                    try {
                        FLogger.d(TAG, "准备调起微信..");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        // startActivity throws when no app takes the scheme. Its message is
                        // matched to choose the not-installed toast, and the activity closes on
                        // both error paths.
                        if (e.getMessage().contains("No Activity found")){
                            UIUtil.toastShortOnMain(activity,"微信未安装或者版本太低.");
                            finish();
                            return true;
                        }
                        UIUtil.toastShortOnMain(activity,"支付异常");
                        finish();
                        FLogger.Ex(TAG,e);
                    }
                    return true;
                }
                // When the Alipay launch succeeds, control reaches the final return false, so the
                // WebView also proceeds with the URL; only a failed launch returns true.
                if (isAlipayScheme(url)) {
                    FLogger.d(TAG, "准备调起支付宝..");
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        if (e.getMessage().contains("No Activity found")){
                            UIUtil.toastShortOnMain(activity,"支付宝未安装或者版本太低.");
                        }
                        FLogger.Ex(TAG,e);
                        return true;
                    }


                }


                // Any other URL, ordinary http pages included, loads inside the WebView itself.
                return false;
            }
        });
        Map<String, String> extraHeaders = new HashMap<>();
        // The header goes only with this first request; navigations the page makes later use the
        // WebView's own User-Agent.
        extraHeaders.put("User-Agent", "Android");
        webview.loadUrl(url, extraHeaders);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                FLogger.d(TAG, "进度.." + newProgress);
                super.onProgressChanged(view, newProgress);
            }

        });

    }

    private void initSettings() {
        WebSettings settings = webview.getSettings();

        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setAppCacheEnabled(true);//开启缓存
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);//支持JavaScript
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JavaScript打开window
        settings.setUseWideViewPort(true);//让WebView支持可以显示HTML的meta标签
        settings.setDomStorageEnabled(true);//支持LocalStorage
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//将内容排成一列，宽度适应WebView的宽度
        settings.setDisplayZoomControls(false);// 隐藏缩放按钮
        settings.setAllowFileAccess(true);//设置可以访问文件
        settings.setBuiltInZoomControls(true);//设置支持缩放
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setDefaultTextEncodingName("utf-8");//设置默认编码格式
        settings.setAllowFileAccess(true);
        // Exposes payClick, PayConfirm and anLog to page scripts as window.webView. Only methods
        // marked @JavascriptInterface are reachable, and they run on a WebView background thread,
        // not the main thread.
        DaqianCutJS daqianCutJS = new DaqianCutJS(this);
        webview.addJavascriptInterface(daqianCutJS, "webView");


    }

    private void initView() {
        webview = (WebView) findViewById(getResources().getIdentifier("daqian_webview", "id", getPackageName()));
        button_close = (ImageView) findViewById(getResources().getIdentifier("daqian_img_btn_close", "id", getPackageName()));
        button_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 01 is an octal literal for 1, which equals Activity.RESULT_FIRST_USER.
                setResult(01);
                finish();

            }
        });

    }

    public boolean isAlipayScheme(String url) {
        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            return true;
        } else if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M && url.contains("platformapi") && url.contains("startapp")) {
            return true;
        }

        return false;
    }


    /**
     * Returns the H5 order page address. Order and role fields from nafPayParams are added to the
     * map from CommonApiUtil.getHeadInfo, then signed and serialized to JSON. The JSON is
     * encrypted with a key derived from the current second, and the result is appended as p, with
     * that second as ts.
     */
    public static String getPayUrl(AbsChannelSdk channelSdk, NafPayParams nafPayParams) {
        Map<String, String> baseinfo = CommonApiUtil.getHeadInfo(channelSdk);
        baseinfo.put("uid", channelSdk.getUser_id());
        baseinfo.put("server_id", nafPayParams.getServerId() + "");
        baseinfo.put("server_name", nafPayParams.getServerName());
        baseinfo.put("role_id", nafPayParams.getRoleId());
        baseinfo.put("user_name", nafPayParams.getRoleName());
        baseinfo.put("fee", nafPayParams.getTotalPrice() + "");
        baseinfo.put("callback_info", nafPayParams.getNafOrder().getOrder_id());
        baseinfo.put("app_package", CommonParams.getInstance().getNafGameName());
        baseinfo.put("app_name", CommonParams.getInstance().getNafGameName());
        baseinfo.put("device", PhoneInfo.getInstance(NafCommonSdk.getInstance().getContext()).deviceInfo);
        baseinfo.put("platform", channelSdk.getChannelVersion());
        baseinfo.put("system_language", PhoneInfo.getInstance(NafCommonSdk.getInstance().getContext()).lang);
        baseinfo.put("timestamp", System.currentTimeMillis() + "");
        baseinfo.put("sdk", "android");
        baseinfo.put("cpOrderId", nafPayParams.getOrderId());
        baseinfo.put("game_id", CommonParams.getInstance().getNafAppId());
        baseinfo.put("is_majia", "0");
        baseinfo.put("tf_planid", CommonParams.getInstance().getNafTfPlanId());
        baseinfo.put("notify_url", CommonApis.BASIC_URL_DAQIAN_H5);

        // The sign is the MD5 of seven fields joined with no separator, followed by the app key;
        // the key itself is never put in the map. Changing the order of these terms, or any field
        // value, changes the sign.
        String md5Param = MD5Provider.md5string(baseinfo.get("uid") + baseinfo.get("server_id") + baseinfo.get("server_name") +
                baseinfo.get("role_id") + baseinfo.get("callback_info") + baseinfo.get("notify_url") + baseinfo.get("timestamp")
                + CommonParams.getInstance().getNafAppKey());
        baseinfo.put("sign", md5Param);

        String jsonData = GsonUtil.GsonToString(baseinfo);
        FLogger.d(TAG,"参数加密前:" +jsonData);
        // 由秒级时间戳的md5每隔7个字符取一位，组成16位密钥
        String ts = System.currentTimeMillis() / 1000 + "";
        String tsMd5 = MD5Provider.md5string(ts);
        String doubledMd5 = tsMd5 + tsMd5;
        // Repeating the hash eight times makes keySource long enough for sixteen picks 7 apart;
        // with a 32-character hash it is 256 characters.
        String keySource = doubledMd5  + doubledMd5 + doubledMd5 + doubledMd5;
        String key = "";
        int index = 0;
        int max = keySource.length();
        // Trace: picks land at indices 0, 7, 14 … 105, so key character k equals tsMd5 at position
        // (7k mod hash length). After 16 picks the length check breaks the loop. The index < max
        // test matters only if keySource were shorter than 106 characters.
        for (int i = 0; i <= max - 1; i++) {
            if (key.length() >= 16) {
                break;
            }
            if (index < max) {
                key = key + keySource.charAt(index);
                index = index + 7;
            }
        }
        String pEnc = Encryption.encrypt(jsonData, key);// 请求参数加密
        // Everything built above, sign included, travels only inside p; the URL adds just p and ts
        // to BASIC_URL_H5ORDER.
        StringBuffer h5Url = new StringBuffer();
        h5Url.append(CommonApis.BASIC_URL_H5ORDER);
        h5Url.append("&p=" + pEnc);
        h5Url.append("&ts=" + ts);
        return h5Url.toString();

    }

    //设置回调接口
    public static void setINafsdkListener(INafsdkListener iNafsdkListener) {
        globalListener = iNafsdkListener;
    }

    //设置通用接口
    public static void setICommonInterface(ICommonInterface commonInterface) {
        iCommonInterface = commonInterface;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onDestroy runs after the close button, PayConfirm and the wallet error paths alike, so
        // the query depends only on whether the page reported a click.
        if (hasClickPay) {
            ICommonInterface channelPlugin = ModuleFactory.getInstance().getChannelModule(activity);
            // The order ids come from the launching intent. query is static and takes them as
            // parameters, so it needs nothing from this instance once it is destroyed.
            query(naf_orderId, cp_orderId, channelPlugin.getChannelName());
        } else {
            FLogger.i(TAG, "NOT click");
        }


    }

    /**
     * Waits five seconds on the main thread, then makes the blocking order query on a
     * ThreadManager worker. globalListener is therefore called from that worker thread, not the
     * main thread.
     */
    private static void query(final String naf_orderId, final String cp_orderId, final String channel_name) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ThreadManager.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        //参数
                        Map<String, String> baseInfo = new HashMap<String, String>();
                        baseInfo.put("order_id", naf_orderId);
                        baseInfo.put("cp_order_id", cp_orderId);
                        //查询结果
                        OrderStatus orderStatus = CommonApiUtil.postNafCommonApi(iCommonInterface, CommonApis.BASIC_URL_ORDER_QUERY, baseInfo, OrderStatus.class);
                        FLogger.d(TAG, orderStatus.toString());
                        JSONObject reslutJson;
                        try {
                            reslutJson = new JSONObject();
                            reslutJson.put("orderId", cp_orderId);
                            // The game receives JSON with orderId set to its own order id
                            // (cp_orderId) and ext holding the success or failure text.
                            if (orderStatus.isStauts()) {
                                reslutJson.put("ext", "支付成功");
                                FLogger.w(TAG, "回调cp 支付成功:" + reslutJson.toString());
                                //回调到了游戏商
                                globalListener.onPaySuc(reslutJson.toString());

                                // The purchase event is sent only after a paid result, and only
                                // for the daqian channel when its configured media is toutiao.
                                if (
                                        channel_name.equals("daqian")
                                                && CommonParams.getInstance().getNafTfMedia().equals("toutiao")
                                ) {
                                    FLogger.w(TAG, "上报头条支付");
                                    EventUtils.setPurchase(null, null, null, 0, null, null, true, 6);
                                }
                            } else {
                                reslutJson.put("ext", "支付失败");
                                FLogger.w(TAG, "回调cp 支付失败:" + reslutJson.toString());
                                globalListener.onPayFail(reslutJson.toString());
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 5 * 1000L);
    }


    /**
     * An inner, non-static class, so that payClick can set the outer activity's hasClickPay.
     */
    public class DaqianCutJS {
        private Activity mContext;

        public DaqianCutJS(Activity c) {
            mContext = c;
        }

        @JavascriptInterface
        public void PayConfirm(){
            mContext.finish();
        }

        @JavascriptInterface
        public void payClick(){
            FLogger.i(TAG, "payClick");
            hasClickPay=true;
        }

        @JavascriptInterface
        public void anLog(String msg){
            FLogger.i(TAG,"from js:" + msg);
        }

    }

}

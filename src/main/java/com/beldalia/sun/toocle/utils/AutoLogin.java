/*
 * Runs a two-step login against the server and, on success, loads the account's reference data
 * into MyApplication. logining posts the credentials, and a code 200 reply supplies a login and
 * token, which loginToWeb posts again. When that second post also returns 200, the account and
 * token are stored and the credentials may be saved. The get* methods then fetch the logistics
 * network, account info, from and to addresses, goods, drivers and fleets, cookies are reset and
 * captured, and MainActivity replaces the current activity. Listener interfaces let a screen
 * receive the fetched lists.
 */
package com.beldalia.sun.toocle.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldalia.sun.toocle.MyApplication;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.activity.LoginActivity;
import com.beldalia.sun.toocle.activity.MainActivity;
import com.beldalia.sun.toocle.beans.Company;
import com.beldalia.sun.toocle.beans.Driver;
import com.beldalia.sun.toocle.beans.InforBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoLogin {
    private Activity context;
    private ProgressDialog progress;
    private String passwd;
    /**
     * flag decides whether the progress dialog is shown and whether the account and password are
     * written to preferences after success.
     */
    private boolean flag;
    /**
     * Static, so the latest setListener call on any instance replaces it for all instances, and
     * the static getAccountInfor can reach it.
     */
    public static AlterListener listener;

    public void setListener(AlterListener listener) {
        AutoLogin.listener = listener;
    }

    public interface AlterListener {
        void headRefresh(String msg);
    }

    public interface BackDriver {
        void setDriverList(List<Driver> drivers);
        void setCompanyList(List<Company> companies);
    }
    private BackDriver backDriver;

    public interface BackAddress {
        void setAddressList(List<InforBean> addressList);
    }
    private BackAddress backAddress;

    /**
     * This form creates the non-cancelable progress dialog that logining, loginToWeb and loginPage
     * dismiss.
     */
    public AutoLogin(Activity act, String passwd, boolean flag){
        context = act;
        progress = new ProgressDialog(context);
        progress.setMessage("正在登录中,请稍后...");
        progress.setCancelable(false);
        this.passwd = passwd;
        this.flag = flag;
    }
    /**
     * Creates no progress dialog, so this form suits the fetch methods; logining and loginPage use
     * progress and need the three-argument constructor.
     */
    public AutoLogin(Activity act){
        context = act;
    }

    public void logining(Map<String, Object> params){
        // The dialog is shown only when flag is set. The error branches dismiss it regardless,
        // which has no effect if it was never shown.
        if (flag) {
            progress.show();
        }
        ToocleHttpUtils.httpPost("https://login.example/", "login", params, new ToocleHttpUtils.ToocleCallBack() {
            @Override
            public void result(JSONObject resData) {
                // Code 200 moves on to the second step with the returned login and token. Codes
                // 1000 to 1008 each end with a toast, and 10000 goes back to the login screen. Any
                // other code matches none of these branches, so nothing happens.
                if (resData.getString("code").equals("200")) {
                    final String login = resData.getString("login");
                    final String token = resData.getString("token");
                    loginToWeb(login,token);
                } else if (resData.getString("code").equals("1000")) {
                    progress.dismiss();
                    Toast.makeText(context, "账号或者密码为空", Toast.LENGTH_LONG).show();
                } else if (resData.getString("code").equals("1001")) {
                    progress.dismiss();
                    Toast.makeText(context, "该账号不存在", Toast.LENGTH_LONG).show();
                } else if (resData.getString("code").equals("1002")) {
                    progress.dismiss();
                    Toast.makeText(context, "账号未被管理员激活", Toast.LENGTH_LONG).show();
                } else if (resData.getString("code").equals("1003")) {
                    progress.dismiss();
                    Toast.makeText(context, "账号新注册，未被管理员激活", Toast.LENGTH_LONG).show();
                } else if (resData.getString("code").equals("1004")) {
                    progress.dismiss();
                    Toast.makeText(context, "账号新添加，未被管理员激活", Toast.LENGTH_LONG).show();
                } else if (resData.getString("code").equals("1005")) {
                    progress.dismiss();
                    Toast.makeText(context, "账号被管理员冻结", Toast.LENGTH_LONG).show();
                } else if (resData.getString("code").equals("1006")) {
                    progress.dismiss();
                    Toast.makeText(context, "账号登陆失败超过3次", Toast.LENGTH_LONG).show();
                } else if (resData.getString("code").equals("1007")) {
                    progress.dismiss();
                    Toast.makeText(context, "密码错误", Toast.LENGTH_LONG).show();
                } else if (resData.getString("code").equals("1008")) {
                    progress.dismiss();
                    Toast.makeText(context, "账号非激活状态", Toast.LENGTH_LONG).show();
                } else if (resData.getString("code").equals("10000")) {
                    loginPage();
                }
            }
        });
    }

    /**
     * Dismisses the dialog, opens LoginActivity, shows a network-failure toast and finishes the
     * current activity, which leaves the user on the login screen.
     */
    public void loginPage() {
        progress.dismiss();
        Intent loginIntent = new Intent(context, LoginActivity.class);
        context.startActivity(loginIntent);
        Toast.makeText(context, "网络连接失败,请重试", Toast.LENGTH_LONG).show();
        context.finish();
    }

    public void loginToWeb(final String login, final String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("login", login);
        params.put("token", token);
        ToocleHttpUtils.httpPost("https://login.example/", "login2", params, new ToocleHttpUtils.ToocleCallBack() {

            @Override
            public void result(JSONObject resData) {
                // The dialog is closed before the result is examined, so it is gone on both
                // outcomes.
                if (flag) {
                    progress.dismiss();
                }
                if (resData.getString("code").equals("200")) {
                    // The account and token must be stored before the fetches below, because every
                    // fetch URL is built from MyApplication.getAccount() and getToken().
                    MyApplication.setAccount(login);
                    MyApplication.setToken(token);
                    if (flag) {
                        // Credentials are saved only on a login with the dialog shown (flag set).
                        // passwd is the value that was given to the constructor.
                        PreferenceUtils p = new PreferenceUtils(context, "TOOCLEX");
                        p.saveParam("ACCOUNT", login);
                        p.saveParam("PASSWORD", passwd);
                    }
                    //初始化所有数据
                    getLogisticNet();
                    getAccountInfor();
                    getFromAddress();
                    getToAddress();
                    getDefaultname();
                    getDefaultDriver();
                    getDefaultCompany();
                    PreferenceUtils zx = new PreferenceUtils(context, "zx");
                    zx.getStringParam("fromCode", "");
                    zx.getStringParam("toCode", "");
                    HttpUtils.saveRoute(context, token, login);
                    // Clears the WebView cookies before saveCookies copies the HTTP client's
                    // current cookies into MyApplication. Later bindUrlAndCookie calls then write
                    // back only what the client held at this point.
                    CookiesUtils.removeC();
                    CookiesUtils.saveCookies();
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    context.startActivity(mainIntent);
                    // Finishing the current activity and then setting the slide transition makes
                    // MainActivity replace it.
                    context.finish();
                    context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                } else {
                    // Any non-200 reply from the second step returns the user to the login screen.
                    loginPage();
                }
            }
        });
    }

    /**
     * 获取公司的昵称
     */
    public static void getAccountInfor() {
        // Static, so it can be called outside a login to refresh profile data. MyApplication is
        // updated only when exp equals "active", and then the static listener, if one is set, is
        // notified through headRefresh.
        String url = "https://data.example/?_a=api&f=get_mine&login=" + MyApplication.getAccount() + "&token=" + MyApplication.getToken();
        ToocleHttpUtils.httpGet(url, new ToocleHttpUtils.ToocleCallBack() {
            @Override
            public void result(JSONObject resData) {
                if (resData.getString("exp").equals("active")) {
                    MyApplication.setPoster(resData.getString("poster"));
                    MyApplication.setNickname(resData.getString("nickname"));
                    MyApplication.setPic(resData.getString("pic"));
                    if (listener != null) {
                        listener.headRefresh("修改成功");
                    }
                }
            }
        });
    }

    /**
     * 获取账号连接的网络
     */
    private void getLogisticNet() {
        // Each entry is a one-pair map from poster to company. setLogisticList runs only for a
        // non-empty array, so a null or empty reply leaves the previously stored list in place.
        final List<HashMap<String, String>> netList = new ArrayList<>();
        String urlStr = "https://data.example/?_a=freight_info&f=get_net" + "&login=" + MyApplication.getAccount() + "&token=" + MyApplication.getToken();
        ToocleHttpUtils.httpGetArray(urlStr, new ToocleHttpUtils.ToocleCallBack1() {
            @Override
            public void result(JSONArray resData) {
                if (resData != null) {
                    for (int i = 0; i < resData.size(); i++) {
                        JSONObject jb = resData.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        map.put(jb.getString("poster"), jb.getString("company"));
                        netList.add(map);
                    }
                    if (resData.size() > 0) {
                        MyApplication.setLogisticList(netList);
                    }
                }
            }
        });
    }

    /**
     * 获取所有的装始地
     */
    public void getFromAddress() {
        // type=1 is used for the from list; getToAddress sends type=2 to the same endpoint.
        String urlStr = "https://data.example/?_a=freight_info&f=account_list&login=" + MyApplication.getAccount()
                + "&token=" + MyApplication.getToken() + "&type=" + "1";
        ToocleHttpUtils.httpGetArray(urlStr, new ToocleHttpUtils.ToocleCallBack1() {
            @Override
            public void result(JSONArray resData) {
                if (resData != null && resData.size() >= 0) {
                    // Round-trips the array through a JSON string so that fastjson maps each
                    // element onto InforBean. An empty array gives an empty list, which still
                    // replaces the stored one.
                    List<InforBean> list = JSONArray.parseArray(JSONArray.toJSONString(resData), InforBean.class);
                    MyApplication.setFromList(list);
                    // getToAddress reports through the same BackAddress, so one listener receives
                    // both lists and the call alone does not say which list it got.
                    if (backAddress != null) {
                        backAddress.setAddressList(list);
                    }
                }
            }
        });
    }

    /**
     * 获取所有的卸货地
     */
    public void getToAddress() {
        String urlStr = "https://data.example/?_a=freight_info&f=account_list&login=" + MyApplication.getAccount()
                + "&token=" + MyApplication.getToken() + "&type=" + "2";
        ToocleHttpUtils.httpGetArray(urlStr, new ToocleHttpUtils.ToocleCallBack1() {
            @Override
            public void result(JSONArray resData) {
                if (resData != null && resData.size() >= 0) {
                    List<InforBean> list = JSONArray.parseArray(JSONArray.toJSONString(resData), InforBean.class);
                    MyApplication.setToList(list);
                    if (backAddress != null) {
                        backAddress.setAddressList(list);
                    }
                }
            }
        });
    }

    /**
     * 获取所有的默认货物名称
     */
    public void getDefaultname() {
        String urlStr = "https://data.example/?_a=freight_info&f=product_list&login=" + MyApplication.getAccount() + "&token=" + MyApplication.getToken();
        ToocleHttpUtils.httpGetArray(urlStr, new ToocleHttpUtils.ToocleCallBack1() {
            @Override
            public void result(JSONArray resData) {
                if (resData != null && resData.size() >= 0) {
                    // One map per product, from id to product name: an element with id "7" and
                    // product "steel" becomes {"7": "steel"}. The list is stored even when it is
                    // empty.
                    List<HashMap<String, String>> nameList = new ArrayList<>();
                    for (int i = 0; i < resData.size(); i++) {
                        JSONObject jb = resData.getJSONObject(i);
                        HashMap<String, String> map = new HashMap<>();
                        String productId = jb.getString("id");
                        String productName = jb.getString("product");
                        map.put(productId, productName);
                        nameList.add(map);
                    }
                    MyApplication.setGoodsList(nameList);
                    if (backGoods != null) {
                        backGoods.setGoods(nameList);
                    }
                }
            }
        });
    }

    public interface BackGoods {
        void setGoods(List<HashMap<String, String>> goods);
    }
    private BackGoods backGoods;

    /**
     *  登陆的时候获取所有的司机
     */
    public void getDefaultDriver() {
        String driverUrl = "https://data.example/?_a=freight_info&f=driver_list&login=" + MyApplication.getAccount() + "&token=" + MyApplication.getToken();
        ToocleHttpUtils.httpGetArray(driverUrl, new ToocleHttpUtils.ToocleCallBack1() {
            @Override
            public void result(JSONArray resData) {
                if (resData != null && resData.size() >= 0) {
                    List<Driver> list = JSONArray.parseArray(JSONArray.toJSONString(resData), Driver.class);
                    // Drivers go to MyApplication and to BackDriver.setDriverList.
                    // getDefaultCompany uses the same listener's setCompanyList for fleets.
                    MyApplication.setdList(list);
                    if (backDriver != null) {
                        backDriver.setDriverList(list);
                    }
                }
            }
        });
    }

    /**
     *  登陆的时候获取所有的车队
     */
    public void getDefaultCompany() {
        String driverUrl = "https://data.example/?_a=freight_info&f=company_list&login=" + MyApplication.getAccount() + "&token=" + MyApplication.getToken();
        ToocleHttpUtils.httpGetArray(driverUrl, new ToocleHttpUtils.ToocleCallBack1() {
            @Override
            public void result(JSONArray resData) {
                if (resData != null && resData.size() >= 0) {
                    List<Company> list = JSONArray.parseArray(JSONArray.toJSONString(resData), Company.class);
                    MyApplication.setCompanyList(list);
                    if (backDriver != null) {
                        backDriver.setCompanyList(list);
                    }
                }
            }
        });
    }


    /**
     * Each callback reads its listener field when the reply arrives, so a setter affects every
     * reply handled after the call, and passing null stops those notifications.
     */
    public void setDriverListener(BackDriver driverListener) {
        this.backDriver = driverListener;
    }

    public void setAddressListener(BackAddress addressListener) {
        this.backAddress = addressListener;
    }

    public void setGoodsListener(BackGoods goodsListener) {
        this.backGoods = goodsListener;
    }
}

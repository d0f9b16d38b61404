/*
 * Sends the app's HTTP requests through one shared xUtils HttpUtils, created on first use, and
 * hands each response to a caller's callback as a fastjson object or array. httpPost builds its
 * form body with postParams, which turns an action code and a map of values into the server's
 * parameters and adds the stored account and token for most actions. Network and parse failures
 * reach the callback instead of throwing: httpGet and httpPost deliver a substitute object, and
 * httpGetArray delivers null.
 */
package com.beldalia.sun.toocle.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.beldalia.sun.toocle.MyApplication;

import java.util.Map;

public class ToocleHttpUtils {
    /**
     * Shared by every request; getHttpUtils creates it on first use.
     */
    public static HttpUtils utils;

    private static HttpUtils getHttpUtils(){
        if(utils==null){
            // The argument is the connection timeout in milliseconds.
            utils = new HttpUtils(15000);
            // A cache expiry of zero keeps a repeated GET from being answered with a stored
            // earlier response.
            utils.configCurrentHttpCacheExpiry(0L);
        }
        return utils;
    }


    /**
     * Receives a response parsed as an object; ToocleCallBack1 below receives one parsed as an
     * array.
     */
    public interface ToocleCallBack {
        void result(JSONObject result);
    }
    public interface ToocleCallBack1{
        void result(JSONArray result);
    }

    /**
     * On a network failure the callback gets a made-up object with code and exp set to "10000", so
     * callers tell failures apart by code. A body that fails to parse counts as such a failure.
     */
    public static void httpGet(String urlStr, final ToocleCallBack callBack) {
        // fastjson's parseObject throws its own JSONException, the type caught below, for a
        // malformed body.
        getHttpUtils().send(HttpRequest.HttpMethod.GET, urlStr, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The callback runs inside the try, so a JSONException thrown by
                    // callBack.result itself is also caught, and the callback then runs a second
                    // time with the failure object.
                    JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                    callBack.result(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // onFailure does not read the null exception or the message; it only builds
                    // the substitute object.
                    onFailure(null, e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                try {
                    // code and exp are put as strings, so callers must compare them against the
                    // string "10000", not a number.
                    JSONObject data = new JSONObject();
                    data.put("code","10000");
                    data.put("exp","10000");
                    callBack.result(data);
                }catch (JSONException jsonException){
                    jsonException.printStackTrace();
                }

            }
        });
    }
    /**
     * On a network failure, or a body that is no JSON array, the callback receives null, so callers
     * must handle a null array.
     */
    public static void httpGetArray(String urlStr, final ToocleCallBack1 callBack1) {
        getHttpUtils().send(HttpRequest.HttpMethod.GET, urlStr, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The same parse-then-callback order as httpGet, so a JSONException from the
                    // callback also leads to a second call, this time with null.
                    JSONArray jsonArray = JSONArray.parseArray(responseInfo.result);
                    callBack1.result(jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(null, e.getMessage());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failures and unparseable bodies both end here with null, so a caller
                // cannot tell them apart.
                callBack1.result(null);
            }
        });
    }

    /**
     * As in httpGet, a body that fails to parse gets the same answer as a network failure.
     */
    public static void httpPost(String urlStr, String code, Map<String, Object> params, final ToocleCallBack callBack) {
        // postParams runs before the request is sent, so a missing required key fails in the
        // calling thread with a NullPointerException and no request goes out.
        getHttpUtils().send(HttpRequest.HttpMethod.POST, urlStr, postParams(code, params), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject;
                try {
                    jsonObject = JSONObject.parseObject(responseInfo.result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(null, e.getMessage());
                    // The return makes the failure object the only callback call for a bad body.
                    return;
                }
                // This call sits outside the try, so a JSONException thrown by the callback
                // propagates instead of causing a second, failure call.
                callBack.result(jsonObject);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code","10000");
                jsonObject.put("exp","10000");
                callBack.result(jsonObject);
                }catch (JSONException jsonException){
                    jsonException.printStackTrace();
                }
            }
        });
    }

    /**
     * Each branch sets "_a" and "f", which select the server action, then copies values from
     * params under the server's field names. An unrecognized code yields an empty body, and code
     * must not be null. Values read with a plain get(...).toString() are required, and a missing
     * key throws NullPointerException; values behind a null check are optional and are left out
     * when absent.
     */
    private static RequestParams postParams(String code, Map<String, Object> params) {
        RequestParams request = new RequestParams();
        // login and login2 authenticate with the given login plus a password or a token, and quit
        // sends only the invoice id, taken from key "SINVOICE"; every other branch adds the
        // account and token stored in MyApplication.
        if (code.equals("login")) {
            request.addBodyParameter("_a", "login_app");
            request.addBodyParameter("f", "check_login");
            request.addBodyParameter("login", params.get("login").toString());
            request.addBodyParameter("passwd", params.get("passwd").toString());
        } else if (code.equals("login2")) {
            request.addBodyParameter("_a", "login_app");
            request.addBodyParameter("f", "check_login_web");
            request.addBodyParameter("login", params.get("login").toString());
            request.addBodyParameter("token", params.get("token").toString());
        } else if (code.equals("quit")) {
            request.addBodyParameter("_a", "invoice_loans");
            request.addBodyParameter("f", "delete");
            request.addBodyParameter("invoice_id", params.get("SINVOICE").toString());
        } else if (code.equals("createInfor")) {
            request.addBodyParameter("_a", "freight_info");
            request.addBodyParameter("f", "account_create");
            request.addBodyParameter("login", MyApplication.getAccount());
            request.addBodyParameter("token", MyApplication.getToken());
            if (params.get("contact") != null) {
                request.addBodyParameter("contact", params.get("contact").toString());
            }
            if (params.get("mobile") != null) {
                request.addBodyParameter("mobile", params.get("mobile").toString());
            }
            if (params.get("address") != null) {
                request.addBodyParameter("address", params.get("address").toString());
            }
            request.addBodyParameter("area_code", params.get("areaCode").toString());
            request.addBodyParameter("area_name", params.get("areaName").toString());
            if (params.get("companyc") != null) {
                request.addBodyParameter("company", params.get("companyc").toString());
            }
            request.addBodyParameter("type", params.get("type").toString());
            if (params.get("id") != null) {
                request.addBodyParameter("id", params.get("id").toString());
            }
        } else if (code.equals("deleteAddress")) {
            request.addBodyParameter("_a", "freight_info");
            request.addBodyParameter("f", "account_delete");
            request.addBodyParameter("login", MyApplication.getAccount());
            request.addBodyParameter("token", MyApplication.getToken());
            request.addBodyParameter("id", params.get("id").toString());
        } else if (code.equals("goodsCreate")) {
            request.addBodyParameter("_a", "freight_info");
            request.addBodyParameter("f", "product_create");
            request.addBodyParameter("login", MyApplication.getAccount());
            request.addBodyParameter("token", MyApplication.getToken());
            request.addBodyParameter("product", params.get("inputName").toString());
            if (params.get("id") != null) {
                request.addBodyParameter("id", params.get("id").toString());
            }
        } else if (code.equals("deleteNameOfGoods")) {
            request.addBodyParameter("_a", "freight_info");
            request.addBodyParameter("f", "product_delete");
            request.addBodyParameter("login", MyApplication.getAccount());
            request.addBodyParameter("token", MyApplication.getToken());
            request.addBodyParameter("id", params.get("id").toString());
        } else if (code.equals("release")) {
            request.addBodyParameter("_a", "freight_info");
            request.addBodyParameter("f", "create");
            request.addBodyParameter("login", MyApplication.getAccount());
            request.addBodyParameter("token", MyApplication.getToken());
            request.addBodyParameter("from_area", params.get("fromArea").toString());
            request.addBodyParameter("from_area_name", params.get("fromAreaName").toString());
            if (params.get("fromId") != null) {
                request.addBodyParameter("from_id", params.get("fromId").toString());
            }
            request.addBodyParameter("to_area", params.get("toArea").toString());
            request.addBodyParameter("to_area_name", params.get("toAreaName").toString());
            if (params.get("toId") != null) {
                request.addBodyParameter("to_id", params.get("toId").toString());
            }
            request.addBodyParameter("product_type", params.get("productType").toString());
            request.addBodyParameter("product_id", params.get("productId").toString());
            request.addBodyParameter("num1", params.get("weight").toString());
            request.addBodyParameter("amount", params.get("amount").toString());
            request.addBodyParameter("zc_date", params.get("zcDate").toString());
            request.addBodyParameter("latest_date", params.get("zwDate").toString());
            request.addBodyParameter("model", params.get("mode").toString());
            if (params.get("volume") != null) {
                request.addBodyParameter("num2", params.get("volume").toString());
            }
            if (params.get("remark") != null) {
                request.addBodyParameter("remark", params.get("remark").toString());
            }
            // net_poster and net_name go out only as a pair; if either is missing, neither is
            // sent.
            if (params.get("netPoster") != null && params.get("netName") != null) {
                request.addBodyParameter("net_poster", params.get("netPoster").toString());
                request.addBodyParameter("net_name", params.get("netName").toString());
            }
            if (params.get("ids") != null) {
                request.addBodyParameter("driver_ids", params.get("ids").toString());
            }
            if (params.get("logisitc_ids") != null) {
                request.addBodyParameter("logisitc_ids", params.get("logisitc_ids").toString());
            }
        } else if (code.equals("chesePrice")) {
            request.addBodyParameter("_a", "freight_info");
            request.addBodyParameter("f", "accept_shipper_offer");
            request.addBodyParameter("login", MyApplication.getAccount());
            request.addBodyParameter("token", MyApplication.getToken());
            request.addBodyParameter("id", params.get("id").toString());
            request.addBodyParameter("sid", params.get("sid").toString());
        } else if (code.equals("driverCreate")) {
            request.addBodyParameter("_a", "freight_info");
            request.addBodyParameter("f", "driver_create");
            request.addBodyParameter("login", MyApplication.getAccount());
            request.addBodyParameter("token", MyApplication.getToken());
            if (params.get("account") != null && params.get("account").toString().length() > 0) {
                request.addBodyParameter("d_poster", params.get("account").toString());
            }
            if (params.get("mobile") != null && params.get("mobile").toString().length() > 0) {
                request.addBodyParameter("mobile", params.get("mobile").toString());
            }
            if (params.get("name") != null && params.get("name").toString().length() > 0) {
                request.addBodyParameter("name", params.get("name").toString());
            }
            if (params.get("num") != null && params.get("num").toString().length() > 0) {
                request.addBodyParameter("car_num", params.get("num").toString());
            }
            if (params.get("type") != null && params.get("type").toString().length() > 0) {
                request.addBodyParameter("car_type", params.get("type").toString());
            }
            if (params.get("remark") != null && params.get("remark").toString().length() > 0) {
                request.addBodyParameter("remark", params.get("remark").toString());
            }
            if (params.get("id") != null) {
                request.addBodyParameter("id", params.get("id").toString());
            }
        } else if (code.equals("deleteDriver")) {
            request.addBodyParameter("_a", "freight_info");
            request.addBodyParameter("f", "driver_delete");
            request.addBodyParameter("login", MyApplication.getAccount());
            request.addBodyParameter("token", MyApplication.getToken());
            request.addBodyParameter("id", params.get("id").toString());
        } else if (code.equals("cheseDriverPrice")) {
            request.addBodyParameter("_a", "freight_info");
            request.addBodyParameter("f", "accept_driver_offer");
            request.addBodyParameter("login", MyApplication.getAccount());
            request.addBodyParameter("token", MyApplication.getToken());
            request.addBodyParameter("sid", params.get("sid").toString());
            request.addBodyParameter("id", params.get("id").toString());
        } else if (code.equals("companyCreate")) {
            request.addBodyParameter("_a", "freight_info");
            request.addBodyParameter("f", "company_create");
            request.addBodyParameter("login", MyApplication.getAccount());
            request.addBodyParameter("token", MyApplication.getToken());
            if (params.get("poster") != null && params.get("poster").toString().length() > 0) {
                request.addBodyParameter("d_poster", params.get("poster").toString());
            }
            if (params.get("company") != null && params.get("company").toString().length() > 0) {
                request.addBodyParameter("company", params.get("company").toString());
            }
            if (params.get("remark") != null && params.get("remark").toString().length() > 0) {
                request.addBodyParameter("remark", params.get("remark").toString());
            }
            if (params.get("id") != null) {
                request.addBodyParameter("id", params.get("id").toString());
            }
        } else if (code.equals("deleteCompany")) {
            request.addBodyParameter("_a", "freight_info");
            request.addBodyParameter("f", "company_delete");
            request.addBodyParameter("login", MyApplication.getAccount());
            request.addBodyParameter("token", MyApplication.getToken());
            request.addBodyParameter("id", params.get("id").toString());
        } else if (code.equals("cancelOrder")) {
            request.addBodyParameter("_a", "freight_info");
            request.addBodyParameter("f", "cancel_order");
            request.addBodyParameter("login", MyApplication.getAccount());
            request.addBodyParameter("token", MyApplication.getToken());
            request.addBodyParameter("sid", params.get("id").toString());
            request.addBodyParameter("model", params.get("model").toString());
        }
        return request;
    }


}

/*
 * Shows the details of one freight listing, which arrives as an Informations extra, and lets the
 * user act on it. onCreate reads the extra. initView then fills the views from it, shows who the
 * listing was released to, and starts a driving-route search whose callback fills in an
 * approximate distance. For the user's own listings in any status other than -1 or -2,
 * readFromServer then fetches quotes and sets the lookPrice text. onClick later branches on that
 * text, so the label is the state that chooses between opening quotes, cancelling the waybill and
 * viewing vouchers.
 */
package com.beldalia.sun.toocle.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.lidroid.xutils.BitmapUtils;
import com.beldalia.sun.toocle.MyApplication;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.beans.AllCompany;
import com.beldalia.sun.toocle.beans.Driver;
import com.beldalia.sun.toocle.beans.Informations;
import com.beldalia.sun.toocle.beans.Price;
import com.beldalia.sun.toocle.utils.HttpUtils;
import com.beldalia.sun.toocle.utils.LocalJsonResolutionUtils;
import com.beldalia.sun.toocle.utils.ProgressUtils;
import com.beldalia.sun.toocle.utils.StatusBarCompat;
import com.beldalia.sun.toocle.utils.ToocleHttpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 供应详情页
 */

public class SupplyTheDetailsActivity extends Activity implements View.OnClickListener, OnGetGeoCoderResultListener, OnGetRoutePlanResultListener {
    /**
     * Back button row, plus the contact block that is shown only for listings not marked "my".
     */
    private LinearLayout source_back,ll_contact;
    /**
     * tv_from/tv_to hold the one-line route header and tv_froms/tv_tos the three-line one;
     * lookPrice is the multi-purpose action button whose text is read back in onClick.
     */
    private TextView fromAddress,fromContact,fromTelephone,fromCompany,toAddress,toContact,toTelephone,toCompany,tv_from,
            tv_froms,tv_to,tv_tos,tv_time,tv_type,tv_name,tv_weight,tv_volume,tv_cost,zwTime,tv_bz,tv_distance,lookPrice,viewQuote,tv_service;
    private LinearLayout ll_one_line;
    private LinearLayout ll_three_line;
    private LinearLayout ll_from_to_details;
    private LinearLayout ll_distance;
    private LinearLayout ll_phone,ll_bz;
    private LinearLayout ll_logistic_net,ll_release_object;
    /**
     * Filled only for model 0 with a named company, or model 1 with a named network.
     */
    private TextView details_logistic_net;//物流公司或物流网络名称
    /**
     * Made visible only for model 2 with a non-empty driver list; its rows are built in code by
     * setDriverInfor.
     */
    private LinearLayout details_driver;//司机
    private TextView tv_lxr_name,tv_phone,tv_zc_time;
    //联系人、联系电话、装车时间
    private ProgressUtils progressUtils;
    private TextView tv_location;
    /**
     * Container that setDriverInfor appends one row per driver to.
     */
    private LinearLayout rl_details_driver;
    private BitmapUtils bitmapUtils;
    private CircleImageView head;
    /**
     * Read from the "centerOrmine" extra, default true; when true, initView hides the route
     * details, the release-object row and its separator.
     */
    private boolean isCenter;
    //判断有无承运方
    private LinearLayout ll_carrier;
    private TextView tv_carrier_name,tv_carrier_tel;

    /**
     * Starts as an empty list in initView and is replaced by the parsed server quotes, so the
     * quote screen receives an empty list if no fetch succeeded.
     */
    private List<Price> priceList;
    /**
     * City names are used as the city part of route nodes; area names are the place part and are
     * also passed to LocationActivity.
     */
    private String fromCity,fromArea,toCity,toArea;
    private Informations info;
    private String strJson = "";
    /**
     * Both are created in getDistance and destroyed in onDestroy, so getDistance must have run
     * before the activity is destroyed.
     */
    GeoCoder mSearch = null;
    RoutePlanSearch routeSearch = null;
    //只用区域名称重新规划一次
    private boolean isRetried;
    int nodeIndex = -1;
    /**
     * First route line from a successful search, also published through MyApplication.setRoute.
     */
    DrivingRouteLine route = null;
    /**
     * Set only when a quote with status "1" is found; viewVoucher sends it together with poster,
     * so both stay empty strings until then.
     */
    private String xid = "";//报价id  查看凭证
    private String poster = "";
    private View release_view;
    private TextView release_object;
    /**
     * info must be read before initView because initView and the calls inside it dereference it at
     * once; readFromServer runs after initView because its callback writes to views that initView
     * looks up.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.supply_the_details);
        StatusBarCompat.setWindowStatusBarColor(this,R.color.head);
        //先拿到数据，再初始化
        Intent i = getIntent();
        info  = (Informations) i.getSerializableExtra("info");
        isCenter = i.getBooleanExtra("centerOrmine",true);
        initView();
        // Quotes are fetched only for the user's own listings; statuses -1 and -2 skip the fetch,
        // which leaves lookPrice as the layout defines it.
        if (info.getFrom().equals("my") && !info.getStatus().equals("-1") && !info.getStatus().equals("-2")) {
            readFromServer();//读取载方数据加载到页面上
        }
    }
    //从服务器获取报价信息
    // 模式0、1：get_shipper_offer
    // 其他模式：get_driver_offer
    private void readFromServer(){
        String urlStr="";
        // Models 0 and 1 (company and network releases) ask for shipper offers; any other model,
        // such as 2 for drivers, asks for driver offers, keyed by the listing id as sid.
        if (info.getModel().equals("0") || info.getModel().equals("1")) {
            urlStr = "https://app.freight.example/?_a=freight_info&f=get_shipper_offer&login=" + MyApplication.getAccount()
                    + "&token=" + MyApplication.getToken() + "&sid=" + info.getId();
        } else {
            urlStr = "https://app.freight.example/?_a=freight_info&f=get_driver_offer&login=" + MyApplication.getAccount()
                    + "&token=" + MyApplication.getToken() + "&sid=" + info.getId();
        }
        // The callback sets the action label: a carrier's voucher for statuses 1–3, otherwise
        // quotes or nothing, and cancel when the server returns an empty array; a null result
        // changes nothing.
        ToocleHttpUtils.httpGetArray(urlStr, new ToocleHttpUtils.ToocleCallBack1() {
            @Override
            public void result(JSONArray resData) {
                if (resData != null && resData.size() > 0) {
                    //解析报价到list
                    priceList = JSONArray.parseArray(resData.toJSONString(), Price.class);
                    // For statuses 1, 2 and 3 the carrier row is shown even if no quote has status
                    // "1"; in that case its texts stay unset and lookPrice is not changed.
                    if (info.getStatus().equals("1") || info.getStatus().equals("2") || info.getStatus().equals("3")){
                        ll_carrier.setVisibility(View.VISIBLE);
                        for (Price price : priceList) {
                            // Only the first accepted quote (status "1") is used; the loop stops
                            // there.
                            if (price.getStatus().equals("1")){
                                lookPrice.setVisibility(View.VISIBLE);
                                lookPrice.setText("查看凭证");
                                xid = price.getXid();
                                poster = price.getPoster();
                                // For driver releases the carrier is a person, so the contact name
                                // is shown; otherwise the company name is.
                                if (info.getModel().equals("2")){
                                    tv_carrier_name.setText(price.getContact());
                                }else{
                                    tv_carrier_name.setText(price.getCompany());
                                }
                                // The mobile number is preferred; the landline is the fallback
                                // when mobile is null or empty.
                                if (price.getMobile() == null || price.getMobile().isEmpty()){
                                    tv_carrier_tel.setText(price.getTel());
                                }else{
                                    tv_carrier_tel.setText(price.getMobile());
                                }
                                break;
                            }
                        }
                    }else{
                        // A single quote with status "-1" marks "no offer", so the button is
                        // hidden; any other list, for example two quotes, shows the view-quotes
                        // label.
                        if (priceList.size() == 1 && priceList.get(0).getStatus().equals("-1")){//无报价  不提示
                            lookPrice.setVisibility(View.GONE);
                        }else{
                            lookPrice.setVisibility(View.VISIBLE);
                            lookPrice.setText("查看报价");
                        }
                    }
                    //返回空列表，显示取消运单
                }else if(resData !=null && resData.size() == 0){
                    lookPrice.setVisibility(View.VISIBLE);
                    lookPrice.setText("取消运单");
                }
            }
        });
    }

    //设置物流对象的展示
    private void setObjectInfor(){
        //不指定物流公司或自由承运人
        if (info.getModel().equals("0") && (info.getCompany_list() == null || info.getCompany_list().size() == 0)){
            // Open releases use a smaller black text style; the branches that name a specific
            // company, network or driver list keep the layout's text style.
            release_object.setText("所有物流公司");
            release_object.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            release_object.setTextColor(getResources().getColor(R.color.blackText));
        }else if (info.getModel().equals("0") && info.getCompany_list() != null && info.getCompany_list().size() > 0){
            //指定物流公司
            release_object.setText("物流公司");
            ll_logistic_net.setVisibility(View.VISIBLE);
            // Only the first company in the list is displayed, even when several are present.
            AllCompany company = info.getCompany_list().get(0);
            details_logistic_net.setText(company.getCompany());
        }else if(info.getModel().equals("1") && info.getNet_name() != null && info.getNet_name().length() > 0){
            //指定物流网络
            release_object.setText("物流网络");
            ll_logistic_net.setVisibility(View.VISIBLE);
            details_logistic_net.setText(info.getNet_name());
        }else if(info.getModel().equals("1") && (info.getNet_name() == null || info.getNet_name().isEmpty())){//自由承接所有物流网络
            release_object.setText("所有物流网络");
            release_object.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            release_object.setTextColor(getResources().getColor(R.color.blackText));
        }else if (info.getModel().equals("2") && info.getDriver_list() != null && info.getDriver_list().size() > 0){//常用司机
            details_driver.setVisibility(View.VISIBLE);
            release_object.setText("常用司机");
            setDriverInfor();
        }else if (info.getModel().equals("2") && (info.getDriver_list() == null || info.getDriver_list().size() == 0)){
            release_object.setText("所有司机");
            release_object.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            release_object.setTextColor(getResources().getColor(R.color.blackText));
        }
    }
    //代码添加司机子布局：左侧姓名，右侧电话
    private void setDriverInfor(){
        // Converts a 10dp top margin to pixels with rounding; for example, density 3.0 gives
        // (int)(30 + 0.5) = 30 px.
        float screenDensity = StatusBarCompat.getScreenDensity(this);
        int 	top=(int)(10.0f*screenDensity+0.5f);

        // Each driver becomes a RelativeLayout row with the name on the left and the mobile number
        // aligned to the parent's right edge, both 14sp with the same top margin.
        for (int i=0; i<info.getDriver_list().size(); i++){
            Driver driver = info.getDriver_list().get(i);

            // A fresh LayoutParams is created per view and per row, because one params object
            // cannot be shared between different views.
            RelativeLayout rl = new RelativeLayout(this);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView driverName  = new TextView(this);
            driverName.setText(driver.getName());
            driverName.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            driverName.setTextColor(getResources().getColor(R.color.blackText));
            layoutParams.setMargins(0,top,0,0);
            driverName.setLayoutParams(layoutParams);
            rl.addView(driverName);

            RelativeLayout.LayoutParams rlayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rlayoutParams.setMargins(0,top,0,0);
            TextView driverMobile = new TextView(this);
            driverMobile.setText(driver.getMobile());
            driverMobile.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            driverMobile.setTextColor(getResources().getColor(R.color.blackText));
            driverMobile.setLayoutParams(rlayoutParams);
            rl.addView(driverMobile);
            // Rows are appended in list order, so calling this twice would duplicate them.
            rl_details_driver.addView(rl);
        }
    }

    /**
     * Looks up views and fills them from info in a fixed order, then starts the distance search.
     * priceList and lookPrice are set here, so readFromServer must run afterwards.
     */
    private void initView(){
        ll_carrier = (LinearLayout) findViewById(R.id.ll_carrier);
        tv_carrier_name = (TextView) findViewById(R.id.tv_carrier_name);
        tv_carrier_tel = (TextView) findViewById(R.id.tv_carrier_tel);
        release_view = findViewById(R.id.release_view);
        ll_release_object = (LinearLayout) findViewById(R.id.ll_release_object);
        release_object = (TextView) findViewById(R.id.release_object);
        ll_logistic_net = (LinearLayout) findViewById(R.id.ll_logistic_net);
        details_logistic_net = (TextView) findViewById(R.id.details_logistic_net);
        details_driver = (LinearLayout) findViewById(R.id.details_driver);
        rl_details_driver = (LinearLayout) findViewById(R.id.rl_details_driver);
        // Called as soon as its own views are bound, before the rest of the layout is looked up.
        setObjectInfor();
        ll_from_to_details = (LinearLayout) findViewById(R.id.ll_from_to_details);
        // isCenter only controls visibility; the views are filled either way.
        if (isCenter){
            ll_from_to_details.setVisibility(View.GONE);
            ll_release_object.setVisibility(View.GONE);
            release_view.setVisibility(View.GONE);
        }else{
            ll_from_to_details.setVisibility(View.VISIBLE);
            ll_release_object.setVisibility(View.VISIBLE);
            release_view.setVisibility(View.VISIBLE);
        }
        priceList = new ArrayList<>();
        lookPrice = (TextView) findViewById(R.id.lookPrice);
        lookPrice.setOnClickListener(this);
        bitmapUtils = new BitmapUtils(this);
        head = (CircleImageView) findViewById(R.id.head);
        // Loads the avatar by appending info.getPic() to a fixed image path prefix.
        bitmapUtils.display(head,"http://img.freight.example/90-90-0-1/"+info.getPic());

        ll_one_line = (LinearLayout) findViewById(R.id.ll_one_line);
        ll_one_line.setVisibility(View.VISIBLE);
        ll_three_line = (LinearLayout) findViewById(R.id.ll_three_line);
        ll_three_line.setVisibility(View.GONE);

        //直辖市取省级名称作为城市名
        fromCity = LocalJsonResolutionUtils.readAreaName(this,info.getFrom_area().substring(0,4)).contains("直辖")? LocalJsonResolutionUtils.readAreaName(this,info.getFrom_area().substring(0,2)):LocalJsonResolutionUtils.readAreaName(this,info.getFrom_area().substring(0,4));
        // The first four characters of the area code give the city name; if that name contains the
        // municipality marker, the name from the first two characters is used instead, as for
        // fromCity on the line above.
        toCity = LocalJsonResolutionUtils.readAreaName(this,info.getTo_area().substring(0, 4)).contains("直辖")? LocalJsonResolutionUtils.readAreaName(this,info.getTo_area().substring(0, 2)):LocalJsonResolutionUtils.readAreaName(this,info.getTo_area().substring(0,4));
        // Full area codes map to the district-level names that getDistance uses as place names.
        fromArea = LocalJsonResolutionUtils.readAreaName(this,info.getFrom_area());
        toArea = LocalJsonResolutionUtils.readAreaName(this,info.getTo_area());
        tv_from = (TextView) findViewById(R.id.tv_from);
        tv_from.setText(info.getFrom_area_name());
        tv_to = (TextView) findViewById(R.id.tv_to);
        tv_to.setText(info.getTo_area_name());
        //用来检测是否需要换行,如果超过一定宽度换行
        tv_froms = (TextView) findViewById(R.id.tv_froms);
        tv_tos = (TextView) findViewById(R.id.tv_tos);
        int widthScreen = getResources().getDisplayMetrics().widthPixels;
        TextPaint paint1 = tv_from.getPaint();
        // Measures both names with tv_from's paint, so the two widths are comparable only if
        // tv_from and tv_to share text settings.
        int fromTextWidth = (int) paint1.measureText(info.getFrom_area_name());
        tv_to.getPaint();
        int toTextWidth = (int) paint1.measureText(info.getTo_area_name());
        // For example, on a 1080 px screen the limit is 885.6; widths of 500 and 400 sum to 900,
        // so the three-line layout replaces the single line.
        if (fromTextWidth+toTextWidth > widthScreen*0.82){
            ll_one_line.setVisibility(View.GONE);
            ll_three_line.setVisibility(View.VISIBLE);
            tv_froms.setText(info.getFrom_area_name());
            tv_tos.setText(info.getTo_area_name());
        }

        ll_distance = (LinearLayout) findViewById(R.id.ll_distance);
        // Hidden until onGetDrivingRouteResult gets a successful route; it stays hidden if both
        // searches fail.
        ll_distance.setVisibility(View.GONE);
        tv_distance= (TextView) findViewById(R.id.tv_distance);
        // Runs after the city and area fields are set above, because the route nodes are built
        // from them.
        getDistance();//计算距离

        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setText(info.getPost_time());
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setText(info.getProduct_type());
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(info.getProduct());
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        // Weight and volume are called without null checks, so the getters must return non-null
        // strings.
        tv_weight.setText(info.getNum1().isEmpty() ? "" : info.getNum1());
        tv_volume = (TextView) findViewById(R.id.tv_volume);
        tv_volume.setText(info.getNum2().isEmpty() ? "" : info.getNum2());

        tv_cost = (TextView) findViewById(R.id.tv_cost);
        // An amount of exactly "0.00" is shown as negotiable; any other string, including "0", is
        // shown as is.
        if (info.getAmount().equals("0.00")){
            tv_cost.setText("协商");
        }else{
            tv_cost.setText(info.getAmount());
        }
        tv_zc_time = (TextView) findViewById(R.id.tv_zc_time);
        tv_zc_time.setText(info.getZc_date());
        zwTime = (TextView) findViewById(R.id.tv_zw_time);
        zwTime.setText(info.getLatest_date());
        ll_bz = (LinearLayout) findViewById(R.id.ll_bz);
        // When the remark is empty the whole row is hidden and tv_bz is never looked up.
        if (info.getRemark().isEmpty()){
            ll_bz.setVisibility(View.GONE);
        }else{
            tv_bz = (TextView) findViewById(R.id.tv_bz);
            tv_bz.setText(info.getRemark());
        }
        fromAddress = (TextView) findViewById(R.id.details_from_address);
        // The full address is the area name followed by the street address, with no separator.
        fromAddress.setText(info.getFrom_area_name()+info.getFrom_address());
        fromContact = (TextView) findViewById(R.id.details_from_contact);
        // Each sender and receiver field is made visible only when present; otherwise it keeps its
        // layout visibility.
        if (info.getPcon_contact()!= null && info.getPcon_contact().length() > 0){
            fromContact.setVisibility(View.VISIBLE);
            fromContact.setText(info.getPcon_contact());
        }
        fromTelephone = (TextView) findViewById(R.id.details_from_telephone);
        if (info.getPcon_mobile() != null && info.getPcon_mobile().length() > 0){
            fromTelephone.setVisibility(View.VISIBLE);
            fromTelephone.setText(info.getPcon_mobile());
        }
        fromCompany = (TextView) findViewById(R.id.details_from_company);
        if (info.getPcon_company() != null && info.getPcon_company().length() > 0){
            fromCompany.setVisibility(View.VISIBLE);
            fromCompany.setText(info.getPcon_company());
        }
        toAddress = (TextView) findViewById(R.id.details_to_address);
        toAddress.setText(info.getTo_area_name()+info.getTo_address());
        toContact = (TextView) findViewById(R.id.details_to_contact);
        if (info.getScon_contact() != null && info.getScon_contact().length() > 0){
            toContact.setVisibility(View.VISIBLE);
            toContact.setText(info.getScon_contact());
        }
        toTelephone = (TextView) findViewById(R.id.details_to_telephone);
        if (info.getScon_mobile() != null && info.getScon_mobile().length() > 0){
            toTelephone.setVisibility(View.VISIBLE);
            toTelephone.setText(info.getScon_mobile());
        }
        toCompany = (TextView) findViewById(R.id.details_to_company);
        if (info.getScon_company() != null && info.getScon_company().length() > 0){
            toCompany.setVisibility(View.VISIBLE);
            toCompany.setText(info.getScon_company());
        }
        ll_contact = (LinearLayout) findViewById(R.id.ll_contact);
        HttpUtils.PreferenceUtils pre = new HttpUtils.PreferenceUtils(this, "Logistics_owners");
        String account = pre.getStringParam("login");
        // The publisher's contact and the dial action are offered only for other people's
        // listings; ll_phone gets no click listener for "my" listings.
        if (info.getFrom().equals("my")){
            ll_contact.setVisibility(View.GONE);
        }else{
            ll_contact.setVisibility(View.VISIBLE);
            tv_lxr_name = (TextView) findViewById(R.id.tv_lxr_name);
            tv_lxr_name.setText(info.getContact());
            tv_phone = (TextView) findViewById(R.id.tv_phone);
            tv_phone.setText(info.getMobile());
            ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
            ll_phone.setOnClickListener(this);
        }

        ll_contact = (LinearLayout) findViewById(R.id.ll_contact);


        source_back = (LinearLayout) findViewById(R.id.source_back);
        source_back.setOnClickListener(this);

        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_location.setOnClickListener(this);
        viewQuote = (TextView) findViewById(R.id.viewQuote);
        viewQuote.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * mSearch and routeSearch are created in getDistance during initView, so they are non-null by
     * the time this runs.
     */
    @Override
    protected void onDestroy() {
        mSearch.destroy();
        routeSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id; for lookPrice the current label text chooses the
        // action.
        switch (view.getId()){
            case R.id.source_back:
                finish();
                overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
                break;
            case R.id.lookPrice://判断是查看报价、取消运单还是查看凭证
                // The exact label strings set in readFromServer act as the button's state, so any
                // change to them must be made in both places.
                if (lookPrice.getText().toString().equals("查看报价")) {
                    Intent priceIntent = new Intent(this, AllPriceActivity.class);
                    priceIntent.putExtra("PRICE", (Serializable) priceList);
                    priceIntent.putExtra("MODEL", info.getModel());
                    priceIntent.putExtra("ID", info.getId());
                    startActivity(priceIntent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }else if (lookPrice.getText().toString().equals("取消运单")){
                    // The ProgressUtils dialog calls cancelOrder only from its positive-button
                    // listener.
                    progressUtils = new ProgressUtils(this, "确定取消运单吗?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            cancelOrder();
                        }
                    });
                }else if (lookPrice.getText().toString().equals("查看凭证")){
                    viewVoucher(); //凭证查看
                }
                break;
            case R.id.tv_location:
                Intent i = new Intent(this,LocationActivity.class);
                i.putExtra("f1",fromCity);
                i.putExtra("f2",fromArea);
                i.putExtra("t1",toCity);
                i.putExtra("t2",toArea);
                startActivity(i);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.viewQuote:
                // Always opens the quote list, regardless of the lookPrice label, passing the
                // current priceList (empty if no quotes were fetched).
                Intent priceIntent = new Intent(this, AllPriceActivity.class);
                priceIntent.putExtra("PRICE", (Serializable) priceList);
                priceIntent.putExtra("MODEL", info.getModel());
                priceIntent.putExtra("ID", info.getId());
                startActivity(priceIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.ll_phone://拨打电话
                dial();
                break;
            default:
                break;
        }
    }

    /**
     * Requests the voucher images for the accepted quote, identified by xid and poster, and opens
     * ViewVoucherAty with their names.
     */
    private void viewVoucher(){//查看凭证 --新页面
        // 显示凭证：show_pic，需传报价唯一id xid
        String urlStr = "https://app.freight.example/?_a=freight_info&f=show_pic&login="+ MyApplication.getAccount()+"&token="+ MyApplication.getToken() +"&xid="+xid+"&poster="+poster;
        ToocleHttpUtils.httpGetArray(urlStr, new ToocleHttpUtils.ToocleCallBack1() {
            @Override
            public void result(JSONArray resData) {//凭证以列表显示
                // null is treated as a network failure and an empty array as "no voucher yet";
                // only a non-empty result opens the viewer.
                if (resData == null){
                    Toast.makeText(SupplyTheDetailsActivity.this,"网络连接错误,请检查后重试",Toast.LENGTH_LONG).show();
                }else if (resData.size() == 0){
                    Toast.makeText(SupplyTheDetailsActivity.this,"暂无凭证",Toast.LENGTH_LONG).show();
                }else{
                    // Each element's pic_name string is collected in response order; an element
                    // without that key adds null.
                    List<String> picList = new ArrayList<>();
                    for (int i=0;i<resData.size(); i++){
                        JSONObject object = resData.getJSONObject(i);
                        String picStr = object.getString("pic_name");
                        picList.add(picStr);
                    }
                    Intent intent = new Intent(SupplyTheDetailsActivity.this,ViewVoucherAty.class);
                    intent.putExtra("picList", (Serializable) picList);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Posts the listing id and model to the cancelOrder action and reports the result with toasts.
     */
    private void cancelOrder(){
        //详情页取消运单  cancelOrder
        Map<String,Object> params = new HashMap<>();
        params.put("id",info.getId());
        params.put("model",info.getModel());
        ToocleHttpUtils.httpPost("https://app.freight.example/index.php", "cancelOrder", params, new ToocleHttpUtils.ToocleCallBack() {
            @Override
            public void result(JSONObject resData) {
                // "active" in the exp field means success; "10000" is shown as a network error;
                // any other exp value is shown to the user as the message.
                if (resData.getString("exp").equals("active")) {
                    Toast.makeText(SupplyTheDetailsActivity.this, "取消运单成功", Toast.LENGTH_LONG).show();
                    Intent returnIntent = new Intent(SupplyTheDetailsActivity.this, LogisticsActivity.class);
                    // CLEAR_TOP returns to an existing LogisticsActivity and removes the
                    // activities above it, including this one, instead of stacking a new copy.
                    returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(returnIntent);
                    overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                } else if (resData.getString("exp").equals("10000")) {
                    Toast.makeText(SupplyTheDetailsActivity.this, "网络连接错误,请检查后重试", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(SupplyTheDetailsActivity.this, resData.getString("exp"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //拨打电话
    private void dial(){
        Intent i = new Intent();
        i.setAction(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        i.setData(Uri.parse("tel:" + info.getMobile()));
        startActivity(i);
    }
    //计算距离  -  通过驾车路线规划获取始发地到目的地的距离
    private void getDistance(){
        // The geocoder is registered for its callbacks, but those callbacks are empty; the
        // distance comes only from the route search.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        routeSearch = RoutePlanSearch.newInstance();
        routeSearch.setOnGetRoutePlanResultListener(this);
        // The first attempt uses the most precise place: the area name plus the street address
        // within the city.
        PlanNode stNode = PlanNode.withCityNameAndPlaceName(fromCity, fromArea+info.getFrom_address());
        PlanNode endNode = PlanNode.withCityNameAndPlaceName(toCity, toArea+info.getTo_address());
        Log.i("----------------起点，终点", "onGetDrivingRouteResult: "+fromCity+"--"+fromArea+"---"+toCity+"---"+toArea);
        // The result arrives asynchronously in onGetDrivingRouteResult, which may issue one more
        // search.
        routeSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(endNode));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
    }
    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
    }

    /**
     * Handles at most two searches: the first with the full address, then one retry with only the
     * area names. The distance is shown only after a success.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // An ambiguous address triggers the area-only retry and returns early, so the checks below
        // are skipped for this result.
        if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR && !isRetried) {
            //地址不明确时只用区域名称重新规划
            isRetried = true;
            Log.i("----------失败了再取一遍", "onGetDrivingRouteResult: ");
            PlanNode stNode = PlanNode.withCityNameAndPlaceName(fromCity, fromArea);
            PlanNode endNode = PlanNode.withCityNameAndPlaceName(toCity, toArea);
            routeSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(endNode));
            return;
        }
        if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
            nodeIndex = -1;
            // Only the first returned route line is used, both for the distance and for the route
            // shared through MyApplication.
            route = drivingRouteResult.getRouteLines().get(0);
            MyApplication.setRoute(route);
            int distance = drivingRouteResult.getRouteLines().get(0).getDistance();
            // Integer division truncates; for example, 12,999 m gives 12 and displays as "约12公里".
            int distanceKm = distance / 1000;
            tv_distance.setText("约" + distanceKm + "公里");
            ll_distance.setVisibility(View.VISIBLE);
        }else if (!isRetried) {
            // Any other failure on the first attempt also retries with area names; after the
            // retry, a failure leaves the distance row hidden.
            isRetried = true;
            Log.i("----------失败了再取一遍", "onGetDrivingRouteResult: ");
            PlanNode stNode = PlanNode.withCityNameAndPlaceName(fromCity, fromArea);
            PlanNode endNode = PlanNode.withCityNameAndPlaceName(toCity, toArea);
            routeSearch.drivingSearch(new DrivingRoutePlanOption().from(stNode).to(endNode));
            Log.i("-------------", "onGetDrivingRouteResult: "+drivingRouteResult.error);
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
    }

    //返回键关闭页面并播放返回动画
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page with the same slide-out animation as the back button; returning
        // true consumes the key so the default handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

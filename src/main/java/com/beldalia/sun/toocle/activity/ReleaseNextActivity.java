/*
 * Collects the second half of a freight listing and posts it to the server as a "release" request.
 * The pickup area, destination area, goods type, name, weight and volume come from the launching
 * intent. This screen adds a freight amount, a loading date, a latest arrival date, remarks and
 * how carriers are targeted: by logistics network, common drivers or a logistics company, in
 * either appointed or open mode. Radio-group listeners show and hide the matching chooser panels.
 * Popups and child activities write their picks into shared fields, which releaseInformation
 * validates and packs into the request map.
 */
package com.beldalia.sun.toocle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.beldalia.sun.toocle.MyApplication;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.beans.Company;
import com.beldalia.sun.toocle.beans.InforBean;
import com.beldalia.sun.toocle.popupwindow.GoodsNamePopup;
import com.beldalia.sun.toocle.popupwindow.LoadingTimesPopup;
import com.beldalia.sun.toocle.popupwindow.PopupWindowBackground;
import com.beldalia.sun.toocle.popupwindow.RemarksPopup;
import com.beldalia.sun.toocle.utils.ProgressUtils;
import com.beldalia.sun.toocle.utils.StatusBarCompat;
import com.beldalia.sun.toocle.utils.ToocleHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One onClick switch serves every view registered in setData; radio groups get their own anonymous
 * listeners instead.
 */
public class ReleaseNextActivity extends Activity implements View.OnClickListener{
    private LinearLayout releasenext_back;
    //备注
    private TextView tv_remarks_bzs;
    //物流网络
    private TextView tvNet;
    //时间选择
    private TextView tv_last_date,et_time,tv_driver;
    //运费金额
    private EditText et_cost;
    private RadioGroup rg_amount,rg_logistic,rg_release_ways;
    private RadioButton rb_net,rb_appoint,rb_open,rb_company,rb_price;
    private LinearLayout ll_amount,choice_net,choice_driver,choice_company,commonOrAll;
    private RadioButton rb_consult;
    private Button btn_release;
    private TextView tv_logistic_company;
    private InforBean fromdeAddress;
    private InforBean todeAddress;
    /**
     * Route fields are filled from the intent extras in onCreate and sent unchanged in the
     * request.
     */
    private String fromArea ="";
    private String fromAreaName="";
    private String toArea ="";
    private String toAreaName="";
    /**
     * Both dates stay empty until a date popup reports a pick, and releaseInformation relies on
     * isEmpty to detect a missing date.
     */
    private String zc_date = "";
    private String zw_date = "";
    private String type = "";
    private String name ="";
    private String weight ="";
    private String volume ="";
    private LoadingTimesPopup loadingTimesPopup;
    private LoadingTimesPopup zwPopup;
    /**
     * netPoster holds the map key and netName the map value of the logistics-list entry chosen in
     * the network popup.
     */
    private String netPoster = "";
    private String netName = "";
    private String remark = "";
    /**
     * Comma-free opaque strings as returned by CommonDriverAty; they are also passed back to it so
     * the picker opens with the current selection.
     */
    private String checkedDriverIds = "";
    private String checkedDriverNames = "";
    private Company selectCompany ;
    private View rootView;
    private RemarksPopup remarksPopup;
    /**
     * Positions picked in the loading-date and latest-date popups; they are compared to check date
     * order instead of parsing the date strings.
     */
    private int zc_Index;
    private int zw_Index;
    private GoodsNamePopup popup;
    private List<String> netList;//物流网络数据集合
    private ProgressUtils progressUtils;
    /**
     * Guards against double submission: a release click runs only while lock is true, and each
     * rejected or failed attempt sets it back to true.
     */
    private boolean lock = true;
    /**
     * Request codes that onActivityResult uses to tell the driver picker's result from the company
     * picker's.
     */
    private static final int check_driver_call_back = 1;
    private static final int check_company_call_back = 2;
    /**
     * True in appointed mode, false in open mode; in open mode no carrier target is required or
     * sent.
     */
    private boolean appointOrOpen = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_next);
        StatusBarCompat.setWindowStatusBarColor(this,R.color.head);
        Intent intent = getIntent();
        // Assumes the intent always carries extras; getExtras() returning null would throw here.
        fromArea = intent.getExtras().getString("FROMAREA");
        fromAreaName = intent.getExtras().getString("FROMAREANAME");
        // The pickup and destination address beans are optional, and their ids are added to the
        // request only when present.
        if(intent.getExtras().get("FROMID") != null){
            fromdeAddress = (InforBean)intent.getExtras().get("FROMID");
        }
        toArea=intent.getExtras().getString("TOAREA");
        toAreaName = intent.getExtras().getString("TOAREANAME");
        if(intent.getExtras().get("TOID") != null){
            todeAddress = (InforBean)intent.getExtras().get("TOID");
        }
        type = intent.getExtras().getString("TYPE");
        name = intent.getExtras().getString("NAME");
        weight = intent.getExtras().getString("WEIGHT");
        // VOLUME must be present, because releaseInformation calls volume.isEmpty() without a null
        // check.
        volume =intent.getExtras().getString("VOLUME");

        // initData must run first, since setData attaches listeners to the views that initData
        // looks up.
        initData();
        setData();
    }
    private void initData() {
        // The progress dialog is shown at the start of every release attempt and hidden on each
        // exit path.
        progressUtils = new ProgressUtils(this,"正在发布中...");
        netList = new ArrayList<>();
        // A separately inflated copy of the layout that is used only as the parent view passed to
        // the popups' showAtLocation calls.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_release_next,null);
        releasenext_back = (LinearLayout)findViewById(R.id.releasenext_back);
        tv_remarks_bzs=(TextView)findViewById(R.id.tv_remarks_bzs);
        tvNet = (TextView) findViewById(R.id.tv_net);
        tv_last_date = (TextView)findViewById(R.id.tv_last_date);
        et_time = (TextView)findViewById(R.id.et_time);
        et_cost = (EditText)findViewById(R.id.et_cost);
        rg_logistic = (RadioGroup)findViewById(R.id.rg_logistic);
        rb_net = (RadioButton)findViewById(R.id.rb_net);
        rb_company = (RadioButton) findViewById(R.id.rb_company);
        choice_net = (LinearLayout) findViewById(R.id.choice_net);
        btn_release = (Button) findViewById(R.id.btn_release);
        ll_amount = (LinearLayout) findViewById(R.id.ll_amount);
        rg_amount = (RadioGroup) findViewById(R.id.rg_amount);
        rb_price = (RadioButton)findViewById(R.id.rb_price);
        rb_consult=(RadioButton)findViewById(R.id.rb_consult);
        choice_driver=(LinearLayout)findViewById(R.id.choice_driver);
        tv_driver=(TextView)findViewById(R.id.tv_driver);
        rg_release_ways = (RadioGroup)findViewById(R.id.rg_release_ways);
        rb_appoint = (RadioButton) findViewById(R.id.rb_appoint);
        rb_open = (RadioButton) findViewById(R.id.rb_open);
        choice_company = (LinearLayout)findViewById(R.id.choice_company);
        tv_logistic_company =(TextView)findViewById(R.id.tv_logistic_company);
        commonOrAll =(LinearLayout)findViewById(R.id.commonOrAll);

    }
    private void setData(){
        releasenext_back.setOnClickListener(this);
        tv_remarks_bzs.setOnClickListener(this);
        tvNet.setOnClickListener(this);
        et_time.setOnClickListener(this);
        tv_last_date.setOnClickListener(this);
        btn_release.setOnClickListener(this);
        tv_driver.setOnClickListener(this);
        tv_logistic_company.setOnClickListener(this);
        // Keeps the chooser panels in step with the carrier type; the open/appoint mode decides
        // whether any panel is shown at all.
        rg_logistic.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                editLostFocus();
                if(i == R.id.rb_net){
                    choice_driver.setVisibility(View.GONE);
                    choice_net.setVisibility(View.VISIBLE);
                    choice_company.setVisibility(View.GONE);
                    // The appoint/open row (commonOrAll) is hidden for the network type and shown
                    // again for the other two types.
                    commonOrAll.setVisibility(View.GONE);

                }else{
                    commonOrAll.setVisibility(View.VISIBLE);
                    // In appointed mode the driver panel is shown for the common-driver button and
                    // the company panel for any other non-network button; open mode hides all
                    // three.
                    if(appointOrOpen){
                        if(i == R.id.rb_common_driver){
                            choice_driver.setVisibility(View.VISIBLE);
                            choice_net.setVisibility(View.GONE);
                            choice_company.setVisibility(View.GONE);

                        }else{
                            choice_driver.setVisibility(View.GONE);
                            choice_net.setVisibility(View.GONE);
                            choice_company.setVisibility(View.VISIBLE);
                        }
                    }else{
                        choice_driver.setVisibility(View.GONE);
                        choice_net.setVisibility(View.GONE);
                        choice_company.setVisibility(View.GONE);
                    }

                }
            }
        });
        // The amount input row is visible only while the price button is checked; any other choice
        // hides it and sends an amount of 0.
        rg_amount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                editLostFocus();
                if(i == R.id.rb_price){
                    ll_amount.setVisibility(View.VISIBLE);
                }else{
                    ll_amount.setVisibility(View.GONE);
                }
            }
        });
        // Mirrors the panel logic of rg_logistic from the other side, so switching mode re-reads
        // the current carrier type and restores its panel.
        rg_release_ways.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                editLostFocus();
                if(i == R.id.rb_appoint){
                    appointOrOpen = true;
                    if(rg_logistic.getCheckedRadioButtonId() == R.id.rb_net){
                        choice_driver.setVisibility(View.GONE);
                        choice_net.setVisibility(View.VISIBLE);
                        choice_company.setVisibility(View.GONE);
                    }else if(rg_logistic.getCheckedRadioButtonId() == R.id.rb_common_driver) {
                        choice_driver.setVisibility(View.VISIBLE);
                        choice_net.setVisibility(View.GONE);
                        choice_company.setVisibility(View.GONE);
                    }else{
                        choice_driver.setVisibility(View.GONE);
                        choice_net.setVisibility(View.GONE);
                        choice_company.setVisibility(View.VISIBLE);
                    }
                }else{
                    appointOrOpen = false;
                    choice_driver.setVisibility(View.GONE);
                    choice_net.setVisibility(View.GONE);
                    choice_company.setVisibility(View.GONE);
                }

            }
        });
        // Flattens every map in the application's logistics list into display names (the values
        // only), which feed the network popup.
        if (MyApplication.getLogisticList() != null) {
            for (int i = 0; i < MyApplication.getLogisticList().size(); i++) {
                HashMap<String,String> map = MyApplication.getLogisticList().get(i);
                Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    netList.add(entry.getValue());
                }
            }
        }
        Log.v("PrintOut","netList:"+netList);
        // The popup is built once from this snapshot, so later changes to the logistics list are
        // not reflected in its choices.
        popup = new GoodsNamePopup(this,netList);
    }
    //备注处理
    private void showRemarks(){
        // The remarks popup is created lazily and reused, so earlier input in it can persist
        // between openings.
        if(remarksPopup == null){
            remarksPopup = new RemarksPopup(this);
        }
        remarksPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        new PopupWindowBackground(this).backgroundAlpha(0.5f);
        remarksPopup.finish(new RemarksPopup.Finish() {
            @Override
            public void finish(String et_no,String et_green,String all) {
                remark = "";
                if(et_no !=null && et_no.length()>0){
                    remark = et_no+"　";
                }
                if(et_green!=null && et_green.length()>0){
                    remark += et_green+"　";
                }
                if(all!=null && all.length()>0){
                    remark += all;
                }
                tv_remarks_bzs.setText(remark);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every case that opens a popup first calls editLostFocus, so the keyboard does not cover
        // the popup.
        switch (v.getId()){
            case R.id.releasenext_back:
                finish();
                // Back navigation uses the reverse slide animation, the same as the hardware back
                // key in onKeyDown.
                overridePendingTransition(R.anim.back_left_in,R.anim.back_right_out);
                break;
            case R.id.tv_remarks_bzs:
                editLostFocus();
                showRemarks();
                break;
            case R.id.tv_net:
                editLostFocus();
                // The background is dimmed to 0.5 alpha while the popup is up.
                popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                PopupWindowBackground pb = new PopupWindowBackground(this);
                pb.backgroundAlpha(0.5f);
                popup.selectNameofgoods(new GoodsNamePopup.nameofgoodsSelect() {
                    @Override
                    public void nmaeSelect(String str) {
                        tvNet.setText(str);
                        // Maps the chosen display name back to its key. Inside one map every
                        // matching entry is checked, so the last match wins; the outer loop stops
                        // after the first map that contained a match.
                        Boolean getnetId=false;
                        for (int i = 0; i < MyApplication.getLogisticList().size(); i++) {
                            HashMap<String, String> map = MyApplication.getLogisticList().get(i);
                            Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
                            while (iter.hasNext()) {
                                Map.Entry<String, String> entry = iter.next();
                                if (str.equals(entry.getValue().toString())) {
                                    netPoster = entry.getKey().toString();
                                    netName = entry.getValue().toString();
                                    getnetId = true;
                                }
                            }
                            if(getnetId){
                                break;
                            }
                        }

                    }
                });
                break;
            case R.id.et_time:
                editLostFocus();
                // Each date popup is created once and kept, with its own title, so the two date
                // choices stay independent.
                if(loadingTimesPopup == null) {
                    loadingTimesPopup = new LoadingTimesPopup(this, "装车日期");
                }
                loadingTimesPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                PopupWindowBackground popupbg=new PopupWindowBackground(this);
                popupbg.backgroundAlpha(0.5f);
                loadingTimesPopup.selectTime(new LoadingTimesPopup.TimeSelect() {
                    @Override
                    public void timeSelect(String s,int index) {
                        // Strips the today and tomorrow markers from the label; the trailing space
                        // is added only to the displayed text, not to the stored date.
                        et_time.setText(s.replace("（今天）", "").replace("（明天）","") +" ");
                        zc_date = s.replace("（今天）", "").replace("（明天）","");
                        // The index is stored for the order check in releaseInformation.
                        zc_Index = index;

                    }
                });
                break;
            case R.id.tv_last_date:
                editLostFocus();
                if(zwPopup == null) {
                    zwPopup = new LoadingTimesPopup(this, "最晚到达日期");
                }
                zwPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                PopupWindowBackground popupWindowBackground = new PopupWindowBackground(this);
                popupWindowBackground.backgroundAlpha(0.5f);
                zwPopup.selectTime(new LoadingTimesPopup.TimeSelect() {
                    @Override
                    public void timeSelect(String s,int index) {
                        tv_last_date.setText(s.replace("（今天）", "").replace("（明天）","")+" ");
                        zw_date = s.replace("（今天）", "").replace("（明天）","");
                        zw_Index = index;
                    }
                });
                break;
            case R.id.tv_driver:
                Intent driverIntent = new Intent(this,CommonDriverAty.class);
                // The flag tells the driver picker it was opened from this release flow and is
                // expected to return a selection.
                driverIntent.putExtra("SETORRELEASE",true);
                driverIntent.putExtra("CHECKED",checkedDriverIds);
                driverIntent.putExtra("CHECKNAME",checkedDriverNames);
                startActivityForResult(driverIntent, check_driver_call_back);
                overridePendingTransition( R.anim.in_from_right,R.anim.out_to_left);
                break;
            case R.id.tv_logistic_company:
                Intent companyIntent = new Intent(this,CommonCompany.class);
                companyIntent.putExtra("SETORRELEASE",true);
                // The picked company comes back through onActivityResult under
                // check_company_call_back.
                startActivityForResult(companyIntent,check_company_call_back);
                overridePendingTransition( R.anim.in_from_right,R.anim.out_to_left);
                break;
            case R.id.btn_release:
                // The lock is cleared before submitting, so taps during validation or an in-flight
                // request are ignored.
                if(lock){
                    lock = false;
                    releaseInformation();
                }
                break;
        }

    }

    /**
     * Validates the form in a fixed order, stops at the first failure with a toast, and otherwise
     * builds the request map and posts it asynchronously.
     */
    private void releaseInformation() {
        progressUtils.showProgress();
        final String amount = et_cost.getText().toString().trim();
        // The amount is required only when the price button is checked; a blank amount under any
        // other choice passes.
        if(rg_amount.getCheckedRadioButtonId() == R.id.rb_price && amount.isEmpty()){
            progressUtils.hideProgress();
            toast("请输入运费金额");
            lock = true;
        }else if(zc_date.isEmpty()){
            progressUtils.hideProgress();
            toast("请输入装车日期");
            lock = true;
        }else if(zw_date.isEmpty()){
            progressUtils.hideProgress();
            toast("请输入最晚到达日期");
            lock = true;
        }else if(zc_Index > zw_Index){
            progressUtils.hideProgress();
            toast("最后到达日期应该不早于装车日期");
            lock = true;
        }else if(rg_logistic.getCheckedRadioButtonId() == R.id.rb_net && netName.isEmpty() && appointOrOpen){
            progressUtils.hideProgress();
            toast("请输入物流网络");
            lock = true;
        }else if(rg_logistic.getCheckedRadioButtonId() == R.id.rb_common_driver && checkedDriverIds.isEmpty() && appointOrOpen){
            progressUtils.hideProgress();
            toast("请选择司机");
            lock = true;
        }else if(rg_logistic.getCheckedRadioButtonId() == R.id.rb_company && selectCompany == null && appointOrOpen){
            progressUtils.hideProgress();
            toast("请选择物流公司");
            lock = true;
        }else{
            // Optional keys (fromId, toId, volume, remark and the carrier targets) are added only
            // when they have a value, so the server sees them as absent rather than empty.
            Map<String, Object> releaseMap = new HashMap<>();
            releaseMap.put("fromArea", fromArea);
            releaseMap.put("fromAreaName", fromAreaName);
            if (fromdeAddress != null) {
                releaseMap.put("fromId", fromdeAddress.getId());
            }
            releaseMap.put("toArea", toArea);
            releaseMap.put("toAreaName", toAreaName);
            if (todeAddress != null) {
                releaseMap.put("toId", todeAddress.getId());
            }
            releaseMap.put("productType", type);
            releaseMap.put("productId", name);
            releaseMap.put("weight", weight);
            // The amount is sent as the trimmed string when priced, otherwise as the integer 0.
            if (rg_amount.getCheckedRadioButtonId() == R.id.rb_price) {
                releaseMap.put("amount", amount);
            } else {
                releaseMap.put("amount", 0);
            }
            releaseMap.put("zcDate", zc_date);
            releaseMap.put("zwDate", zw_date);
            if(!volume.isEmpty()){
                releaseMap.put("volume", volume);
            }
            if (!remark.isEmpty()) {
                releaseMap.put("remark", remark);
            }
            // The mode code is 0 for company, 1 for network and 2 for any other carrier type; the
            // mode is sent in both appointed and open mode.
            if (rg_logistic.getCheckedRadioButtonId() == R.id.rb_company) {
                //选择指定公司
                releaseMap.put("mode", 0);
                if(appointOrOpen){
                    releaseMap.put("logisitc_ids", selectCompany.getId());
                }
            } else {
                if (rg_logistic.getCheckedRadioButtonId() == R.id.rb_net) {
                    //物流网络
                    releaseMap.put("mode", 1);
                    if(appointOrOpen) {
                        releaseMap.put("netPoster", netPoster);
                        releaseMap.put("netName", netName);
                    }
                } else {
                    //默认方式
                    releaseMap.put("mode", 2);
                    if (appointOrOpen) {
                        releaseMap.put("ids", checkedDriverIds);
                    }
                }
            }
            // The callback runs after the request completes and hides the progress dialog before
            // it inspects the response.
            ToocleHttpUtils.httpPost("https://app.example/", "release", releaseMap, new ToocleHttpUtils.ToocleCallBack() {
                @Override
                public void result(JSONObject resData) {
                    progressUtils.hideProgress();
                    // The outcome is taken from the "exp" string; only "active" means success, and
                    // each listed failure code shows its own message and re-enables release.
                    if (resData.getString("exp").equals("active")) {
                        toast("发布成功");
                        Intent returnIntent = new Intent(ReleaseNextActivity.this,LogisticsActivity.class);
                        // With CLEAR_TOP, if LogisticsActivity is already in the task, the
                        // activities above it, including this one, are finished and it comes back
                        // to the front.
                        returnIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(returnIntent);
                        overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                    } else if (resData.getString("exp").equals("10000")) {
                        toast("网络连接错误,请检查后重试");
                        lock = true;

                    } else if (resData.getString("exp").equals("error")) {
                        toast("创建物流运单失败");
                        lock = true;

                    } else if (resData.getString("exp").equals("re_error")) {
                        toast("同步物流信息到大宗品失败");
                        lock = true;

                    } else if(resData.getString("exp").equals("card_error")){
                        toast("没有名片（不能创建）");
                        lock = true;

                    }
                }

            });
        }
    }

    /**
     * Clears focus from the only text input and hides the keyboard; it is called before any popup
     * opens or any panel changes.
     */
    private void editLostFocus(){
        et_cost.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden unless it was shown by an explicit user request.
        imm.hideSoftInputFromWindow(et_cost.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * Every message uses the long toast duration.
     */
    private void toast(String content){
        Toast.makeText(this, content, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The driver picker's result replaces the whole selection; if either extra is missing, the
        // selection is cleared instead of kept.
        if(resultCode == RESULT_OK && requestCode == check_driver_call_back){
            if(data.getStringExtra("driverIds")!=null && data.getStringExtra("driverNames")!=null) {
                checkedDriverIds = data.getStringExtra("driverIds");
                checkedDriverNames = data.getStringExtra("driverNames");
                tv_driver.setText(checkedDriverNames);
            }else{
                checkedDriverIds = "";
                checkedDriverNames = "";
                tv_driver.setText("");
            }
        }else if(resultCode == RESULT_OK && requestCode == check_company_call_back){
            // The returned Serializable is stored as the chosen company, and its name is shown in
            // the company field.
            selectCompany = (Company) data.getSerializableExtra("selectCompany");
            tv_logistic_company.setText(selectCompany.getCompany());
        }
        // Called last so the results above are recorded before the superclass handles the call.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so it finishes with the same reverse animation as the
        // on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

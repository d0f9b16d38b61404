/*
 * Screen for adding a new driver or editing an existing one, chosen by the "addOrEdit" intent
 * extra. In add mode the user types an 11-digit phone number and taps the search icon. checkDriver
 * looks the number up and fills the name, plate and vehicle-type fields, records the returned
 * poster in account and sets isTrue. addDriver refuses to submit until that lookup has succeeded,
 * and any edit to the phone field clears isTrue again. Saves and deletes are posted to the server,
 * and on success the activity finishes with RESULT_OK and an "isDelete" extra so the caller can
 * tell which happened.
 */
package com.beldalia.sun.toocle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.beldalia.sun.toocle.MyApplication;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.beans.Driver;
import com.beldalia.sun.toocle.utils.ProgressUtils;
import com.beldalia.sun.toocle.utils.StatusBarCompat;
import com.beldalia.sun.toocle.utils.ToocleHttpUtils;
import com.beldalia.sun.toocle.utils.WXShare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddDriverAty extends Activity implements View.OnClickListener {

    private         LinearLayout    back, delete;
    private         TextView        title, save, receiver, car_num, car_type, tv_driver_phone;
    private         EditText        phone, remark;
    private         LinearLayout    ll_tips, scrollView;
    private         ImageView       img_driver_search, img_code;
    private         RelativeLayout  rl_driver_phone;
    private         Bundle bundle;
    /**
     * Set from the intent in onCreate and read by setData, addDriver and the save callback to pick
     * between the add and edit branches.
     */
    private         boolean isAdd;
    private         Driver driver;
    /**
     * Filled from the "poster" field of a successful lookup and sent as "account" when a new
     * driver is created; it stays null until checkDriver succeeds.
     */
    private         String account;
    /**
     * Mobiles of drivers already held in MyApplication.getdList(), copied once in setData;
     * addDriver rejects a number found here before any network call.
     */
    private         List<String> alreadyAddDriverList;
    //检验手机号是否存在是否为司机表示,防止为进行检验就点击提交情况
    private         boolean isTrue = false;
    /**
     * One progress helper per operation, each built with its own message in initData:
     * progressUtils for save, progress for the phone lookup and deleteProgress for delete.
     */
    private         ProgressUtils   progress, progressUtils, deleteProgress;
    private         WXShare         wxShare;
    private         LinearLayout    ll_weixin_share;

    /**
     * Attached to the form container so that tapping outside the inputs dismisses the keyboard;
     * returning true consumes the touch event.
     */
    View.OnTouchListener listener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            lostSoftInput();
            return true;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_driver_aty);
        StatusBarCompat.setWindowStatusBarColor(this, R.color.head);
        Intent intent = getIntent();
        isAdd         = intent.getBooleanExtra("addOrEdit",true);//true为添加，false为编辑
        // Can be null when the activity is opened in add mode, which is why editSet only copies
        // fields when it is non-null.
        driver        = (Driver) intent.getSerializableExtra("editBean");
        // initData must run before setData, because setData attaches listeners to the views that
        // initData looks up.
        initData();
        setData();
        bundle = getIntent().getExtras();
    }

    private void initData() {
        scrollView = (LinearLayout) findViewById(R.id.scrollView);
        scrollView.setOnTouchListener(listener);
        ll_weixin_share         = (LinearLayout) findViewById(R.id.ll_weixin_share);
        img_code                = (ImageView)    findViewById(R.id.img_code);
        alreadyAddDriverList    = new ArrayList<>();
        rl_driver_phone         = (RelativeLayout) findViewById(R.id.rl_driver_phone);
        tv_driver_phone         = (TextView)findViewById(R.id.tv_driver_phone);
        back                    = (LinearLayout) findViewById(R.id.addDriver_back);
        title                   = (TextView) findViewById(R.id.driver_title);
        delete                  = (LinearLayout) findViewById(R.id.driver_edit_delete);
        save                    = (TextView) findViewById(R.id.driver_save);
        receiver                = (TextView) findViewById(R.id.driver_receiver);
        phone                   = (EditText) findViewById(R.id.driver_phone);
        car_num                 = (TextView) findViewById(R.id.car_num);
        car_type                = (TextView) findViewById(R.id.car_type);
        remark                  = (EditText) findViewById(R.id.driver_remark);
        ll_tips                 = (LinearLayout) findViewById(R.id.ll_tips);
        img_driver_search       = (ImageView)    findViewById(R.id.img_driver_search);

        progressUtils   = new ProgressUtils(this,"正在添加中...");
        progress        = new ProgressUtils(this,"正在验证中...");
        deleteProgress  = new ProgressUtils(this,"正在删除中...");
        wxShare         = new WXShare(this);
    }

    private void setData() {
        // Caps the remark at 50 characters; the remark watcher below shows a warning once that
        // limit is reached.
        remark.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
        ll_weixin_share.setOnClickListener(this);
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        delete.setOnClickListener(this);
        img_driver_search.setOnClickListener(this);
        // Collects only the mobile numbers, so the duplicate check in addDriver compares plain
        // strings against the trimmed phone text.
        if(MyApplication.getdList() != null && MyApplication.getdList().size() > 0) {
            for (int i = 0;i < MyApplication.getdList().size();i++) {
                alreadyAddDriverList.add(MyApplication.getdList().get(i).getMobile());
            }
        }
        if (isAdd) {
            title.setText("添加司机信息");
            // In add mode the keyboard is opened straight away for entering the phone number; edit
            // mode does not do this.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            ll_tips.setVisibility(View.VISIBLE);
        }else {
            title.setText("编辑司机信息");
            ll_tips.setVisibility(View.GONE);
            editSet();
        }
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Every change to the phone text invalidates an earlier lookup. For example, after
                // a successful search, typing one more digit sets isTrue back to false, and saving
                // then asks the user to search again.
                isTrue = false;
            }
        });
        remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Because the length filter stops input at 50 characters, this fires when the text
                // reaches exactly 50 and on each later change that leaves it at 50.
                if (charSequence.length() >= 50) {
                    toast("备注长度不能超过50个字");
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Edit mode hides the editable phone row and shows the number as plain text, so an existing
     * driver's mobile cannot be changed here. Back is made focusable so that focus has a target
     * outside the text fields.
     */
    private void editSet() {
        back.setFocusable(true);
        back.setFocusableInTouchMode(true);
        rl_driver_phone.setVisibility(View.GONE);
        tv_driver_phone.setVisibility(View.VISIBLE);
        delete.setVisibility(View.VISIBLE);
        if (driver != null) {
            receiver.setText(driver.getName());
            tv_driver_phone.setText(driver.getMobile());
            car_num.setText(driver.getCar_num());
            car_type.setText(driver.getCar_type());
            remark.setText(driver.getRemark());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_driver_search:
                lostSoftInput();
                checkDriver();
                break;
            case R.id.addDriver_back:
                finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                break;
            case R.id.driver_save:
                lostSoftInput();
                addDriver();
                break;
            case R.id.driver_edit_delete:
                lostSoftInput();
                // This ProgressUtils is built with a click listener and used as a confirmation
                // prompt; deleteDriver is only reached through this listener.
                new ProgressUtils(this, "确定删除司机信息吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteDriver();
                    }
                });
                break;
            case R.id.ll_weixin_share:
                wxShare.share();
                break;
        }
    }

    /**
     * Posts only the driver's id. On "delete_success" it returns the deleted Driver under
     * "deleteBean" with isDelete true, so the caller can remove that entry. Any other reply leaves
     * the screen open.
     */
    private void deleteDriver() {
        deleteProgress.showProgress();
        Map<String,Object> deletaMap = new HashMap<>();
        deletaMap.put("id",driver.getId());
        ToocleHttpUtils.httpPost("https://api.freight.example/","deleteDriver",deletaMap,new ToocleHttpUtils.ToocleCallBack() {
            @Override
            public void result(JSONObject resData) {
                deleteProgress.hideProgress();
                if (resData.getString("exp").equals("delete_success")) {
                    toast("删除成功");
                    Intent intent = new Intent();
                    intent.putExtra("isDelete",true);
                    intent.putExtra("deleteBean",driver);
                    setResult(RESULT_OK,intent);
                    finish();
                }else if (resData.getString("exp").equals("delete_failed")) {
                    toast("删除失败");
                }else if (resData.getString("exp").equals("10000")) {
                    toast("网络连接错误,请检查后重试");
                }
            }
        });
    }

    private void checkDriver() {
        // The spinner is shown before validation, so the early return below has to hide it again.
        progress.showProgress();
        String phoneStr = phone.getText().toString().trim();
        // After trimming, the number must be exactly 11 characters; a 10-digit entry is rejected
        // here before any request is sent.
        if (phoneStr.isEmpty() || phoneStr.length() != 11) {
            progress.hideProgress();
            toast("请输入正确的司机手机号");
            return;
        }
        // The lookup is a GET whose query string carries the mobile plus the logged-in account and
        // token from MyApplication.
        String urlStr = "https://api.freight.example/?_a=freight_info&f=get_driver&mobile=" + phoneStr + "&login="+ MyApplication.getAccount()+"&token="+MyApplication.getToken();
        ToocleHttpUtils.httpGet(urlStr,new ToocleHttpUtils.ToocleCallBack() {
            @Override
            public void result(JSONObject resData) {
                progress.hideProgress();
                // Only an "active" reply marks the number as verified. An "error" reply or 10000
                // shows a message and leaves isTrue false; any other value shows nothing.
                if (resData.getString("exp").equals("active")) {
                    isTrue = true;
                    receiver.setText(resData.getString("contact"));
                    car_num .setText(resData.getString("car_num"));
                    car_type.setText(resData.getString("car_type_name"));
                    account  = resData.getString("poster");
                    lostSoftInput();
                }else if (resData.getString("exp").equals("error")) {
                    toast("司机还没注册,不能添加");
                }else if (resData.getString("exp").equals("10000")) {
                    toast("网络连接错误,请检查后重试");
                }
            }
        });
    }

    /**
     * The checks run in a fixed order: the duplicate check against already-added mobiles, then the
     * lookup check (add mode only), then the request. Each failed check hides the spinner it just
     * showed.
     */
    private void addDriver() {
        progressUtils.showProgress();
        String mobile = phone.getText().toString().trim();
        if (alreadyAddDriverList.size() > 0 && alreadyAddDriverList.contains(mobile)) {
            progressUtils.hideProgress();
            toast("该号码司机已经添加,不能重复添加");
        }else {
            if (isAdd && !isTrue) {
                progressUtils.hideProgress();
                toast("请点击搜索图标验证手机号码");
            }else {
                String driverName   = receiver.getText().toString().trim();
                String remarkStr    = remark.getText().toString().trim();
                String   num         = car_num.getText().toString().trim();
                String   type        = car_type.getText().toString().trim();
                String   url     = "https://api.freight.example/?_a=freight_info&f=driver_create";
                Map<String,Object> map = new HashMap<>();
                // Both modes use the same endpoint. An add sends the looked-up account with every
                // field, while an edit sends only the id and remark, so the other fields cannot be
                // changed from this screen.
                if (isAdd) {
                    map.put("account",account);
                    map.put("mobile",mobile);
                    map.put("name",driverName);
                    map.put("num",num);
                    map.put("type",type);
                    map.put("remark",remarkStr);
                }else {
                    map.put("id",driver.getId());
                    map.put("remark",remarkStr);
                }
                ToocleHttpUtils.httpPost(url,"driverCreate",map,new ToocleHttpUtils.ToocleCallBack() {
                    @Override
                    public void result(JSONObject resData) {
                        progressUtils.hideProgress();
                        // The reply values "active", "error" and 10000 are handled the same way
                        // for add and edit; only the toast text differs.
                        if (resData.getString("exp").equals("active")) {
                            if (isAdd) {
                                toast("添加成功");
                            }else {
                                toast("修改成功");
                            }
                            Intent intent = new Intent();
                            // isDelete false tells the caller that a driver was saved rather than
                            // removed.
                            intent.putExtra("isDelete",false);
                            setResult(RESULT_OK,intent);
                            finish();
                        }else if (resData.getString("exp").equals("error")) {
                            if (isAdd) {
                                toast("添加失败");
                            }else {
                                toast("修改失败");
                            }
                        }else if (resData.getString("exp").equals("10000")) {
                            toast("网络连接错误,请检查后重试");
                        }
                    }
                });
            }
        }
    }

    /**
     * Back is made focusable before the two fields lose focus, so the cleared focus has another
     * view to land on. The keyboard is then hidden for both fields' window tokens.
     */
    private void lostSoftInput() {
        back.setFocusable(true);
        back.setFocusableInTouchMode(true);
        phone.clearFocus();
        remark.clearFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(phone.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        manager.hideSoftInputFromWindow(remark.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    private void toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    /**
     * The share helper is unregistered before the activity is destroyed, so it does not outlive
     * the screen.
     */
    @Override
    protected void onDestroy() {
        wxShare.unregister();
        super.onDestroy();
    }

    /**
     * The hardware back key finishes with the same exit animation as the on-screen back button,
     * and other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bool;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            bool  = true;
        }else {
            bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }
}

/*
 * Lets the user add or edit one shipping or receiving address and send it to the business
 * endpoint, or delete an existing one. Two intent extras choose the mode: ADDOREDIT true means a
 * new address, and FROMORTO true means a shipping address. Together they set the title, hint and
 * delete label, and the type sent to the server. In edit mode the SELECTINFOR bean fills the form
 * and supplies the id used by both save and delete. The region comes only from a city popup, which
 * puts display text in tv_to and a code in to_area; saving validates, posts, and on success
 * returns RESULT_OK and closes.
 */
package com.beldalia.sun.toocle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.beldalia.sun.toocle.AppContants;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.beans.InforBean;
import com.beldalia.sun.toocle.popupwindow.CityPopupWindow;
import com.beldalia.sun.toocle.utils.ProgressUtils;
import com.beldalia.sun.toocle.utils.StatusBarCompat;
import com.beldalia.sun.toocle.utils.ToocleHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class AddAddressAty extends Activity implements OnClickListener {

    private LinearLayout back;
    private TextView title, save, delete, tv_to;
    private EditText receiver, phone, address, company;
    /**
     * Area code of the chosen region, sent as areaCode; set by editSet or by the popup callback,
     * and null in add mode until a region is picked.
     */
    private String to_area;
    /**
     * addoredit true means add and false means edit; fromorto true means shipping (type 1) and
     * false means receiving (type 2). A missing key reads as false.
     */
    private Boolean addoredit, fromorto;
    private LinearLayout showdelete;
    /**
     * Set only when SELECTINFOR is passed; edit mode depends on it because both save and delete
     * read its id.
     */
    private InforBean inforBean;
    private ProgressUtils progressUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address_aty);
        StatusBarCompat.setWindowStatusBarColor(this, R.color.head);
        Intent intent = getIntent();
        // getExtras() is null when the intent carries no extras, so callers must always pass at
        // least these flags.
        addoredit = intent.getExtras().getBoolean("ADDOREDIT");
        fromorto = intent.getExtras().getBoolean("FROMORTO");
        if (intent.getExtras().get("SELECTINFOR")!=null)
            inforBean = (InforBean) intent.getExtras().get("SELECTINFOR");
        initData();
        setData();
    }

    private void initData() {
        back = (LinearLayout) findViewById(R.id.addAddress_back);
        title = (TextView) findViewById(R.id.address_title);
        save = (TextView) findViewById(R.id.save);
        receiver = (EditText) findViewById(R.id.et_receiver);
        phone = (EditText) findViewById(R.id.et_phone);
        address = (EditText) findViewById(R.id.et_detailed_address);
        showdelete = (LinearLayout) findViewById(R.id.ll_edit_delete);
        delete = (TextView) findViewById(R.id.delete_address);
        company = (EditText) findViewById(R.id.et_company);
        tv_to = (TextView) findViewById(R.id.tv_to);

        progressUtils = new ProgressUtils(this, "正在添加地址中...");


    }

    private void setData() {
        // Making back focusable in touch mode gives focus a place to land when lostSoftInput
        // clears it from the text fields.
        back.setFocusable(true);
        back.setFocusableInTouchMode(true);
        // For example, fromorto true with addoredit false gives the edit-shipping title, a
        // shipping delete label and a prefilled form.
        if (fromorto) {
            tv_to.setHint("发货地区");
            if (addoredit) {
                title.setText("添加发货地址");
            } else {
                title.setText("编辑发货地址");
                delete.setText("删除发货地址");
                editSet();
            }
        } else {
            tv_to.setHint("收货地区");
            if (addoredit) {
                title.setText("添加收货地址");
            } else {
                title.setText("编辑收货地址");
                delete.setText("删除收货地址");
                editSet();
            }
        }
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        delete.setOnClickListener(this);
        tv_to.setOnClickListener(this);
    }

    /**
     * Also copies the area code into to_area, so saving an edit without re-picking the region
     * still sends a code.
     */
    private void editSet() {
        showdelete.setVisibility(View.VISIBLE);
        if (inforBean != null) {
            tv_to.setText(inforBean.getArea_name());
            to_area = inforBean.getArea_code();
            receiver.setText(inforBean.getContact());
            phone.setText(inforBean.getMobile());
            address.setText(inforBean.getAddress());
            company.setText(inforBean.getCompany());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addAddress_back:
                finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                break;
            case R.id.save:
                lostSoftInput();
                saveInformation();
                break;
            case R.id.tv_to:
                lostSoftInput();
                // A fresh inflation of this layout serves only as the anchor view for
                // showAtLocation, which places the popup at the bottom edge.
                View contentView = LayoutInflater.from(this).inflate(R.layout.activity_add_address_aty, null);
                CityPopupWindow cityPopupWindow;
                if (fromorto) {
                    cityPopupWindow = new CityPopupWindow(this, "发货地区");
                } else {
                    cityPopupWindow = new CityPopupWindow(this, "收货地区");
                }
                cityPopupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                cityPopupWindow.selectAreas(
                        new CityPopupWindow.AreaSelect() {
                            @Override
                            public void selectAreas(String province, String city, String area, String id) {
                                // 直辖市不重复显示省份
                                if (city.contains("北京") || city.contains("天津") || city.contains("上海") || city.contains("重庆")) {
                                    tv_to.setText(city + area);
                                } else {
                                    tv_to.setText(province + city + area);
                                }
                                // The id becomes the areaCode for saving, while the displayed text
                                // is sent separately as areaName.
                                to_area = id;

                            }
                        }
                );
                break;
            case R.id.delete_address:
                lostSoftInput();
                String tip;
                if (fromorto) {
                    tip = "确定删除发货地址吗?";
                } else {
                    tip = "确定删除收货地址吗?";
                }
                // deleteAddress runs only from the listener handed to ProgressUtils with this
                // prompt, not directly from the click.
                new ProgressUtils(this, tip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAddress();
                    }
                });
                break;

        }
    }

    /**
     * Posts only the bean's id. On delete_success it returns RESULT_OK so the caller can tell the
     * list changed; delete_failed and 10000 show a toast and keep the screen open, and any other
     * exp value gives no feedback.
     */
    private void deleteAddress() {
        Map<String, Object> deletaMap = new HashMap<>();
        deletaMap.put("id", inforBean.getId());
        ToocleHttpUtils.httpPost(AppContants.businessUrl, "deleteAddress", deletaMap, new ToocleHttpUtils.ToocleCallBack() {
            @Override
            public void result(JSONObject jsonObject) {
                if (jsonObject.getString("exp").equals("delete_success")) {
                    toast("删除成功");
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (jsonObject.getString("exp").equals("delete_failed")) {
                    toast("删除失败");
                } else if (jsonObject.getString("exp").equals("10000")) {
                    toast(AppContants.errortip);
                }
            }
        });
    }

    private void saveInformation() {
        // Progress is shown before validation, so each rejecting branch below must hide it again.
        progressUtils.showProgress();
        String area = tv_to.getText().toString();
        String receiverStr = receiver.getText().toString().trim();
        String phoneStr = phone.getText().toString().trim();
        String addressStr = address.getText().toString().trim();
        String companyStr = company.getText().toString().trim();

        // tv_to only holds text after editSet or a popup choice, since the hint does not count as
        // text, so empty text means no region was chosen.
        if (TextUtils.isEmpty(area)) {
            progressUtils.hideProgress();
            Toast.makeText(this, "请选择地区", Toast.LENGTH_LONG).show();
        } else {
            // Phone is optional, but when given it must be 11 or 12 characters after trimming: a
            // 10-digit entry is rejected while an empty one passes.
            if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() != 11 && phoneStr.length() != 12) {
                progressUtils.hideProgress();
                Toast.makeText(this, "请输入正确的电话号码", Toast.LENGTH_LONG).show();
            } else {
                Map<String, Object> putData = new HashMap<>();
                putData.put("areaCode", to_area);
                putData.put("areaName", area);
                // Blank optional fields are left out of the request instead of being sent as empty
                // strings.
                if (!receiverStr.isEmpty()) putData.put("contact", receiverStr);
                if (!phoneStr.isEmpty()) putData.put("mobile", phoneStr);
                if (!addressStr.isEmpty()) putData.put("address", addressStr);
                if (!companyStr.isEmpty()) putData.put("companyc", companyStr);
                if (fromorto) {
                    putData.put("type", 1);
                } else {
                    putData.put("type", 2);
                }
                if (!addoredit)
                    putData.put("id", inforBean.getId());

                // One action serves both add and edit. The callback hides progress first; active
                // returns RESULT_OK and closes, error and 10000 toast and keep the form for
                // another try, and other values stay silent.
                ToocleHttpUtils.httpPost(AppContants.businessUrl, "createInfor", putData, new ToocleHttpUtils.ToocleCallBack() {
                    @Override
                    public void result(JSONObject jsonObject) {
                        progressUtils.hideProgress();
                        if (jsonObject.getString("exp").equals("active")) {
                            if (addoredit){
                                toast("添加成功");
                            } else {
                                toast("修改成功");
                            }
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else if (jsonObject.getString("exp").equals("error")) {
                            if (addoredit){
                                toast("添加失败");
                            } else {
                                toast("修改失败");
                            }
                        } else if (jsonObject.getString("exp").equals("10000")) {
                            toast(AppContants.errortip);
                        }
                    }
                });
            }
        }
    }

    private void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Moves focus off all four fields and hides the keyboard before a popup, dialog or request
     * starts.
     */
    private void lostSoftInput() {
        back.setFocusable(true);
        back.setFocusableInTouchMode(true);
        receiver.clearFocus();
        phone.clearFocus();
        address.clearFocus();
        company.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(receiver.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(phone.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(address.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        imm.hideSoftInputFromWindow(company.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Back key closes with the same reverse animation as the back button and returns true, so the
     * system does not handle it again; other keys get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }
}

/*
 * Shows the settings screen where the user picks default sender, receiver, goods name, driver and
 * company. Each one shows the first entry of a list cached in MyApplication. onCreate finds the
 * views and then wires the click handlers. onResume re-reads the cached lists, so the summary is
 * refreshed each time the user comes back from one of the editing screens it opens. Tapping a row
 * starts the matching list screen with a slide-in animation. Both the back row and the hardware
 * back key finish with the reverse animation.
 */
package com.beldalia.sun.toocle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldalia.sun.toocle.MyApplication;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.beans.Company;
import com.beldalia.sun.toocle.beans.Driver;
import com.beldalia.sun.toocle.beans.InforBean;
import com.beldalia.sun.toocle.utils.StatusBarCompat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SetActivity extends Activity implements View.OnClickListener{
    private LinearLayout setback;
    /**
     * Sender, receiver and goods rows; clicking them opens the matching list screen in onClick.
     */
    private RelativeLayout commonFrom;
    private RelativeLayout commonTo;
    private RelativeLayout commonName;

    /**
     * These text views summarize the first cached sender and receiver and are rewritten on every
     * onResume.
     */
    private TextView fromContact;
    private TextView fromTelphone;
    private TextView fromAddress;
    private TextView toContact;
    private TextView toTelephone;
    private TextView toAddress;
    private TextView goodsName;

    /**
     * The driver row and the labels that show the first cached driver.
     */
    private RelativeLayout commonDriver;
    private TextView driverContact;
    private TextView driverTelephone;
    private TextView driverRemark;

    /**
     * The company row and its label, filled from the first cached company.
     */
    private RelativeLayout commonCompany;
    private TextView set_company_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        StatusBarCompat.setWindowStatusBarColor(this,R.color.head);
        // initData must come first, because setData registers listeners on the views it looks up
        // and would otherwise hit null fields.
        initData();
        setData();
    }

    @Override
    protected void onResume() {
        // The summary is refreshed here rather than in onCreate, so edits made on a pushed screen
        // show up when this activity is resumed.
        getDefaultFrom();
        super.onResume();
    }

    private void initData(){
        setback = (LinearLayout)findViewById(R.id.set_activity_back);

        commonFrom = (RelativeLayout)findViewById(R.id.link_common_from);
        commonTo = (RelativeLayout)findViewById(R.id.link_common_to);
        commonName = (RelativeLayout)findViewById(R.id.link_common_name);


        fromContact = (TextView)findViewById(R.id.set_from_contact);
        fromTelphone = (TextView) findViewById(R.id.set_from_telphone);
        fromAddress = (TextView) findViewById(R.id.set_from_address);

        toContact = (TextView)findViewById(R.id.set_to_contact);
        toTelephone = (TextView) findViewById(R.id.set_to_telephone);
        toAddress = (TextView) findViewById(R.id.set_to_address);

        goodsName = (TextView) findViewById(R.id.set_goods_name);

        commonDriver = (RelativeLayout)findViewById(R.id.link_common_driver);
        driverContact = (TextView)findViewById(R.id.set_driver_contact);
        driverTelephone = (TextView)findViewById(R.id.set_driver_telephone);
        driverRemark = (TextView)findViewById(R.id.set_driver_remark);

        commonCompany = (RelativeLayout)findViewById(R.id.link_common_company);
        set_company_name = (TextView)findViewById(R.id.set_company_name);
    }

    private void setData(){
        setback.setOnClickListener(this);

        commonFrom.setOnClickListener(this);
        commonTo.setOnClickListener(this);
        commonName.setOnClickListener(this);
        commonDriver.setOnClickListener(this);
        commonCompany.setOnClickListener(this);
    }

    /**
     * 从缓存中取出默认的常用发货人、收货人、货物名称、司机和公司信息
     */
    private void getDefaultFrom(){
        /** 显示默认常用发货人**/
        if (MyApplication.getFromList()!=null && MyApplication.getFromList().size() != 0){
            // The address line is made visible again here, because an earlier empty-list pass may
            // have set it to GONE.
            fromAddress.setVisibility(View.VISIBLE);
            // Index 0 is treated as the default entry; a list of three senders shows only the
            // first.
            InforBean defaultFrom = MyApplication.getFromList().get(0);
            fromContact.setText(defaultFrom.getContact());
            fromTelphone.setText(defaultFrom.getMobile());
            fromAddress.setText(defaultFrom.getArea_name()+"　"+defaultFrom.getAddress()+"　"+defaultFrom.getCompany());
        }else {
            // With no cached sender the address line is hidden and the contact label shows the
            // add-info prompt instead.
            fromAddress.setVisibility(View.GONE);
            fromContact.setText("请添加常用信息");
            fromTelphone.setText("");
        }
        /** 显示默认常用收货人**/
        if (MyApplication.getToList()!=null && MyApplication.getToList().size() != 0){
            toAddress.setVisibility(View.VISIBLE);
            InforBean defaultTo = MyApplication.getToList().get(0);
            toContact.setText(defaultTo.getContact());
            toTelephone.setText(defaultTo.getMobile());
            toAddress.setText(defaultTo.getArea_name()+"　"+defaultTo.getAddress()+"　"+defaultTo.getCompany());
        }else {
            toAddress.setVisibility(View.GONE);
            toContact.setText("请添加常用信息");
            toTelephone.setText("");
        }
        /** 显示默认常用货物名称**/
        if (MyApplication.getGoodsList()!= null && MyApplication.getGoodsList().size() != 0){
            // Each goods entry is a map, and only the first map in the list is read.
            HashMap<String,String> hashMap = MyApplication.getGoodsList().get(0);
            Iterator<Map.Entry<String,String>> entries = hashMap.entrySet().iterator();
            // setText runs once per entry, so the label keeps the value of the last entry visited;
            // with a single-entry map that is simply its value.
            while (entries.hasNext()){
                Map.Entry<String, String> me = entries.next();
                goodsName.setText(me.getValue().toString());
            }
        }else {
            goodsName.setText("请添加常用货物");
        }
        /** 显示默认常用司机**/
        if (MyApplication.getdList() != null && MyApplication.getdList().size() != 0){
            // Car number and car type share one remark label, separated by the same ideographic
            // space used for addresses.
            Driver driver = MyApplication.getdList().get(0);
            driverContact.setText(driver.getName());
            driverTelephone.setText(driver.getMobile());
            driverRemark.setText(driver.getCar_num()+"　"+driver.getCar_type());
        }else {
            // All three driver labels are cleared or prompted so no stale driver text is left
            // after the list empties.
            driverContact.setText("请添加常用司机");
            driverTelephone.setText("");
            driverRemark.setText("");
        }
        /** 显示默认的常用公司**/
        if (MyApplication.getCompanyList() != null && MyApplication.getCompanyList().size() != 0){
            Company company = MyApplication.getCompanyList().get(0);
            set_company_name.setText(company.getCompany());
        }else {
            set_company_name.setText("请添加常用公司");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.set_activity_back:
                this.finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                break;
            case R.id.link_common_from://常用发货人
                Intent fromIntent = new Intent(this, CommonAddressAty.class);
                // The sender and receiver rows open the same address screen, and only this LINK
                // flag differs: true for the sender, false for the receiver.
                fromIntent.putExtra("LINK",true);
                // Every launch from this screen passes SETORRELEASE as false.
                fromIntent.putExtra("SETORRELEASE",false);
                startActivity(fromIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.link_common_to://常用收货人
                Intent toIntent = new Intent(this, CommonAddressAty.class);
                toIntent.putExtra("LINK",false);
                toIntent.putExtra("SETORRELEASE",false);
                startActivity(toIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.link_common_name://常用货物名称
                Intent nameIntent = new Intent(this,CommonGoodsAty.class);
                nameIntent.putExtra("SETORRELEASE",false);
                startActivity(nameIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.link_common_company://常用公司
                Intent companyIntent = new Intent(this,CommonCompany.class);
                companyIntent.putExtra("SETORRELEASE",false);
                startActivity(companyIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.link_common_driver://常用司机
                Intent driverIntent = new Intent(this,CommonDriverAty.class);
                driverIntent.putExtra("SETORRELEASE",false);
                startActivity(driverIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean keyDown = false;
        // The back key finishes with the same reverse animation as the back row and returns true
        // to consume the event; any other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            keyDown = true;
        } else {
            keyDown = super.onKeyDown(keyCode, event);
        }
        return keyDown;
    }
}

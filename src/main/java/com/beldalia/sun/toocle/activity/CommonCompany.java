/*
 * Lists the user's saved companies from the MyApplication cache. The user can add or edit
 * companies, and in selection mode can return one chosen company. onCreate reads SETORRELEASE,
 * binds the views and adapter, wires the click handlers, registers an AutoLogin callback and
 * renders. readDataFromServer shows progress while the cached list is null, a placeholder when it
 * is empty, and the rows otherwise; the company callback runs it again. An OK result from the
 * add/edit screen clears the cache and asks AutoLogin to reload, which restarts that cycle.
 */
package com.beldalia.sun.toocle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.beldalia.sun.toocle.MyApplication;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.adapter.CompanyAdapter;
import com.beldalia.sun.toocle.beans.Company;
import com.beldalia.sun.toocle.beans.Driver;
import com.beldalia.sun.toocle.utils.AutoLogin;
import com.beldalia.sun.toocle.utils.ProgressUtils;
import com.beldalia.sun.toocle.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

public class CommonCompany extends AppCompatActivity implements View.OnClickListener {

    private static final int ADDOREDIT_SUCCESS = 1;
    private List<Company> list;
    private LinearLayout company_back, company_add, no_company_list;
    private ListView company_list;
    private ImageView no_company_infor;
    private CompanyAdapter adapter;
    private ProgressUtils progressUtils;
    private AutoLogin autoLogin;
    /**
     * Selection-mode flag. It is a primitive, so it stays false when there is no intent.
     */
    private boolean isRelease;
    private Button btn_confirm_company;
    private Company selectCompany;

    /**
     * isRelease is read before initData because the adapter is constructed with it.
     * setCompanyListener creates autoLogin, which onActivityResult needs later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_company_aty);
        StatusBarCompat.setWindowStatusBarColor(this, R.color.head);
        Intent intent = getIntent();
        if (intent != null) {
            isRelease = intent.getExtras().getBoolean("SETORRELEASE");
        }
        initData();
        setData();
        setCompanyListener();
        readDataFromServer();
    }

    private void initData() {
        progressUtils = new ProgressUtils(CommonCompany.this);
        list = new ArrayList<>();
        btn_confirm_company = (Button) findViewById(R.id.btn_confirm_company);
        company_back = (LinearLayout) findViewById(R.id.company_back);
        no_company_list = (LinearLayout) findViewById(R.id.no_company_list);
        company_add = (LinearLayout) findViewById(R.id.company_add);
        no_company_infor = (ImageView) findViewById(R.id.no_company_infor);
        company_list = (ListView) findViewById(R.id.company_list);
        adapter = new CompanyAdapter(CommonCompany.this, list, isRelease);
        company_list.setAdapter(adapter);
    }

    private void setData() {
        // Selection mode shows the confirm button on the prompt text, which onClick reads as
        // meaning nothing has been chosen yet.
        if (isRelease) {
            btn_confirm_company.setVisibility(View.VISIBLE);
            btn_confirm_company.setText("点击选择");
        } else {
            btn_confirm_company.setVisibility(View.GONE);
        }
        company_back.setOnClickListener(this);
        company_add.setOnClickListener(this);
        btn_confirm_company.setOnClickListener(this);
        // An edit tap on a row reuses the add screen in edit mode with the row's company and the
        // same request code as adding. The setCompanyName callback does nothing here.
        adapter.setEditCompany(new CompanyAdapter.EditCompany() {
            @Override
            public void getCompany(Company company) {
                Intent intent = new Intent(CommonCompany.this, AddCompanyAty.class);
                intent.putExtra("ADDOREDIT", false);
                intent.putExtra("editBean", company);
                startActivityForResult(intent, ADDOREDIT_SUCCESS);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

            @Override
            public void setCompanyName(Company company) {

            }
        });
        company_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Stores the tapped row and switches the button text so that the next confirm
                // click returns it.
                selectCompany = adapter.getItem(position);
                adapter.setSelectItem(position);
                btn_confirm_company.setText("确定选择");
            }
        });
    }

    /**
     * Renders only from the cache. Null is treated as not loaded yet and shows the progress
     * indicator, an empty list shows the no-company image, and anything else goes to the adapter.
     */
    private void readDataFromServer() {
        if (MyApplication.getCompanyList() == null) {
            progressUtils.showProgress();
        } else if (MyApplication.getCompanyList().size() == 0) {
            progressUtils.hideProgress();
            no_company_infor.setImageResource(R.mipmap.nocompany);
            no_company_list.setVisibility(View.VISIBLE);
            company_list.setVisibility(View.GONE);
        } else {
            progressUtils.hideProgress();
            no_company_list.setVisibility(View.GONE);
            company_list.setVisibility(View.VISIBLE);
            adapter.setNewList(MyApplication.getCompanyList());
        }
    }

    /**
     * The company callback arrives through the driver listener interface; its driver-list callback
     * does nothing on this screen.
     */
    private void setCompanyListener() {
        autoLogin = new AutoLogin(CommonCompany.this);
        autoLogin.setDriverListener(new AutoLogin.BackDriver() {
            @Override
            public void setDriverList(List<Driver> dList) {

            }

            @Override
            public void setCompanyList(List<Company> cList) {
                readDataFromServer();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.company_back:
                finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                break;
            case R.id.company_add:
                Intent intent = new Intent(CommonCompany.this, AddCompanyAty.class);
                intent.putExtra("ADDOREDIT", true);
                startActivityForResult(intent, ADDOREDIT_SUCCESS);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.btn_confirm_company:
                // The prompt text means no row has been tapped, so a toast is shown. Otherwise the
                // selected company goes back under selectCompany with RESULT_OK.
                if (btn_confirm_company.getText().toString().equals("点击选择")) {
                    Toast.makeText(this, "点击选择", Toast.LENGTH_LONG).show();
                } else {//确定选择
                    Intent intent01 = new Intent();
                    intent01.putExtra("selectCompany", selectCompany);
                    setResult(RESULT_OK, intent01);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A reload needs both RESULT_OK and the add/edit request code. Setting the cache to null
        // first makes readDataFromServer show progress until the callback re-renders.
        if (resultCode == RESULT_OK && requestCode == ADDOREDIT_SUCCESS) {
            MyApplication.setCompanyList(null);
            autoLogin.getDefaultCompany();
            readDataFromServer();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so it plays the same reverse animation as the back control.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

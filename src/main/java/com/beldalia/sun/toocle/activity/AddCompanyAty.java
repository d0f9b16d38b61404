/*
 * Lets the user add a freight company to their list, or edit the remark of one already added, and
 * talks to the freight server for each step. The "ADDOREDIT" extra picks the mode. In add mode the
 * typed name is sent to a fuzzy search, the matches fill the list, and tapping a match not already
 * added selects it and sets isTrue. Saving posts "companyCreate" with the chosen company or the
 * edited id. Edit mode hides the search and offers a delete that posts "deleteCompany". A
 * successful save or delete returns RESULT_OK and closes the screen.
 */
package com.beldalia.sun.toocle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldalia.sun.toocle.MyApplication;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.adapter.CompanyItemAdapter;
import com.beldalia.sun.toocle.beans.AllCompany;
import com.beldalia.sun.toocle.beans.Company;
import com.beldalia.sun.toocle.utils.ProgressUtils;
import com.beldalia.sun.toocle.utils.StatusBarCompat;
import com.beldalia.sun.toocle.utils.ToocleHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddCompanyAty extends Activity implements View.OnClickListener {

    private LinearLayout back;
    private TextView title;
    private TextView save;
    private LinearLayout delete;
    private EditText companyName;
    private EditText remark;
    /**
     * True when adding; it defaults to true if the starting intent has no "ADDOREDIT" extra.
     */
    private boolean isAdd;
    /**
     * The company being edited, taken from the "editBean" extra; addCompany and deleteCompany read
     * its id in edit mode.
     */
    private Company company;
    private ImageView img_company_search;
    private TextView tv_company_name;
    private ListView result_list;
    private RelativeLayout rl_company_phone;
    //添加
    private CompanyItemAdapter adapter;
    /**
     * Backs the results list; checkCompany swaps in a new parsed list and hands it to the adapter
     * through setList.
     */
    private List<AllCompany> searchList;
    /**
     * The search match tapped last; its poster and company name are sent when saving in add mode.
     */
    private AllCompany selectCompany;
    private ProgressUtils progressUtils;
    private ProgressUtils deleteProgress;
    /**
     * Only true between picking a match and the next change to the name field, so saving in add
     * mode needs a fresh pick after any typing.
     */
    private boolean isTrue = false;//判断是否从系统里查找到的匹配

    //已经添加的物流公司
    private List<String> alreadyAddPoster = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_company_aty);
        StatusBarCompat.setWindowStatusBarColor(this, R.color.head);
        Intent i = getIntent();
        isAdd = i.getBooleanExtra("ADDOREDIT", true);
        company = (Company) i.getSerializableExtra("editBean");
        initData();
        setData();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lostSoftInput();
        return super.onTouchEvent(event);
    }

    private void initData() {
        searchList = new ArrayList<>();
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        rl_company_phone = (RelativeLayout) findViewById(R.id.rl_company_phone);
        img_company_search = (ImageView) findViewById(R.id.img_company_search);
        companyName = (EditText) findViewById(R.id.et_company_name);
        back = (LinearLayout) findViewById(R.id.addCompany_back);
        title = (TextView) findViewById(R.id.addorEditCompany);
        delete = (LinearLayout) findViewById(R.id.company_edit_delete);
        save = (TextView) findViewById(R.id.company_save);
        remark = (EditText) findViewById(R.id.et_company_remark);
        result_list = (ListView) findViewById(R.id.result_list);
        adapter = new CompanyItemAdapter(AddCompanyAty.this, searchList);
        result_list.setAdapter(adapter);
        progressUtils = new ProgressUtils(this, "正在添加中...");
        deleteProgress = new ProgressUtils(this, "正在删除中...");
    }

    private void setData() {
        //设置备注最多50个字
        remark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        back.setOnClickListener(this);
        save.setOnClickListener(this);
        delete.setOnClickListener(this);
        img_company_search.setOnClickListener(this);

        // Posters of companies already in the app-wide list are gathered once at creation and used
        // to block duplicate picks.
        if (MyApplication.getCompanyList() != null && MyApplication.getCompanyList().size() > 0) {
            for (int i = 0; i < MyApplication.getCompanyList().size(); i++) {
                alreadyAddPoster.add(MyApplication.getCompanyList().get(i).getD_poster());
            }
        }
        if (isAdd) {
            title.setText("添加公司信息");
            // Add mode opens with the keyboard up, ready for the company name.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } else {
            title.setText("编辑公司信息");
            editSet();
        }
        result_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The match's poster is compared with the already added posters, so a company
                // added before cannot be picked again.
                if (alreadyAddPoster.size() > 0 && alreadyAddPoster.contains(adapter.getItem(position).getPoster())) {
                    toast("该物流公司已经添加,不能重复添加");
                } else {
                    //正常流程点击添加
                    remark.setVisibility(View.VISIBLE);
                    selectCompany = adapter.getItem(position);
                    // setText fires the name watcher, which clears isTrue, so isTrue must be set
                    // after this line or the pick would be lost.
                    companyName.setText(selectCompany.getCompany());
                    // Emptying the results hides the list of matches once one is picked.
                    searchList.clear();
                    adapter.setList(searchList);
                    isTrue = true;
                }
            }
        });

        companyName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change to the name, typed or set in code, voids the previous pick.
                isTrue = false;
            }
        });

        remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With the 50-character filter the length never passes 50, so the warning shows
                // when the remark reaches exactly 50 characters.
                if (s.length() >= 50) {
                    toast("备注不能超过50个字");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    private void editSet() {
        // Making the back view focusable gives the screen somewhere for focus to go, so the edit
        // fields do not keep it.
        back.setFocusable(true);
        back.setFocusableInTouchMode(true);
        delete.setVisibility(View.VISIBLE);
        result_list.setVisibility(View.GONE);
        // In edit mode the name is shown as fixed text, because only the remark can be changed and
        // search is not offered.
        rl_company_phone.setVisibility(View.GONE);
        tv_company_name.setVisibility(View.VISIBLE);
        if (company != null) {
            //公司信息回显
            tv_company_name.setText(company.getCompany());
            remark.setText(company.getRemark());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addCompany_back:
                finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                break;
            case R.id.company_save:
                lostSoftInput();
                //公司保存
                addCompany();
                break;
            case R.id.img_company_search:
                lostSoftInput();
                //公司模糊检索
                checkCompany();
                break;
            case R.id.company_edit_delete:
                lostSoftInput();
                //公司删除
                new ProgressUtils(this, "确定删除公司信息吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteCompany();
                    }
                });
                break;
        }
    }

    private void deleteCompany() {
        deleteProgress.showProgress();
        Map<String, Object> deletaMap = new HashMap<>();
        deletaMap.put("id", company.getId());
        ToocleHttpUtils.httpPost("https://app.freight.example/", "deleteCompany", deletaMap, new ToocleHttpUtils.ToocleCallBack() {
            @Override
            public void result(JSONObject resData) {
                deleteProgress.hideProgress();
                // "delete_success" closes the screen with RESULT_OK, "delete_failed" and "10000"
                // show a message, and any other value shows nothing.
                if (resData.getString("exp").equals("delete_success")) {
                    toast("删除成功");
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();

                } else if (resData.getString("exp").equals("delete_failed")) {
                    toast("删除失败");
                } else if (resData.getString("exp").equals("10000")) {
                    toast("网络连接错误,请检查后重试");
                }
            }
        });
    }

    private void checkCompany() {
        //进行模糊查询
        String input_company_name = companyName.getText().toString();
        if (input_company_name.isEmpty()) {
            toast("请输入公司名称");
        } else {
            // Uri.encode percent-encodes the name, so spaces, Chinese characters or "&" cannot
            // break the query string.
            String urlStr = "https://app.freight.example/?_a=freight_info&f=get_company&company=" +
                    Uri.encode(input_company_name) + "&login=" + MyApplication.getAccount() + "&token=" + MyApplication.getToken();
            ToocleHttpUtils.httpGetArray(urlStr, new ToocleHttpUtils.ToocleCallBack1() {
                @Override
                public void result(JSONArray resData) {
                    // An empty result leaves the earlier matches on screen and only shows a
                    // message.
                    if (resData.size() == 0) {
                        toast("没有匹配的公司名");
                    } else {
                        searchList.clear();
                        // The array is written back to JSON text and parsed as AllCompany beans;
                        // the adapter then gets this new list, as the old one was cleared.
                        searchList = JSONArray.parseArray(resData.toJSONString(), AllCompany.class);
                        adapter.setList(searchList);
                        // The remark field is hidden while matches are listed and comes back when
                        // one is picked.
                        remark.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    private void addCompany() {
        progressUtils.showProgress();
        // In add mode, saving without a current pick hides the progress straight away and asks for
        // a search.
        if (isAdd && !isTrue) {
            progressUtils.hideProgress();
            toast("请点击搜索图标选择公司");
        } else {
            String url = "https://app.freight.example/";
            Map<String, Object> map = new HashMap<>();
            String remarkStr = remark.getText().toString().trim();
            // Add sends poster, company and remark; edit sends only the id and the remark, so the
            // name cannot change on edit.
            if (isAdd) {
                map.put("poster", selectCompany.getPoster());
                map.put("company", selectCompany.getCompany());
                map.put("remark", remarkStr);
            } else {
                map.put("id", company.getId());
                map.put("remark", remarkStr);
            }
            // Add and edit both post "companyCreate", told apart only by the fields in the map.
            ToocleHttpUtils.httpPost(url, "companyCreate", map, new ToocleHttpUtils.ToocleCallBack() {
                @Override
                public void result(JSONObject resData) {
                    progressUtils.hideProgress();
                    // "active" means saved and "error" means it failed; "10000" is shown as a
                    // network error, and any other value shows nothing.
                    if (resData.getString("exp").equals("active")) {
                        if (isAdd) {
                            toast("添加成功");
                        } else {
                            toast("修改成功");
                        }
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();

                    } else if (resData.getString("exp").equals("error")) {
                        if (isAdd) {
                            toast("添加失败");
                        } else {
                            toast("修改失败");
                        }
                    } else if (resData.getString("exp").equals("10000")) {
                        toast("网络连接错误,请检查后重试");
                    }
                }
            });
        }

    }

    /**
     * Clears focus from both text fields and hides the keyboard; it runs before every button
     * action and on stray touches.
     */
    private void lostSoftInput() {
        back.setFocusable(true);
        back.setFocusableInTouchMode(true);
        companyName.clearFocus();
        remark.clearFocus();
        //隐藏键盘
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both fields are in the same window, so these two calls hide the same keyboard whichever
        // field had it open.
        manager.hideSoftInputFromWindow(companyName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        manager.hideSoftInputFromWindow(remark.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void toast(String s) {
        Toast.makeText(this, s, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key uses the same exit animation as the back button, and returning
        // true stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

/*
 * Shows freight listings filtered by an origin and a destination area code. onActivityCreated
 * binds the views and an adapter over releaseList, then calls datesInit. datesInit requests the
 * list with the stored token, account and codes, parses each JSON row into an Informations object,
 * and publishes the result to MyApplication.allList. It then posts the UI update to the UI thread.
 * The codes change when an area is picked in a CityTopPop or a route comes back from
 * AllRouteActivity through onActivityResult, and each change calls datesInit again. fromCode,
 * toCode and releaseList are the state these paths share.
 */
package com.beldalia.sun.toocle.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalia.sun.toocle.MyApplication;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.activity.AddRouteActivity;
import com.beldalia.sun.toocle.activity.AllRouteActivity;
import com.beldalia.sun.toocle.adapter.IWantToReleaseAdapter;
import com.beldalia.sun.toocle.beans.Driver;
import com.beldalia.sun.toocle.beans.Informations;
import com.beldalia.sun.toocle.popupwindow.CityTopPop;
import com.beldalia.sun.toocle.popupwindow.PathPopupWindow;
import com.beldalia.sun.toocle.popupwindow.PopupWindowBackground;
import com.beldalia.sun.toocle.utils.HttpUtils;
import com.beldalia.sun.toocle.utils.LocalJsonResolutionUtils;
import com.beldalia.sun.toocle.utils.ProgressUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IWantToReleaseFragment extends Fragment implements View.OnClickListener {

    /**
     * The adapter is given this same list object. It is cleared and refilled in place and then
     * notifyDataSetChanged is called, so assigning a new list to the field would leave the adapter
     * showing the old one.
     */
    RecyclerView recyclerView;
    IWantToReleaseAdapter adapter;

    private List<Informations> releaseList = new ArrayList<>();
    /**
     * Receives every list passed to getListDate and is never cleared, so it grows with each call.
     */
    private List<Informations> qgList = new ArrayList<>();
    private List<Informations> myReleaseList = new ArrayList<>();
    /**
     * Request code for the route picker; onActivityResult acts only on this code.
     */
    private static final int REQUEST_CODE_ZX = 1;
    private ImageView iv_release_from;
    private ImageView iv_release_to;
    private RelativeLayout rl_xx_from;
    private RelativeLayout rl_xx_to;
    private RelativeLayout rl_xx_zx;
    private String fromName;
    private String toName;
    /**
     * Both start empty, so the first request sends from_area= and to_area= with no value.
     */
    private String fromCode = "";
    private String toCode = "";
    private String fromOldCode;
    private String toOldCode;
    private TextView tv_from;
    private TextView tv_to;
    public CityTopPop cityTopPop;
    private ProgressUtils progressUtils;
    private LinearLayout ll_no_mes;
    private ImageView show_path;
    private PathPopupWindow pathPopupWindow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; views are bound later, in onActivityCreated.
        View view = inflater.inflate(R.layout.i_want_to_release, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Initial labels for the two area pickers, shown while both codes are still empty.
        fromName = "全国";

        toName = "全国";
        fromOldCode = "";
        toOldCode = "";

        progressUtils = new ProgressUtils(getActivity());

        // Views are looked up through the activity, so an id that also appears elsewhere in the
        // activity layout may resolve to that other view.
        ll_no_mes = getActivity().findViewById(R.id.ll_no_mes);
        ll_no_mes.setVisibility(View.GONE);

        show_path = getActivity().findViewById(R.id.show_path);
        show_path.setOnClickListener(this);

        rl_xx_from = getActivity().findViewById(R.id.rl_xx_from);
        rl_xx_from.setOnClickListener(this);
        rl_xx_to = getActivity().findViewById(R.id.rl_xx_to);
        rl_xx_to.setOnClickListener(this);

        tv_from = getActivity().findViewById(R.id.tv_from);
        tv_to = getActivity().findViewById(R.id.tv_to);
        tv_from.setText(fromName);
        tv_to.setText(toName);

        rl_xx_zx = getActivity().findViewById(R.id.rl_xx_zx);
        rl_xx_zx.setOnClickListener(this);

        iv_release_from = getActivity().findViewById(R.id.iv_release_from);
        iv_release_to = getActivity().findViewById(R.id.iv_release_to);

        recyclerView = getActivity().findViewById(R.id.recycler_view_manager);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);


        // progressUtils, ll_no_mes and the adapter must all exist before datesInit, which uses
        // each of them straight away.
        adapter = new IWantToReleaseAdapter(releaseList, getActivity());

        recyclerView.setAdapter(adapter);
        datesInit();
    }


    public void datesInit() {
        // The old rows are dropped and the empty message hidden before the request, so the list
        // stays empty while loading and after a failure.
        releaseList.clear();
        adapter.notifyDataSetChanged();
        fromOldCode = fromCode;
        toOldCode = toCode;

        ll_no_mes.setVisibility(View.GONE);

        progressUtils.showProgress();

        String urls = "https://app.trade-circle.example/?_a=freight_info&f=list";
        // Token, account and both area codes are appended as they are; string concatenation writes
        // a null code as the text null.
        urls += "&token=" + MyApplication.getToken() + "&login=" + MyApplication.getAccount() + "&from_area=" + fromCode + "&to_area=" + toCode;//加入城市参数
        Log.i("get--------", "datesInit: from_area=" + fromCode + "&to_area=" + toCode);
        // Results arrive through the ReadData callback; UI work inside it is posted with
        // runOnUiThread.
        HttpUtils.LogisticsHttpUtils.getUrlString(urls, new HttpUtils.ReadData() {
            @Override
            public void readingData(String str) {
                Log.i("get--------", "readingData: " + str);
                // If the fragment is no longer attached, the reply is discarded and the progress
                // indicator is left showing.
                if (getActivity() == null) {
                    return;
                }
                final List<Informations> list = new ArrayList<>();
                try {
                    JSONArray jsonArr = new JSONArray(str);
                    for (int i = 0; i < jsonArr.length(); i++) {
                        // Each array element is turned back into text and parsed again as an
                        // object.
                        JSONObject jsonObj = new JSONObject(jsonArr.opt(i).toString());
                        Informations information = new Informations();

                        // opt returns null only for an absent key, so an absent field leaves its
                        // setter uncalled. A key holding JSON null returns JSONObject.NULL, which
                        // is stored as the text null.
                        if (jsonObj.opt("id") != null) {
                            information.setId(jsonObj.opt("id").toString());
                        }
                        if (jsonObj.opt("poster") != null) {
                            information.setPoster(jsonObj.opt("poster").toString());
                        }
                        if (jsonObj.opt("from_area") != null) {
                            information.setFrom_area(jsonObj.opt("from_area").toString());
                        }
                        if (jsonObj.opt("to_area") != null) {
                            information.setTo_area(jsonObj.opt("to_area").toString());
                        }
                        // The same from_area_name value is also passed to setFrom_area_name
                        // further down, and to_area_name is handled the same way.
                        if (jsonObj.opt("from_area_name") != null) {
                            information.setFromName(jsonObj.opt("from_area_name").toString());
                        }
                        if (jsonObj.opt("to_area_name") != null) {
                            information.setToName(jsonObj.opt("to_area_name").toString());
                        }
                        if (jsonObj.opt("product") != null) {
                            information.setProduct(jsonObj.opt("product").toString());
                        }
                        if (jsonObj.opt("product_type") != null) {
                            // The goods-type file is read and parsed again for every row that has
                            // a product_type.
                            String typeOfGoodsJson = LocalJsonResolutionUtils.getJson(getActivity(), "type_of_goods.json");
                            try {
                                JSONArray typeOfGoods = new JSONArray(typeOfGoodsJson);
                                for (int j = 0; j < typeOfGoods.length(); j++) {
                                    JSONObject goodsType = new JSONObject(typeOfGoods.opt(j).toString());
                                    // equals compares the raw parsed values, so their types must
                                    // agree: product_type 3 matches cate_id 3 but not cate_id "3".
                                    // When nothing matches, product_type stays unset and the row
                                    // is still kept.
                                    if ((jsonObj.opt("product_type")).equals(goodsType.opt("cate_id"))) {
                                        information.setProduct_type(goodsType.opt("name").toString());
                                        break;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonObj.opt("num1") != null) {
                            information.setNum1(jsonObj.opt("num1").toString());
                        }
                        if (jsonObj.opt("num2") != null) {
                            information.setNum2(jsonObj.opt("num2").toString());
                        }
                        if (jsonObj.opt("amount") != null) {
                            information.setAmount(jsonObj.opt("amount").toString());
                        }
                        if (jsonObj.opt("zc_date") != null) {
                            information.setZc_date(jsonObj.opt("zc_date").toString());
                        }
                        if (jsonObj.opt("latest_date") != null) {
                            information.setLatest_date(jsonObj.opt("latest_date").toString());
                        }
                        if (jsonObj.opt("remark") != null) {
                            information.setRemark(jsonObj.opt("remark").toString());
                        }
                        if (jsonObj.opt("ctime") != null) {
                            information.setPost_time(jsonObj.opt("ctime").toString());
                        }
                        if (jsonObj.opt("companyc") != null) {
                            information.setCompany(jsonObj.opt("companyc").toString());
                        }
                        if (jsonObj.opt("contact") != null) {
                            information.setContact(jsonObj.opt("contact").toString());
                        }
                        if (jsonObj.opt("tel") != null) {
                            information.setTel(jsonObj.opt("tel").toString());
                        }
                        if (jsonObj.opt("mobile") != null) {
                            information.setMobile(jsonObj.opt("mobile").toString());
                        }
                        if (jsonObj.opt("pcon_contact") != null) {
                            information.setPcon_contact(jsonObj.opt("pcon_contact").toString());
                        }
                        if (jsonObj.opt("pcon_mobile") != null) {
                            information.setPcon_mobile(jsonObj.opt("pcon_mobile").toString());
                        }
                        if (jsonObj.opt("from_area_name") != null) {
                            information.setFrom_area_name(jsonObj.opt("from_area_name").toString());
                        }
                        if (jsonObj.opt("from_address") != null) {
                            information.setFrom_address(jsonObj.opt("from_address").toString());
                        }
                        if (jsonObj.opt("pcon_company") != null) {
                            information.setPcon_company(jsonObj.opt("pcon_company").toString());
                        }
                        if (jsonObj.opt("scon_contact") != null) {
                            information.setScon_contact(jsonObj.opt("scon_contact").toString());
                        }
                        if (jsonObj.opt("scon_mobile") != null) {
                            information.setScon_mobile(jsonObj.opt("scon_mobile").toString());
                        }
                        if (jsonObj.opt("to_area_name") != null) {
                            information.setTo_area_name(jsonObj.opt("to_area_name").toString());
                        }
                        if (jsonObj.opt("to_address") != null) {
                            information.setTo_address(jsonObj.opt("to_address").toString());
                        }
                        if (jsonObj.opt("scon_company") != null) {
                            information.setScon_company(jsonObj.opt("scon_company").toString());
                        }

                        if (jsonObj.opt("pic") != null) {
                            information.setPic(jsonObj.opt("pic").toString());
                        }
                        if (jsonObj.opt("model") != null) {
                            information.setModel(jsonObj.opt("model").toString());
                        }


                        // Unlike the opt calls above, getJSONObject and getString throw when a
                        // driver entry is not an object or has no name or mobile. That exception
                        // reaches the outer catch, and the whole reply is dropped with the error
                        // toast.
                        if (jsonObj.optJSONArray("driver_list") != null) {
                            JSONArray array = jsonObj.optJSONArray("driver_list");
                            List<Driver> driveList = new ArrayList<>();
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject object = array.getJSONObject(j);
                                Driver driver = new Driver();
                                driver.setName(object.getString("name"));
                                driver.setMobile(object.getString("mobile"));

                                driveList.add(driver);
                            }
                            information.setDriver_list(driveList);
                        }
                        if (jsonObj.opt("net_name") != null) {
                            information.setNet_name(jsonObj.opt("net_name").toString());
                        }
                        // Every row parsed here is tagged other.
                        information.setFrom("other");
                        list.add(information);
                    }

                    // The parsed list is published to MyApplication before the UI update is
                    // posted, replacing its previous contents, and allFinish is set even when the
                    // list is empty.
                    MyApplication.allFinish = true;
                    MyApplication.allList.clear();
                    MyApplication.allList.addAll(list);
                    // list is a local final list, so the posted Runnable shows exactly this
                    // reply's rows.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressUtils.hideProgress();
                            // The list shows the reply that came last, whatever order replies come in.
                            releaseList.clear();
                            releaseList.addAll(list);
                            adapter.notifyDataSetChanged();
                            // A valid but empty reply shows the no-message view instead of rows.
                            if (releaseList.size() == 0) {
                                ll_no_mes.setVisibility(View.VISIBLE);
                            } else {
                                ll_no_mes.setVisibility(View.GONE);
                            }
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressUtils.hideProgress();
                            Toast.makeText(getActivity(), "网络连接错误，请检查后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Creates the fragment with an empty arguments Bundle; nothing in this class reads those
     * arguments.
     */
    public static IWantToReleaseFragment newInstance() {
        Bundle args = new Bundle();
        IWantToReleaseFragment i_want_to_release = new IWantToReleaseFragment();
        i_want_to_release.setArguments(args);
        return i_want_to_release;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.show_path:
                // Each tap builds a new path popup anchored below ll_lx.
                pathPopupWindow = new PathPopupWindow(getActivity());
                pathPopupWindow.showAsDropDown(getActivity().findViewById(R.id.ll_lx));
                break;
            case R.id.rl_xx_from:
                // Each tap creates a new CityTopPop, keeps it in cityTopPop and anchors it below
                // ll_lx; the arrow points up while it is open.
                cityTopPop = new CityTopPop(getActivity());
                LinearLayout ll_from = getActivity().findViewById(R.id.ll_lx);
                cityTopPop.showAsDropDown(ll_from);
                iv_release_from.setImageResource(R.mipmap.up);
                cityTopPop.selectAreas(new CityTopPop.AreaSelect() {
                    @Override
                    public void selectAreas(String province, String city, String area, String adcode) {
                        tv_from.setText(area);
                        fromCode = adcode;

                        datesInit();
                    }
                });
                cityTopPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_release_from.setImageResource(R.mipmap.down);
                        PopupWindowBackground background = new PopupWindowBackground(getActivity());
                        background.backgroundAlpha(1f);
                    }
                });
                break;
            // Same flow as the origin picker, but it sets tv_to and toCode.
            case R.id.rl_xx_to:
                cityTopPop = new CityTopPop(getActivity());
                LinearLayout ll_to = getActivity().findViewById(R.id.ll_lx);
                cityTopPop.showAsDropDown(ll_to);
                iv_release_to.setImageResource(R.mipmap.up);
                cityTopPop.selectAreas(new CityTopPop.AreaSelect() {
                    @Override
                    public void selectAreas(String province, String city, String area, String adcode) {
                        tv_to.setText(area);
                        toCode = adcode;
                        datesInit();
                    }
                });
                cityTopPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        iv_release_to.setImageResource(R.mipmap.down);
                        PopupWindowBackground background = new PopupWindowBackground(getActivity());
                        background.backgroundAlpha(1f);
                    }
                });
                break;
            case R.id.rl_xx_zx:
                // Three cases. Routes loaded and non-empty: opens AllRouteActivity for a result.
                // Routes loaded but empty: opens AddRouteActivity with no result expected. Routes
                // not yet loaded: opens AllRouteActivity for a result, whatever the list holds.
                if (MyApplication.routeFinish) {
                    if (MyApplication.getRouteList().size() > 0) {
                        Intent i = new Intent(getActivity(), AllRouteActivity.class);
                        i.putExtra("from", "zx");
                        // Started with REQUEST_CODE_ZX, so the chosen route comes back through
                        // onActivityResult.
                        startActivityForResult(i, REQUEST_CODE_ZX);
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    } else {
                        Intent addIntent = new Intent(getActivity(), AddRouteActivity.class);
                        startActivity(addIntent);
                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }
                } else {
                    Intent i = new Intent(getActivity(), AllRouteActivity.class);
                    i.putExtra("from", "zx");
                    startActivityForResult(i, REQUEST_CODE_ZX);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("----------", "onActivityResult: " + requestCode + "--" + resultCode + "--" + data);
        // Only a result with data for REQUEST_CODE_ZX is handled. resultCode is not checked, so
        // any returned data reloads the list.
        if (data != null) {
            if (requestCode == REQUEST_CODE_ZX) {
                String from = data.getStringExtra("from");
                String to = data.getStringExtra("to");
                // getStringExtra returns null for a missing extra, so a result without fromId or
                // toId sets that code to null, and datesInit then sends it as the text null.
                fromCode = data.getStringExtra("fromId");
                toCode = data.getStringExtra("toId");
                tv_from.setText(from);
                tv_to.setText(to);

                datesInit();
            }
        }
    }

    /**
     * Replaces the shown rows with list1 and also appends them to qgList. Progress is hidden on
     * the calling thread, while the empty view and the adapter refresh are posted to the UI
     * thread.
     */
    public void getListDate(List<Informations> list1) {
        Log.i("-------", "getListDate: " + list1.size());

        releaseList.clear();

        releaseList.addAll(list1);
        qgList.addAll(list1);

        progressUtils.hideProgress();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty list shows the no-message view; either way the adapter is refreshed.
                if (releaseList.size() == 0) {
                    ll_no_mes.setVisibility(View.VISIBLE);
                    Log.i("-----", "run: 显示no_mes");
                } else {
                    ll_no_mes.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }

                adapter.notifyDataSetChanged();
            }
        });

    }
}

/*
 * Lets the user pick an origin and a destination area from a three-level grid of provinces, cities
 * and districts, then posts the pair as a subscribed route and returns to AllRouteActivity. The
 * adapter's selection callback and the radio tabs share the province, pId, city and cId fields.
 * Picking a level fills those fields and checks the next tab, and that tab's change listener
 * reloads the shared list from the local JSON helpers. isSelect writes the final choice into the
 * origin or the destination, depending on fromShow. Until the user picks an origin, a Baidu
 * location fix fills it with the current city and district and a code looked up from local data.
 */
package com.beldalia.sun.toocle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.beldalia.sun.toocle.MyApplication;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.adapter.ReleaseCityAdapter;
import com.beldalia.sun.toocle.baidumap.BaiduLocation;
import com.beldalia.sun.toocle.beans.Address;
import com.beldalia.sun.toocle.utils.HttpUtils;
import com.beldalia.sun.toocle.utils.LocalJsonResolutionUtils;
import com.beldalia.sun.toocle.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRouteActivity extends Activity implements View.OnClickListener {
    private final static String TAG = "-------------------";
    private LinearLayout iv_back;
    private TextView tv_f, tv_t;
    private ImageView im_from, im_to;
    private RecyclerView recyclerView;
    private RadioButton rb_province, rb_city, rb_area;
    private TextView tv_zx_from;
    private StaggeredGridLayoutManager layoutManager;
    private List<Address> list;
    private ReleaseCityAdapter adapter;
    private RadioGroup radio;
    /**
     * fromShow and toShow record whether the picker is open for the origin or for the destination.
     * fromShow starts true, so a selection made before either row is tapped goes to the origin.
     * fromIsSelect turns true once the user picks an origin, and after that location callbacks no
     * longer overwrite it.
     */
    private boolean fromShow = true, toShow = false, fromIsSelect = false;
    private Button add;
    /**
     * province and pId hold the chosen province's name and two-character code, and city and cId
     * the chosen city's name and four-character code. The tab listener treats an empty name as
     * "not chosen yet".
     */
    private String cities, districts, province = "", pId = "", city = "", cId = "", areas = "", areasId = "";
    private String areaJosn;
    private RelativeLayout rl_from, rl_to_add;
    private EditText et_to;
    private LinearLayout ll_route_areas;
    /**
     * Codes and display names of the selected origin and destination; addRoute sends all four.
     */
    private String fromCode = "", toCode = "", from = "", to = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_route);
        StatusBarCompat.setWindowStatusBarColor(this, R.color.head);
        // The same list instance is handed to the adapter below. The loaders refill it in place
        // and then notifyDataSetChanged redraws, so the reference must not be replaced.
        list = new ArrayList<>();

        getProvinceList();
        iv_back = (LinearLayout) findViewById(R.id.iv_route_back);
        iv_back.setOnClickListener(this);
        tv_f = (TextView) findViewById(R.id.tv_route_f);
        tv_t = (TextView) findViewById(R.id.tv_route_t);
        tv_f.setIncludeFontPadding(false);
        tv_f.setPadding(0, 0, 0, 0);
        tv_t.setIncludeFontPadding(false);
        tv_t.setPadding(0, 0, 0, 0);

        rb_province = (RadioButton) findViewById(R.id.rb_province);
        rb_city = (RadioButton) findViewById(R.id.rb_city);
        rb_area = (RadioButton) findViewById(R.id.rb_area);
        tv_zx_from = (TextView) findViewById(R.id.tv_zx_from);
        ll_route_areas = (LinearLayout) findViewById(R.id.ll_route_areas);

        im_from = (ImageView) findViewById(R.id.im_from);
        im_to = (ImageView) findViewById(R.id.im_to_add);
        rl_from = (RelativeLayout) findViewById(R.id.rl_from);
        rl_from.setOnClickListener(this);
        rl_to_add = (RelativeLayout) findViewById(R.id.rl_to_add);
        rl_to_add.setOnClickListener(this);
        et_to = (EditText) findViewById(R.id.et_to_add);
        et_to.setOnClickListener(this);
        et_to.setCursorVisible(false);
        et_to.setFocusable(false);
        et_to.setFocusableInTouchMode(false);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_path);
        layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReleaseCityAdapter(list);
        recyclerView.setAdapter(adapter);
        // Branches on the length of the tapped entry's code: empty is the nationwide entry, two
        // characters a province, four a city, and anything longer a district. Codes ending in "00"
        // are the whole-province or whole-city entries built by getCityList and getAreaList; they
        // finish the selection instead of drilling down.
        adapter.onAreaSelect(new ReleaseCityAdapter.SelectArea() {
            @Override
            public void selectArea(String id, String name) {
                Log.i(TAG, "selectArea: " + id + "-----" + name);
                if (id.equals("")) {
                    isSelect("全国", "");
                } else if (id.length() == 2){
                    // A new province discards any earlier city and district and relabels the tabs.
                    // Checking the city tab fires the group listener, which loads this province's
                    // cities.
                    province = name;
                    pId = id;
                    city = "";
                    cId = "";
                    areas = "";
                    rb_province.setText(province);
                    rb_city.setText("市");
                    rb_area.setText("区");
                    rb_city.setChecked(true);
                } else if (id.length() == 4) {
                    areas = "";
                    // This is the whole-province entry: for pId "12" it arrives as "1200", is cut
                    // back to "12", and its label loses the leading 全 before the choice is
                    // committed.
                    if (id.endsWith("00")) {
                        id = id.substring(0, id.length() - 2);
                        city = name.replace("全", "");
                        isSelect(city, id);
                        return;
                    }
                    city = name;
                    cId = id;
                    areas = "";
                    rb_city.setText(city);
                    rb_area.setText("区");
                    rb_area.setChecked(true);
                } else {
                    Log.i(TAG, "selectArea: 6位coed------" + id);
                    // This is the whole-city entry: for cId "1201" the code "120100" is cut back
                    // to "1201". The label is the province plus the city, except for cities whose
                    // names contain one of the listed markers, which show the province alone.
                    if (id.endsWith("00")) {
                        id = id.substring(0, id.length() - 2);
                        name.replace("全", "");
                        String showCity;
                        if (city.contains("北京") || city.contains("天津") || city.contains("上海") || city.contains("重庆") || city.contains("辖县")) {
                            showCity = "";
                        } else {
                            showCity = city;
                        }
                        isSelect(province + showCity, id);
                    } else {
                        // A specific district keeps its full code. Its label is the city plus the
                        // district, or the province plus the district for the listed city names.
                        areas = name;
                        rb_area.setText("区");
                        String showCity;
                        if (city.contains("北京") || city.contains("天津") || city.contains("上海") || city.contains("重庆") || city.contains("辖县")) {
                            showCity = province;
                        } else {
                            showCity = city;
                        }
                        isSelect(showCity + areas, id);

                    }
                }

            }
        });
        // A tab change reloads the grid. The city and district tabs require their parent level
        // first. If it is missing, a toast appears and the parent tab is re-checked, which
        // re-enters this listener and reloads that level instead.
        radio = (RadioGroup) findViewById(R.id.rg_radios);
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case R.id.rb_province:
                        Log.i(TAG, "onCheckedChanged: rb_province");
                        list.clear();
                        getProvinceList();
                        adapter.notifyDataSetChanged();
                        break;
                    case R.id.rb_city:
                        if (province.isEmpty()) {
                            Toast.makeText(AddRouteActivity.this, "请先选择省", Toast.LENGTH_SHORT).show();
                            rb_province.setChecked(true);
                        } else {
                            list.clear();
                            getCityList();
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.rb_area:
                        if (province.isEmpty()) {
                            Toast.makeText(AddRouteActivity.this, "请先选择省", Toast.LENGTH_SHORT).show();
                            rb_province.setChecked(true);
                        } else if (city.isEmpty()) {
                            Toast.makeText(AddRouteActivity.this, "请先选择市", Toast.LENGTH_SHORT).show();
                            rb_city.setChecked(true);
                        } else {
                            list.clear();
                            getAreaList();
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        getProvinceList();

        add = (Button) findViewById(R.id.btn_add);
        add.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initLocation();
    }

    /*
   * 城市点击后操作
   * */
    private void isSelect(String name, String id) {
        // Only fromShow decides which slot receives the choice: true fills the origin, false the
        // destination. In both cases the picker collapses and the add button reappears.
        if (fromShow) {
            from = name;
            fromCode = id;
            tv_zx_from.setText(from);
            // Marks the origin as chosen by the user, so later location callbacks leave it alone.
            fromIsSelect = true;
            im_from.setImageResource(R.mipmap.triangle_c_down);
            fromShow = false;
            Log.i(TAG, "isSelect: from--" + fromCode+"--"+from);
        } else {
            to = name;
            toCode = id;
            et_to.setText(to);

            im_to.setImageResource(R.mipmap.triangle_c_down);
            toShow = false;
            Log.i(TAG, "isSelect: " + toCode + "---" + to);
        }
        ll_route_areas.setVisibility(View.GONE);
        add.setVisibility(View.VISIBLE);
    }

    /*
    * 定位
    * */
    private void initLocation() {
        BaiduLocation baiduLocation = new BaiduLocation(this);
        baiduLocation.returnLocation(new BaiduLocation.ReturnLocation() {
            @Override
            public void location(BDLocation data) {
                // The origin is filled only while the user has not picked one. Its code comes from
                // matching the fix's province, city and district names against the local area
                // data.
                if (!fromIsSelect) {
                    tv_zx_from.setText(data.getCity() + data.getDistrict());
                    String address = data.getProvince() + data.getCity() + data.getDistrict();
                    Log.i("tag--------", ": " + address);
                    fromCode = LocalJsonResolutionUtils.readAreaCode(AddRouteActivity.this, data.getProvince(), data.getCity(), data.getDistrict());
                    from = data.getCity() + data.getDistrict();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_route_back:
                toAllRoute(false);
                break;
            case R.id.rl_from:
                // Tapping the origin row toggles the picker for the origin. Opening it resets the
                // tab labels, clears the destination's open state and checks the province tab.
                // Closing it only hides the grid and brings back the add button.
                if (fromShow) {
                    ll_route_areas.setVisibility(View.GONE);
                    add.setVisibility(View.VISIBLE);
                    im_from.setImageResource(R.mipmap.triangle_c_down);
                } else {
                    add.setVisibility(View.GONE);
                    rb_province.setText("省");
                    rb_city.setText("市");
                    rb_area.setText("区");
                    ll_route_areas.setVisibility(View.VISIBLE);
                    im_from.setImageResource(R.mipmap.triangle_b_up);
                    toShow = false;
                    im_to.setImageResource(R.mipmap.triangle_c_down);
                    rb_province.setChecked(true);
                }
                fromShow = !fromShow;
                break;
            case R.id.rl_to_add:
            case R.id.et_to_add:
                // The same toggle for the destination; both the row and its non-focusable text
                // field arrive here. Opening clears fromShow, so the next isSelect call writes to
                // the destination.
                if (toShow) {
                    ll_route_areas.setVisibility(View.GONE);
                    add.setVisibility(View.VISIBLE);
                    im_to.setImageResource(R.mipmap.triangle_c_down);
                } else {
                    rb_province.setText("省");
                    rb_city.setText("市");
                    rb_area.setText("区");
                    ll_route_areas.setVisibility(View.VISIBLE);
                    add.setVisibility(View.GONE);
                    im_to.setImageResource(R.mipmap.triangle_b_up);
                    fromShow = false;
                    im_from.setImageResource(R.mipmap.triangle_c_down);
                    rb_province.setChecked(true);
                }
                toShow = !toShow;
                break;
            case R.id.btn_add:
                Log.i(TAG, "onClick: 添加专线" + fromCode + "----" + toCode);
                // The check uses the display names. from may already hold the location fill, so
                // often only the destination still needs a pick.
                if (from.isEmpty() || to.isEmpty()) {
                    Toast.makeText(AddRouteActivity.this, "请先选择出发地和目的地", Toast.LENGTH_SHORT).show();
                } else {
                    Log.i(TAG, "onClick: 添加专线" + fromCode + "----" + toCode);
                    addRoute();
                }

                break;
        }
    }

    /*
    * 添加专线信息到网络
    * */
    private void addRoute() {
        // Both area codes and both names are sent as form fields, together with the stored account
        // and token.
        String url = "https://app.freight.example/?_a=freight_info&f=subscribe_create";
        FormBody body = new FormBody.Builder()
                .add("login", MyApplication.getAccount())
                .add("token", MyApplication.getToken())
                .add("from_area", fromCode)
                .add("from_area_name", from)
                .add("to_area", toCode)
                .add("to_area_name", to)
                .build();
        // Only an "exp" of "create_success" is acted on: the toast is posted to the UI thread, and
        // the screen moves to the route list with changed set to true. Any other value leaves the
        // screen open, and a JSONException is only printed.
        HttpUtils.LogisticsHttpUtils.postUrlString(url, body, new HttpUtils.ReadData() {
            @Override
            public void readingData(String data) {
                Log.i("全部路线-删除路线------", "readingData: " + data);
                try {
                    JSONObject result = new JSONObject(data);
                    String exp = result.getString("exp");
                    if (exp.equals("create_success")) {
                        AddRouteActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AddRouteActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                        toAllRoute(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The nationwide entry with an empty code is put first, so a tap on it reaches the empty-id
     * branch of the selection callback.
     */
    private void getProvinceList() {
        list.clear();
        list.addAll(LocalJsonResolutionUtils.getProvince(this));
        Address address = new Address("", "全国");
        list.add(0, address);
    }

    private void getCityList() {
        list.clear();
        list.addAll(LocalJsonResolutionUtils.getCityOrArea(this, pId));
        // A city list with exactly one entry gets no whole-province entry. Otherwise "全" plus the
        // province name is inserted first with code pId + "00", which the callback recognises by
        // its four characters and trailing "00".
        if (list.size() != 1) {
            Address allProvince = new Address(pId + "00", "全" + province);
            list.add(0, allProvince);
        }
    }

    private void getAreaList() {
        list.clear();
        list.addAll(LocalJsonResolutionUtils.getCityOrArea(this, cId));
        // Cities whose names contain 辖县 get no whole-city entry. The others get one with code cId
        // + "00", six characters long, which the district branch of the callback handles.
        if (!city.contains("辖县")) {
            Address allCity = new Address(cId + "00", "全" + city);
            list.add(0, allCity);
        }
    }

    @Override
    public void onBackPressed() {
        toAllRoute(false);

    }
    /*
    * 跳转到全部专线
    * */
    private void toAllRoute(boolean changed) {
        // The route list opens when a route was just added or the global route list is not empty,
        // with changed and the "add" source marker passed along. With no routes and no change the
        // screen only finishes, which leaves the user on the screen below.
        if (changed) {
            Intent i = new Intent(this, AllRouteActivity.class);
            i.putExtra("changed", changed);
            i.putExtra("from", "add");
            startActivity(i);
            this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
        } else if (MyApplication.getRouteList().size()>0) {
            Intent i = new Intent(this, AllRouteActivity.class);
            i.putExtra("changed", changed);
            i.putExtra("from", "add");
            startActivity(i);
            this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so the default handling never runs. The slide animation
        // is applied after onBackPressed has started or finished the screens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Top popup offering the same province, city and area drill-down as a grid, with extra "whole"
 * entries that let the user stop at any level. getProvinceList prepends a nationwide entry with an
 * empty id. getCityList and getAreaList prepend an entry whose id is the parent id plus "00" and
 * whose name is the parent prefixed with 全. The item callback recognises those ids by their shape,
 * reports the choice through AreaSelect and dismisses. Ordinary province and city picks store
 * their ids and check the next tab, whose listener reloads the list.
 */
package com.beldalia.sun.toocle.popupwindow;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.adapter.ReleaseCityAdapter;
import com.beldalia.sun.toocle.beans.Address;
import com.beldalia.sun.toocle.utils.LocalJsonResolutionUtils;

import java.util.ArrayList;
import java.util.List;

public class CityTopPop extends PopupWindow {

    private static final String TAG = "city---------";
    private View contentView;
    private RadioGroup radio;
    private RadioButton rb_province;
    private RadioButton rb_city;
    private RadioButton rb_area;
    StaggeredGridLayoutManager layoutManager;
    ReleaseCityAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Static, so the list is shared by every instance, and each constructor replaces it with a
     * fresh one.
     */
    private static List<Address> list;
    private Activity context;
    public AreaSelect areaSelect;
    private String province ="";
    private String pId ="";
    private String city= "";
    private String cId= "";
    private String area;
    private String areaId;
    private String areas;

    public CityTopPop(Activity context) {
        this.context = context;
        list = new ArrayList<>();
        getProvinceList();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(
                R.layout.dialog_top_city, null);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        PopupWindowBackground pb = new PopupWindowBackground(context);
        // Dims the host activity at construction time.
        pb.backgroundAlpha(0.5f);
        initView();
    }

    private void initView() {
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view_citys);
        layoutManager = new StaggeredGridLayoutManager(4,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReleaseCityAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.onAreaSelect(new ReleaseCityAdapter.SelectArea() {
            @Override
            public void selectArea(String id, String value) {
                // The empty-id check must come first, because an empty id has length 0 and would
                // otherwise fall into the final area branch. The nationwide entry is reported with
                // province and area both 全国 and with an empty city and code. areaSelect must be
                // set before any reporting branch runs.
                if (id.equals("")) {
                    Log.i(TAG, "selectArea: 选择了全国");
                    areaSelect.selectAreas("全国","","全国","");
                    dismiss();
                }else if (id.length()==2){
                    province = value;
                    pId = id;
                    city= "";
                    cId = "";
                    areas = "";
                    rb_province.setText(province);
                    rb_city.setText("市");
                    rb_area.setText("区");
                    // Clearing and notifying before checking the city tab empties the grid; the
                    // tab listener then fills it with the cities of pId.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    rb_city.setChecked(true);
                }else if (id.length() == 4) {
                    areas = "";
                    // A length-4 id ending in "00" is the whole-province entry built by
                    // getCityList. With pId "12" it is "1200", cut back to "12", and the province
                    // name (value minus 全) is reported as both city and area.
                    if (id.endsWith("00")) {
                        id = id.substring(0,id.length()-2);
                        city = value.replace("全","");
                        areaSelect.selectAreas(province,city,city,id);
                        dismiss();
                        return;
                    }
                    city= value;
                    cId = id;
                    rb_city.setText(city);
                    rb_area.setText("区");
                    Log.i(TAG, "selectArea: "+id);
                    list.clear();
                    adapter.notifyDataSetChanged();
                    rb_area.setChecked(true);
                }else if (id.endsWith("00")) {
                    id = id.substring(0,id.length()-2);
                    area = value.replace("全","");
                    areaSelect.selectAreas(province,city,area,id);
                    dismiss();
                }else {
                    areas = value;
                    areaId = id;
                    Log.i(TAG, "selectArea: "+value+"---"+areaId);
                    areaSelect.selectAreas(province,city,areas,areaId);
                    dismiss();
                }
            }
        });
        // Rebuilds the province list the constructor already built; getProvinceList clears first,
        // so the nationwide entry appears only once.
        getProvinceList();
        radio = (RadioGroup) contentView.findViewById(R.id.rg_radios);
        radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case R.id.rb_province:
                        list.clear();
                        getProvinceList();
                        adapter.notifyDataSetChanged();
                        break;
                    // Here a blocked tab switch also re-checks the parent tab, which fires this
                    // listener again and reloads that parent level.
                    case R.id.rb_city:
                        if (province.isEmpty()) {
                            Toast.makeText(context, "请先选择省", Toast.LENGTH_SHORT).show();
                            rb_province.setChecked(true);
                        }else {
                            list.clear();
                            getCityList();
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.rb_area:
                        if (province.isEmpty()){
                            Toast.makeText(context, "请先选择省", Toast.LENGTH_SHORT).show();
                            rb_province.setChecked(true);
                        }else {
                            if (city.isEmpty()){
                                Toast.makeText(context, "请先选择市", Toast.LENGTH_SHORT).show();
                                rb_city.setChecked(true);
                            }else {
                                list.clear();
                                getAreaList();
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
            }
        });
        rb_province = (RadioButton) contentView.findViewById(R.id.rb_province);
        rb_city = (RadioButton) contentView.findViewById(R.id.rb_city);
        rb_area = (RadioButton) contentView.findViewById(R.id.rb_area);
    }

    public  interface AreaSelect {
        void selectAreas(String province, String city, String area,String adcode);
    }

    public void selectAreas(CityTopPop.AreaSelect t) {
        areaSelect = t;
    }

    /**
     * Clears before loading so that repeated calls never stack duplicates, then puts the
     * nationwide entry at index 0.
     */
    private void getProvinceList() {
        list.clear();
        list.addAll(LocalJsonResolutionUtils.getProvince(context));
        Address address = new Address("","全国");
        list.add(0,address);
    }
    private void getCityList() {
        // Relies on the caller having cleared the list, so size counts only the cities of pId. The
        // whole-province entry is added unless exactly one city comes back, so a lookup with no
        // results still gets it.
        list.addAll(LocalJsonResolutionUtils.getCityOrArea(context,pId));
        if (list.size()!=1) {
            Address address = new Address(pId+"00","全"+province);
            list.add(0, address);
        }
    }
    private void getAreaList() {
        // No whole-city entry is offered when the city name contains 辖县.
        list.addAll(LocalJsonResolutionUtils.getCityOrArea(context,cId));
        if (!city.contains("辖县")){
            Address address = new Address(cId+"00","全"+city);
            list.add(0,address);
        }
    }
}

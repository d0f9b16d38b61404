/*
 * Loads the signed-in user's posted freight entries from a server and shows them either in a list
 * or in an empty-state panel. onActivityCreated creates the progress helper and finds the empty
 * panel, then calls saveList. saveList posts the token and account as a form. Its callback parses
 * the JSON array into Informations objects, swapping each product_type code for a name from a
 * bundled JSON file. initDate then hides the progress indicator and, on the UI thread, shows the
 * panel or builds the RecyclerView. releaseList is the state shared between the callback and
 * initDate, and a parse failure hides progress and shows a toast instead.
 */
package com.beldalia.sun.toocle.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.beldalia.sun.toocle.MyApplication;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.adapter.MyReleaseAdapter;
import com.beldalia.sun.toocle.beans.AllCompany;
import com.beldalia.sun.toocle.beans.Driver;
import com.beldalia.sun.toocle.beans.Informations;
import com.beldalia.sun.toocle.utils.HttpUtils;
import com.beldalia.sun.toocle.utils.LocalJsonResolutionUtils;
import com.beldalia.sun.toocle.utils.ProgressUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchFragment extends Fragment {

	/**
	 * Set in onCreateView and read in onActivityCreated, so the layout must be inflated before the
	 * empty panel can be found.
	 */
	private View view;
	/**
	 * Replaced wholesale on each load rather than cleared, and read by initDate to choose between
	 * the panel and the list.
	 */
	private List<Informations> releaseList = new ArrayList<>();
	private LinearLayout ll_no_mes;
	private RecyclerView recyclerView;
	private MyReleaseAdapter adapter;
	/**
	 * Created in onActivityCreated; saveList calls showProgress on it at once, so saveList must
	 * not run before that callback.
	 */
	private ProgressUtils progressUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_release, container,false);

		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This must come before saveList, which calls showProgress on this helper straight away.
		progressUtils = new ProgressUtils(getActivity());
		
		ll_no_mes = (LinearLayout) view.findViewById(R.id.ll_no_mes1);
		releaseList = new ArrayList<Informations>();
		saveList();
	}
	
	/**
	 * Public so it can be called again to reload; each call shows progress and sends a fresh
	 * request whose answer rebuilds the adapter.
	 */
	public void saveList(){
		progressUtils.showProgress();
		// A new list, so the adapter on screen keeps its rows until an answer's list is set.
		releaseList = new ArrayList<Informations>();
		final String url = "https://app.logistics.example/?_a=freight_info&f=my_list";

		FormBody.Builder formBuilder = new FormBody.Builder();
		// The server selects the entries by these two values; no other parameters are sent.
		formBuilder.add("token", MyApplication.getToken());
		formBuilder.add("login", MyApplication.getAccount());

		FormBody formBody = formBuilder.build();

		HttpUtils.LogisticsHttpUtils.postUrlString(url, formBody, new HttpUtils.ReadData() {

			@Override
			public void readingData(String result) {
				// If the fragment is detached, the callback returns here before any getActivity
				// use, because the asset read and runOnUiThread below both need a live activity.
				if (getActivity() == null) {
					return;
				}
				final List<Informations> list = new ArrayList<Informations>();
				try {

					// The answer must be a top-level JSON array. An object or non-JSON text throws
					// JSONException and jumps to the catch, and because releaseList is only
					// assigned after the loop, no partially parsed rows are shown.
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						// Each element is re-parsed from its text, so an element that is not a
						// JSON object throws and aborts the whole load.
						JSONObject jsonObject = new JSONObject(jsonArray.opt(i).toString());
						Informations informations1 = new Informations();
						
						// These default to "" so setFromName and setToName always receive a
						// non-null value, even when the key is absent.
						String from_area_name = "";
						String to_area_name = "";

						// opt returns null only for an absent key, so each setter runs only when
						// the key exists. A JSON null comes back as JSONObject.NULL, whose
						// toString is "null", and that text is stored.
						if(jsonObject.opt("id") != null){
							informations1.setId(jsonObject.opt("id").toString());
						}
						
						if(jsonObject.opt("state") != null){
							informations1.setState(jsonObject.opt("state").toString());
						}
						
						if(jsonObject.opt("status") != null){
							informations1.setStatus(jsonObject.opt("status").toString());
						}
						
						if(jsonObject.opt("poster") != null){
							informations1.setPoster(jsonObject.opt("poster").toString());
						}
						
						if(jsonObject.opt("from_area") != null){
							informations1.setFrom_area(jsonObject.opt("from_area").toString());
						}
						
						if(jsonObject.opt("to_area") != null){
							informations1.setTo_area(jsonObject.opt("to_area").toString());
						}					

						if (jsonObject.opt("from_area_name") != null) {
							from_area_name =  jsonObject.opt("from_area_name").toString();
						}
						
						if (jsonObject.opt("to_area_name") != null) {
							to_area_name = jsonObject.opt("to_area_name").toString();
						}
						
						informations1.setFromName(from_area_name);
						informations1.setToName(to_area_name);
											
						if (jsonObject.opt("product") != null) {
							informations1.setProduct(jsonObject.opt("product").toString());
						}

						if(jsonObject.opt("product_type") != null){
							// The bundled file is read again for each entry that carries a
							// product_type.
							String json = LocalJsonResolutionUtils.getJson(getActivity(), "type_of_goods.json");
							try {
								JSONArray jsonArray1 = new JSONArray(json);
								for (int j = 0; j < jsonArray1.length(); j++) {

									JSONObject jsonObject1 = new JSONObject(jsonArray1.opt(j).toString());
									
									// Object.equals compares both value and type. A server value
									// of "3" (a String) does not match a cate_id of 3 (an
									// Integer), and with no match the type name stays unset.
									if(jsonObject.opt("product_type").equals(jsonObject1.opt("cate_id"))){
										informations1.setProduct_type(jsonObject1.opt("name").toString());
										break;
									}

								}
							} catch (JSONException e) {
								// A bad goods file only loses the type name; the entry is still
								// added to the list.
								e.printStackTrace();
							}
						}
						
						if (jsonObject.opt("num1") != null) {
							informations1.setNum1(jsonObject.opt("num1").toString());
						}
						
						if (jsonObject.opt("num2") != null) {
							informations1.setNum2(jsonObject.opt("num2").toString());
						}
						
						if (jsonObject.opt("amount") != null) {
							informations1.setAmount(jsonObject.opt("amount").toString());
						}

						if (jsonObject.opt("zc_date") != null) {
							informations1.setZc_date(jsonObject.opt("zc_date").toString());
						}
						
						if (jsonObject.opt("latest_date") != null) {
							informations1.setLatest_date(jsonObject.opt("latest_date").toString());
						}
						
						if (jsonObject.opt("remark") != null) {
							informations1.setRemark(jsonObject.opt("remark").toString());
						}
						if(jsonObject.opt("ctime") != null){
							informations1.setPost_time(jsonObject.opt("ctime").toString());
						}
						
						if(jsonObject.opt("companyc") != null){
							informations1.setCompany(jsonObject.opt("companyc").toString());
						}
						
						if(jsonObject.opt("contact") != null){
							informations1.setContact(jsonObject.opt("contact").toString());
						}
						
						if(jsonObject.opt("tel") != null){
							informations1.setTel(jsonObject.opt("tel").toString());
						}
						
						if(jsonObject.opt("mobile") != null){
							informations1.setMobile(jsonObject.opt("mobile").toString());
						}
						
						if(jsonObject.opt("pcon_contact") != null){
							informations1.setPcon_contact(jsonObject.opt("pcon_contact").toString());
						}
						
						if(jsonObject.opt("pcon_mobile") != null){
							informations1.setPcon_mobile(jsonObject.opt("pcon_mobile").toString());
						}
						
						// The same key is read again into a second field; unlike setFromName
						// above, this setter is skipped when the key is missing.
						if(jsonObject.opt("from_area_name") != null){
							informations1.setFrom_area_name(jsonObject.opt("from_area_name").toString());
						}
						
						if(jsonObject.opt("from_address") != null){
							informations1.setFrom_address(jsonObject.opt("from_address").toString());
						}
						
						if(jsonObject.opt("pcon_company") != null){
							informations1.setPcon_company(jsonObject.opt("pcon_company").toString());
						}
						
						if(jsonObject.opt("scon_contact") != null){
							informations1.setScon_contact(jsonObject.opt("scon_contact").toString());
						}
						
						if(jsonObject.opt("scon_mobile") != null){
							informations1.setScon_mobile(jsonObject.opt("scon_mobile").toString());
						}
						
						if(jsonObject.opt("to_area_name") != null){
							informations1.setTo_area_name(jsonObject.opt("to_area_name").toString());
						}
						
						if(jsonObject.opt("to_address") != null){
							informations1.setTo_address(jsonObject.opt("to_address").toString());
						}
						
						if(jsonObject.opt("scon_company") != null){
							informations1.setScon_company(jsonObject.opt("scon_company").toString());
						}
						
						if(jsonObject.opt("model") != null){
							informations1.setModel(jsonObject.opt("model").toString());
						}

						// optJSONArray gives null when the key is absent or not an array. Inside
						// the loop, getJSONObject and getString throw if a driver lacks name or
						// mobile, which aborts the whole load.
						if (jsonObject.optJSONArray("driver_list") != null) {
							final JSONArray array = jsonObject.optJSONArray("driver_list");
							List<Driver> driveList = new ArrayList<Driver>();
							for (int j = 0;j < array.length(); j++){
								JSONObject object = array.getJSONObject(j);
								Driver driver = new Driver();
								driver.setName(object.getString("name"));
								driver.setMobile(object.getString("mobile"));
								driveList.add(driver);
							}
							informations1.setDriver_list(driveList);
						}

						// As with drivers, a company element without "company" throws and sends
						// control to the catch below.
						if (jsonObject.optJSONArray("company_list") != null) {
							final JSONArray companyArray = jsonObject.optJSONArray("company_list");
							List<AllCompany> companyList = new ArrayList<>();
							for (int k = 0;k < companyArray.length(); k++){
								JSONObject companyObject = companyArray.getJSONObject(k);
								AllCompany selectCompany = new AllCompany();
								selectCompany.setCompany(companyObject.getString("company"));
								companyList.add(selectCompany);
							}
							informations1.setCompany_list(companyList);
						}

						if (jsonObject.opt("net_name") != null) {
							informations1.setNet_name(jsonObject.opt("net_name").toString());
						}

						//我发布的消息
						informations1.setFrom("my");
						list.add(informations1);

					}
					// Each answer fills its own list, so two loads never mix their rows.
					releaseList = list;
					// This runs only after every element has parsed, so the list is shown all at
					// once.
					initDate();

				} catch (JSONException e) {
					e.printStackTrace();
					// Progress is hidden here because initDate, which normally hides it, is
					// skipped when parsing fails.
					progressUtils.hideProgress();
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The same network-error text is shown for any parse failure,
							// including a malformed driver or company element.
							Toast.makeText(getActivity(), "网络连接错误，请检查后重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
	}
	
	/**
	 * Hides progress and then, on the UI thread, shows the empty panel when zero entries came
	 * back, or otherwise hides the panel and fills the list.
	 */
	private void initDate(){
		progressUtils.hideProgress();
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (releaseList.size() == 0) {
					ll_no_mes.setVisibility(View.VISIBLE);
				}else{
					ll_no_mes.setVisibility(View.GONE);
					// The RecyclerView is looked up through the activity rather than the stored
					// view. A new layout manager and adapter are set on every load, so a reload
					// replaces the rows instead of updating them.
					recyclerView = (RecyclerView) getActivity().findViewById(R.id.recycler_view_my_release1);
					LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
					recyclerView.setLayoutManager(layoutManager);
					adapter = new MyReleaseAdapter(releaseList, getActivity());
					recyclerView.setAdapter(adapter);
				}
			}
		});
	}
}

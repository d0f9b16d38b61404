/*
 * Two-tab screen in which a bottom navigation bar swaps iWantToReleaseFragment and launchFragment
 * inside frame_content. Both are created once and kept in fragmentList, so switching hides and
 * shows them instead of recreating them. Each tab change also sets the title and shows either the
 * settings label or the add icon, never both. Header clicks close the screen, open
 * IWantToReleaseActivity or open SetActivity. When an intent reaches the running instance,
 * launchFragment saves its list and iWantToReleaseFragment re-runs its date setup before the base
 * handling.
 */
package com.beldalia.sun.toocle.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.beans.Informations;
import com.beldalia.sun.toocle.fragment.IWantToReleaseFragment;
import com.beldalia.sun.toocle.fragment.LaunchFragment;
import com.beldalia.sun.toocle.fragment.MineFragment;
import com.beldalia.sun.toocle.utils.StatusBarCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LogisticsActivity extends Activity implements View.OnClickListener {

	/**
	 * 我想要发布、发布管理对应的fragment
	 */
	private IWantToReleaseFragment iWantToReleaseFragment;
	private LaunchFragment launchFragment;
	private MineFragment mineFragment;

	/**
	 * 当前被占用的fragment
	 */
	private Fragment currentFragment = null;

	/**
	 * 维护fragment
	 */
	private List<Fragment> fragmentList = new ArrayList<>();

	private LinearLayout iv_back;
	private TextView release_icon,setTip,tv_title;//添加信息的加号
	private String timeFrom;

	private BottomNavigationView bottomNavigationView;

	private OptionsPickerView opAddress;
	private TimePickerView pvTime;

	/**
	 * Public static, so any class can read or replace these without an instance; both start as
	 * empty strings and are shared by every instance of this activity.
	 */
	public static String token = "";
	public static String login = "";

	private boolean isFirst = true;

	private static final int REQUEST_CODE_FB = 0x02;


	private List<Informations> releaseList = new ArrayList<>();



	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView: when the keyboard opens, the window pans to keep the focused
		// field visible instead of resizing the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_logistics);
		StatusBarCompat.setWindowStatusBarColor(this,R.color.head);
		// This must precede the first changeActiveFragment call, because that method only displays
		// fragments found in fragmentList. With an empty list nothing would be added.
		initFragments();
		iv_back=(LinearLayout) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		release_icon=(TextView)findViewById(R.id.release_icon);
		release_icon.setOnClickListener(this);
		//软件设置
		setTip=(TextView)findViewById(R.id.setTip);
		setTip.setOnClickListener(this);
		// The initial header matches the default first tab: the settings label is visible and the
		// add icon is hidden.
		setTip.setVisibility(View.VISIBLE);
		release_icon.setVisibility(View.GONE);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("货源大厅");
		bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_view);

		bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(@NonNull MenuItem item) {
				switch (item.getItemId()) {
					case R.id.item_release:
						if(tv_title.equals("货源大厅")){

						}else{
							tv_title.setText("货源大厅");
							setTip.setVisibility(View.VISIBLE);
							release_icon.setVisibility(View.GONE);
						}
						changeActiveFragment(iWantToReleaseFragment);
						break;
					case R.id.item_manager:
						if(tv_title.equals("我的发布")){

						}else{
							tv_title.setText("我的发布");
							setTip.setVisibility(View.GONE);
							release_icon.setVisibility(View.VISIBLE);
						}
						changeActiveFragment(launchFragment);
						break;
					default:
						break;
				}
				// Returning true tells BottomNavigationView to mark the tapped item as selected,
				// including for ids that fall to the default case.
				return true;
			}
		});

		//默认选中“我想要发布”
		changeActiveFragment(iWantToReleaseFragment);
		initOptionPicker();
		initTimePicker();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 切换 Fragment
	 *
	 * @param fragment 要选择显示的fragment
	 */
	private void changeActiveFragment(Fragment fragment) {
		Log.i("", "changeActiveFragment: " + fragment);
		// A null argument leaves both the transaction and currentFragment untouched.
		if (fragment != null) {
			currentFragment = fragment;
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			// Trace: the first call with iWantToReleaseFragment adds it and skips launchFragment,
			// which is not yet added. Switching to launchFragment hides the first and adds the
			// second. Switching back hides launchFragment and shows the first again. A fragment
			// missing from fragmentList is never shown.
			for (Fragment f : fragmentList) {
				if (!f.equals(fragment)) {
					if (f.isAdded()) {
						transaction.hide(f);
					}

				} else {
					if (f.isAdded()) {
						transaction.show(f);

					} else {
						transaction.add(R.id.frame_content, fragment);
					}
				}
			}
			transaction.commit();
		}
	}

	/**
	 * 初始化fragment并加入到维护的fragmentList中
	 */
	private void initFragments() {
		// These two instances are the only ones used for the activity's lifetime; onNewIntent also
		// calls into both directly.
		iWantToReleaseFragment = IWantToReleaseFragment.newInstance();
		fragmentList.add(iWantToReleaseFragment);

		launchFragment = new LaunchFragment();
		fragmentList.add(launchFragment);
	}

	private void initTimePicker() {
		// The current date is passed as the start of the picker's range, with no end given.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {//选中事件回调

			}
		})
				.setRangDate(calendar,null)
				.setSubmitText("确定")
				.setSubmitColor(Color.parseColor("#505050"))
				.setTitleSize(1)
				.setCancelText(" ")
				//年月日时分秒 的顺序，true表示显示，false表示隐藏
				.setType(new boolean[]{true, true, true, false, false, false})

				.build();
	}



	/**
	 * 初始化选项选择器
	 */
	private void initOptionPicker() {
		Log.i("发货------", "初始化3级选择器: 年月日");

		// Six entries alternating "1" and "2" form the single wheel that setPicker installs below.
		List<String> options1Items = new ArrayList<>();
		options1Items.add("1");
		options1Items.add("2");
		options1Items.add("1");
		options1Items.add("2");
		options1Items.add("1");
		options1Items.add("2");

		opAddress = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {

			}
		})
				.setCancelText("取消")//取消按钮文字
				.setSubmitText("确定")
				.setContentTextSize(14)//设置滚轮文字大小
				.setDividerColor(Color.parseColor("#505050"))//设置分割线的颜色
				.setSelectOptions(0, 1)//设置默认选中项
				.setTitleBgColor(Color.WHITE)
				.setTitleColor(Color.parseColor("#505050"))
				.setCancelColor(Color.parseColor("#505050"))
				.setSubmitColor(Color.parseColor("#505050"))
				.setTextColorCenter(Color.parseColor("#505050")) //设置选中项的颜色
				.isCenterLabel(false)
				.build();


        /*准备条件选择器的数据*/
		opAddress.setPicker(options1Items);
	}

	@Override
	public void onClick(View view) {
		// Closing from the header uses the same reverse slide animation as the back key in
		// onKeyDown.
		if(view.getId()==R.id.iv_back){//返回
			LogisticsActivity.this.finish();
			LogisticsActivity.this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);

		}else if(view.getId()==R.id.release_icon){//添加一条货源信息加号

			Intent intent = new Intent(LogisticsActivity.this, IWantToReleaseActivity.class);
			startActivity(intent);
			LogisticsActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

		}else if (view.getId()==R.id.setTip){//软件设置
			Intent intent = new Intent(LogisticsActivity.this, SetActivity.class);
			startActivity(intent);
			LogisticsActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

		}
	}

	/**
	 * 返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean b;
		// Unlike LoginActivity, back only finishes this screen; returning true stops the default
		// back handling from running as well.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LogisticsActivity.this.finish();
			LogisticsActivity.this.overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Runs when an intent is delivered to this existing instance instead of creating a new
		// one. The fragments are refreshed first, then the base method runs.
		launchFragment.saveList();
		iWantToReleaseFragment.datesInit();
		super.onNewIntent(intent);
	}
}

/*
 * Main screen with four tabs driven by a radio group. homeFragment is added at creation; the
 * business, circle and mine fragments are added into fl_container the first time they are selected
 * and are hidden or shown afterwards. currentFragment always tracks the visible fragment, so each
 * switch hides it before showing the next. Home, business and circle re-run setSelfData when shown
 * again, while mine does not. The back key exits the whole process only on a second press within
 * two seconds.
 */
package com.beldalia.sun.toocle.activity;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.fragment.BusinessFragment;
import com.beldalia.sun.toocle.fragment.CircleFragment;
import com.beldalia.sun.toocle.fragment.HomeFragment;
import com.beldalia.sun.toocle.fragment.MineFragment;
import com.beldalia.sun.toocle.utils.StatusBarCompat;

public class MainActivity extends AppCompatActivity {

	private HomeFragment homeFragment;
	private BusinessFragment businessFragment;
	private Fragment mineFragment;
	private CircleFragment circleFragment;
	private Fragment currentFragment;
	private FrameLayout fl_container;
	private RadioGroup rg_home;
	private RadioButton rb_home,rb_business,rb_circle,rb_mine;

	/**
	 * Time of the last back press that showed the toast. Because it starts at 0, the first press
	 * always shows the toast.
	 */
	private long currentTime = 0;

	private FragmentTransaction transaction;
	private FragmentManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		StatusBarCompat.setWindowStatusBarColor(this,R.color.commonColor);
		initData();
		setData();

	}

	/**
	 * 返回事件监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at t shows the toast and stores t. A press at t+1500 is within 2000
			// ms, so the process exits. A press at t+2500 shows the toast again and stores the new
			// time. A gap of exactly 2000 ms also exits.
			if(System.currentTimeMillis() - currentTime > 2000){
				Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_LONG).show();
				currentTime = System.currentTimeMillis();
			}else{
				// System.exit ends the whole process, not just this activity.
				System.exit(0);
			}

			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}

		return b;
	}

	/**
	 * Skipping super means no state is saved, fragment state included, so a recreated activity
	 * starts with an empty container and onCreate adds a fresh homeFragment without restored
	 * copies.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存实例状态
	}

	/**
	 * 初始化控件
	 */
	private void initData() {
		rg_home=(RadioGroup) findViewById(R.id.rg_home);
		rb_home=(RadioButton) findViewById(R.id.rb_home);
		rb_business=(RadioButton) findViewById(R.id.rb_business);
		rb_circle=(RadioButton) findViewById(R.id.rb_circle);
		rb_mine=(RadioButton) findViewById(R.id.rb_mine);
		fl_container=(FrameLayout)findViewById(R.id.fl_container);
		manager = getSupportFragmentManager();
		homeFragment = new HomeFragment();
		businessFragment = new BusinessFragment();
		circleFragment = new CircleFragment();
		mineFragment = new MineFragment();
	}

	private void setData() {
		transaction = manager.beginTransaction();
		transaction.add(R.id.fl_container, homeFragment).commit();
		currentFragment = homeFragment;

		//点击底部导航栏切换界面
		rg_home.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup,@IdRes int checkId) {
				// A committed transaction cannot be committed again, so each tab change begins a
				// new one.
				transaction = manager.beginTransaction();
				switch (checkId){
					case R.id.rb_home:
						// homeFragment was already added in setData, so it is only refreshed and
						// shown, never added here.
						homeFragment.setSelfData();
						transaction.hide(currentFragment).show(homeFragment).commit();
						currentFragment = homeFragment;
						break;
					case R.id.rb_business:
						// On first selection the fragment is added without calling setSelfData.
						// Later selections refresh it and then show it.
						if(!businessFragment.isAdded()){
							transaction.hide(currentFragment).add(R.id.fl_container,businessFragment).commit();
						}else {
							businessFragment.setSelfData();
							transaction.hide(currentFragment).show(businessFragment).commit();
						}
						currentFragment = businessFragment;
						break;
					case R.id.rb_circle:
						if(!circleFragment.isAdded()){
							transaction.hide(currentFragment).add(R.id.fl_container,circleFragment).commit();
						}else {
							circleFragment.setSelfData();
							transaction.hide(currentFragment).show(circleFragment).commit();
						}
						currentFragment = circleFragment;
						break;
					case R.id.rb_mine:
						// The mine tab is shown as it is, with no refresh call.
						if(!mineFragment.isAdded()){
							transaction.hide(currentFragment).add(R.id.fl_container,mineFragment).commit();
						}else {
							transaction.hide(currentFragment).show(mineFragment).commit();
						}
						currentFragment = mineFragment;
						break;
					default:
						break;
				}
			}
		});

	}

}

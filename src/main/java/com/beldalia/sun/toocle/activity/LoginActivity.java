/*
 * Login screen that pre-fills the account and password fields from the "TOOCLEX" preferences and
 * routes every control's click through one handler. A login tap checks that both trimmed fields
 * are non-empty and then hands them to AutoLogin as "login" and "passwd". The register and
 * forgot-password controls open their screens on top of this one. The back key and the back
 * control both open MainActivity and finish this screen. A touch that no view consumes hides the
 * keyboard for both fields.
 */
package com.beldalia.sun.toocle.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.utils.AutoLogin;
import com.beldalia.sun.toocle.utils.PreferenceUtils;
import com.beldalia.sun.toocle.utils.StatusBarCompat;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends Activity implements View.OnClickListener {

	private Button btnLogin;
	private LinearLayout login_back;
	private TextView btnRegister,forgetPassWord;
	private EditText et_account,et_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		StatusBarCompat.setWindowStatusBarColor(this,R.color.commonColor);
		// initData must run after setContentView, because findViewById only finds views in the
		// inflated layout; before that every lookup returns null.
		initData();

	}

	/**
	 * 返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean b;
		// Back does not simply close this screen: it starts MainActivity, finishes this one and
		// returns true, so the default back handling is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(LoginActivity.this,
					MainActivity.class);
			startActivity(intent);
			this.finish();
			// The slide animation is set right after startActivity and finish so it applies to
			// this switch.
			LoginActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * 触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Activity.onTouchEvent only receives touches that no child view handled, so tapping empty
		// space closes the keyboard whichever field opened it.
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_account.getWindowToken(),0);
		imm.hideSoftInputFromWindow(et_password.getWindowToken(),0);
		return super.onTouchEvent(event);
	}

	/**
	 * 事件初始化
	 */
	private void initData() {
		login_back=(LinearLayout)findViewById(R.id.login_back);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnRegister = (TextView) findViewById(R.id.btnRegister);
		forgetPassWord=(TextView)findViewById(R.id.forgetPassWord);
		// setFlags replaces the whole flag set, so only the underline flag stays set on these two
		// labels' paints.
		btnRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgetPassWord.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		et_account=(EditText)findViewById(R.id.et_account);
		et_password=(EditText)findViewById(R.id.et_password);
		login_back.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		forgetPassWord.setOnClickListener(this);
		PreferenceUtils preferenceUtils = new PreferenceUtils(LoginActivity.this,"TOOCLEX");
		et_account.setText(preferenceUtils.getStringParam("ACCOUNT"));
		et_password.setText(preferenceUtils.getStringParam("PASSWORD"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnLogin) {
			logining();
		} else if (v.getId() == R.id.btnRegister) {
			Intent regiIntent = new Intent(this, RegisterAty.class);
			startActivity(regiIntent);
			LoginActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		} else if(v.getId()==R.id.forgetPassWord){
			Intent forgetIntent = new Intent(this, forgetPassAty.class);
			startActivity(forgetIntent);
			LoginActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}else if(v.getId()==R.id.login_back){
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
			this.finish();
			LoginActivity.this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}


	/**
	 * 判断输入框是否为空，不为空则登录
	 */
	private void logining() {
		// Values are trimmed before the check, so an account of only spaces, such as "   ",
		// becomes "" and triggers the account toast. The password is checked only once the account
		// passes.
		if(TextUtils.isEmpty(et_account.getText().toString().trim())){
			Toast.makeText(LoginActivity.this, "请输入账号", Toast.LENGTH_LONG).show();
		}else if(TextUtils.isEmpty(et_password.getText().toString().trim())){
			Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
		}else {
			Map<String,Object> params = new HashMap<>();
			// The trimmed values are sent, so leading or trailing spaces typed in the password are
			// dropped. The same trimmed password is also given to the AutoLogin constructor.
			params.put("login", et_account.getText().toString().trim());
			params.put("passwd", et_password.getText().toString().trim());
			AutoLogin autoLogin = new AutoLogin(this,et_password.getText().toString().trim(),true);
			autoLogin.logining(params);
		}
	}

}

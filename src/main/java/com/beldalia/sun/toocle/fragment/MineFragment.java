/*
 * Builds the "my" tab. Without both an account and a token it shows a toast, starts login in a
 * cleared task and returns a null view. Otherwise it inflates the layout, wires click listeners on
 * every row and fills the nickname, poster and avatar from MyApplication. Each row click opens an
 * activity, most with a slide animation. Quit asks for confirmation, then wipes cookies, stored
 * credentials and session values before returning to login. As the AutoLogin listener, headRefresh
 * re-runs setData when the reported text matches the success message.
 */
package com.beldalia.sun.toocle.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.beldalia.sun.toocle.MyApplication;
import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.activity.BpartnerAty;
import com.beldalia.sun.toocle.activity.HangingAuditAty;
import com.beldalia.sun.toocle.activity.HeadActivity;
import com.beldalia.sun.toocle.activity.LoginActivity;
import com.beldalia.sun.toocle.activity.LogisticsActivity;
import com.beldalia.sun.toocle.activity.LogisticsHelpAty;
import com.beldalia.sun.toocle.activity.MyCardAty;
import com.beldalia.sun.toocle.activity.MyCircleAty;
import com.beldalia.sun.toocle.activity.MybusinessAty;
import com.beldalia.sun.toocle.activity.MycollectionAty;
import com.beldalia.sun.toocle.activity.MymessageAty;
import com.beldalia.sun.toocle.activity.ProductActivity;
import com.beldalia.sun.toocle.activity.PushActivity;
import com.beldalia.sun.toocle.activity.ShopActivity;
import com.beldalia.sun.toocle.utils.AutoLogin;
import com.beldalia.sun.toocle.utils.CookiesUtils;
import com.beldalia.sun.toocle.utils.PreferenceUtils;
import com.beldalia.sun.toocle.utils.ProgressUtils;

/**
 * 我的tab界面
 */
public class MineFragment extends Fragment implements View.OnClickListener,AutoLogin.AlterListener{

	private ImageView img_head;
	/**
	 * Filled by setData from MyApplication values; if a value is null or empty, the layout's own
	 * text stays.
	 */
	private TextView nick,businessAccount;
	// 我的名片，我的圈子，商业伙伴，我的消息，我的事业，我的收藏，我的店铺,我得产品,物流服务中心,退出
	private LinearLayout ll_my_card, ll_my_circle, ll_business_partner, ll_mymessage, ll_mybusiness,ll_mycollection,ll_myshop,ll_myproduct,quit,ll_logisticsCenter,
			ll_hanging_audit,ll_logisticsHelp,ll_push;
	/**
	 * Created in initData and used by setData to load the avatar from a URL, so initData must run
	 * first.
	 */
	private BitmapUtils bitmapUtils;
	private ProgressUtils progressUtils;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = null;
		// Only when both values are null does this redirect. If just one is set, the page is still
		// built, and the redirect path returns a null view, so the fragment has no UI.
		if (MyApplication.getAccount() == null && MyApplication.getToken() == null) {
			Toast.makeText(getActivity(), "请先登录!", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);	//清除之前的Activity
			startActivity(intent);
			
		} else {
			// A null parent with attachToRoot false means the fragment manager attaches the
			// returned view itself.
			view = inflater.inflate(R.layout.fragment_mine, null,false);
			// initData must precede setData, which writes into the views and uses bitmapUtils that
			// initData assigns.
			initData(view);
			setData();
		}
		return view;
	}


	private void initData(View view) {
		// This fragment registers itself so that AutoLogin can call headRefresh.
		AutoLogin autoLogin = new AutoLogin(getActivity());
		autoLogin.setListener(this);
		progressUtils = new ProgressUtils(getActivity());
		img_head = (ImageView) view.findViewById(R.id.img_head);
		nick = (TextView) view.findViewById(R.id.nick);
		businessAccount = (TextView) view.findViewById(R.id.businessAccount);
		ll_my_card = (LinearLayout) view.findViewById(R.id.ll_my_card);
		ll_my_circle = (LinearLayout) view.findViewById(R.id.ll_my_circle);
		ll_business_partner = (LinearLayout) view.findViewById(R.id.ll_business_partner);
		ll_mymessage = (LinearLayout) view.findViewById(R.id.ll_mymessage);
		ll_mybusiness = (LinearLayout) view.findViewById(R.id.ll_mybusiness);
		ll_mycollection = (LinearLayout)view .findViewById(R.id.ll_mycollection);
		ll_myshop = (LinearLayout)view.findViewById(R.id.ll_myshop);
		ll_myproduct = (LinearLayout)view.findViewById(R.id.ll_myproduct);
		quit = (LinearLayout) view.findViewById(R.id.ll_quit);
		ll_logisticsCenter = (LinearLayout) view.findViewById(R.id.ll_logisticsCenter);
		ll_hanging_audit = (LinearLayout) view.findViewById(R.id.ll_hanging_audit);
		ll_logisticsHelp = (LinearLayout) view.findViewById(R.id.ll_logisticsHelp);
		ll_push = (LinearLayout) view.findViewById(R.id.ll_push);
		
		bitmapUtils = new BitmapUtils(getActivity());
		
		img_head.setOnClickListener(this);
		ll_my_card.setOnClickListener(this);
		ll_my_circle.setOnClickListener(this);
		ll_business_partner.setOnClickListener(this);
		ll_mymessage.setOnClickListener(this);
		ll_mybusiness.setOnClickListener(this);
		ll_mycollection.setOnClickListener(this);
		quit.setOnClickListener(this);
		ll_myshop.setOnClickListener(this);
		ll_myproduct.setOnClickListener(this);
		ll_logisticsCenter.setOnClickListener(this);
		ll_push.setOnClickListener(this);
		ll_hanging_audit.setOnClickListener(this);
		ll_logisticsHelp.setOnClickListener(this);
	}

	private void setData() {
		// Each field is overwritten only when its value is non-empty, so an empty value leaves the
		// text set earlier.
		if (MyApplication.getNickname() != null && MyApplication.getNickname().length()>0) {
			String nickStr = MyApplication.getNickname();
			nick.setText(nickStr);
		}
		if (MyApplication.getPoster() != null && MyApplication.getPoster().length()>0) {
			String businessStr = MyApplication.getPoster();
			businessAccount.setText(businessStr);
		}
		if (MyApplication.getPic() != null && MyApplication.getPic().length()>0) {
			String picStr = MyApplication.getPic();
			// The avatar URL is the fixed prefix plus the stored picture name.
			bitmapUtils.display(img_head, "http://img.album.example/0-0-0-1/" + picStr);
		} 
	}


	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; every id set up in initData has a case, and any
		// other id does nothing.
		switch (v.getId()) {
		case R.id.img_head:
			Intent headIntent = new Intent(getActivity(),HeadActivity.class);
			getActivity().startActivity(headIntent);
			getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case R.id.ll_my_card:
			Intent cardIntent = new Intent(getActivity(), MyCardAty.class);
			getActivity().startActivity(cardIntent);
			getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case R.id.ll_my_circle:
			Intent circleIntent = new Intent(getActivity(), MyCircleAty.class);
			getActivity().startActivity(circleIntent);
			getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case R.id.ll_business_partner:
			Intent partnerIntent = new Intent(getActivity(), BpartnerAty.class);
			getActivity().startActivity(partnerIntent);
			getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case R.id.ll_logisticsCenter:
			Intent logisticsIntent = new Intent(getActivity(), LogisticsActivity.class);
			getActivity().startActivity(logisticsIntent);
			getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case R.id.ll_logisticsHelp:
			// This row and the hanging-audit row start through the fragment without
			// overridePendingTransition, so they use the default animation.
			Intent helpIntent = new Intent(getActivity(), LogisticsHelpAty.class);
			startActivity(helpIntent);
			break;
		case R.id.ll_mymessage:
			Intent messageIntent = new Intent(getActivity(), MymessageAty.class);
			getActivity().startActivity(messageIntent);
			getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case R.id.ll_myshop:
			Intent shopIntent = new Intent(getActivity(),ShopActivity.class);
			getActivity().startActivity(shopIntent);
			getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case R.id.ll_myproduct:
			Intent productIntent = new Intent(getActivity(),ProductActivity.class);
			getActivity().startActivity(productIntent);
			getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case R.id.ll_mybusiness:
			Intent businessIntent = new Intent(getActivity(), MybusinessAty.class);
			getActivity().startActivity(businessIntent);
			getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case R.id.ll_push:
			Intent pushIntent = new Intent(getActivity(), PushActivity.class);
			getActivity().startActivity(pushIntent);
			getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case R.id.ll_mycollection:
			Intent collectionIntent = new Intent(getActivity(), MycollectionAty.class);
			getActivity().startActivity(collectionIntent);
			getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			break;
		case R.id.ll_hanging_audit:
			Intent hangingIntent = new Intent(getActivity(), HangingAuditAty.class);
			startActivity(hangingIntent);
			break;
		case R.id.ll_quit:
			quitLogin();
			break;

		default:
			break;
		}
	}
	/**
	 * Only the positive button logs out; the negative button has a null listener, so it just
	 * dismisses the dialog.
	 */
	private void quitLogin(){
		AlertDialog.Builder dialog =  new AlertDialog.Builder(getActivity()).setMessage("确定退出登录吗?");
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cookies, the saved ACCOUNT and PASSWORD in the TOOCLEX preferences, and then the
				// in-memory account and token are cleared. The next onCreateView then finds both
				// values null and redirects to login.
				CookiesUtils.removeC();
				MyApplication.setCookies(null);
				PreferenceUtils preferenceUtils = new PreferenceUtils(getActivity(), "TOOCLEX");
				preferenceUtils.remove("ACCOUNT");
				preferenceUtils.remove("PASSWORD");			
				MyApplication.setAccount(null);
				MyApplication.setToken(null);	//application里初始化变量值
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);	//清除之前的Activity
				startActivity(intent);
				
			}
		}).setNegativeButton("取消", null).show();
	}


	@Override
	public void headRefresh(String str) {
		// A null str throws NullPointerException here; any text other than the exact success
		// message leaves the page as it is.
		if(str.equals("修改成功")){
			setData();
		}
	}

}

/*
 * Shows a registration web page inside a WebView, with a title bar whose back and close buttons
 * and the hardware back key walk the page history before leaving the screen. onCreate binds the
 * views in initData, then setData configures the WebView, starts the load and installs two
 * clients. The chrome client drives a shared progress dialog, while the view client keeps links in
 * the WebView, copies each page title into the title bar and shows a toast on load errors.
 * onDestroy dismisses the dialog and releases the WebView.
 */
package com.beldalia.sun.toocle.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.utils.StatusBarCompat;

//注册界面
public class RegisterAty extends AppCompatActivity implements View.OnClickListener {

    private WebView registerWeb;
    private ImageView register_close;
    private ProgressDialog progress;
    private LinearLayout register_back;
    private TextView register_title;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_aty);
        //设置状态栏的颜色为定制颜色
        StatusBarCompat.setWindowStatusBarColor(this, R.color.commonColor);
        // initData must run before setData, because setData uses registerWeb, progress and
        // register_title, which stay null until initData assigns them.
        initData();
        setData();
    }

    private void initData() {
        registerWeb = (WebView) findViewById(R.id.registerWeb);
        register_close = (ImageView) findViewById(R.id.register_close);
        progress = new ProgressDialog(this);
        progress.setMessage("正在加载中...");

        register_back = (LinearLayout) findViewById(R.id.register_back);
        register_title = (TextView) findViewById(R.id.register_title);

        register_back.setOnClickListener(this);
        register_close.setOnClickListener(this);
    }

    private void setData() {
        registerWeb.getSettings().setJavaScriptEnabled(true);
        registerWeb.setInitialScale(100);
        registerWeb.loadUrl("https://portal.example/?_a=register&f=main");
        registerWeb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any progress value below 100 shows the dialog again, and only a report of
                // exactly 100 dismisses it.
                if (newProgress == 100) {
                    progress.dismiss();
                } else {
                    progress.show();
                }
            }
        });
        registerWeb.setWebViewClient(new WebViewClient() {
            // Loading the URL in the same view and returning true keeps every link inside this
            // WebView instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用WebView加载显示url
                view.loadUrl(url);
                //返回true
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The header takes the finished page's document title, so it also changes for
                // pages reached through goBack.
                register_title.setText(view.getTitle());
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Toast.makeText(RegisterAty.this, "网络连接错误，请检查后重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Close always leaves the screen, while back first steps through the WebView history and
        // finishes only when no earlier page exists.
        if (v.getId() == R.id.register_close) {
            finish();
            overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
        } else if (v.getId() == R.id.register_back) {
            if (registerWeb.canGoBack()) {
                registerWeb.goBack();
            } else {
                finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the WebView is destroyed so that it does not outlive the
        // activity window.
        progress.dismiss();
        registerWeb.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when there is history to go back to; otherwise it falls to
        // the default handling, which skips the custom transition the buttons use.
        if (registerWeb.canGoBack() && (keyCode == KeyEvent.KEYCODE_BACK)) {//设置返回键
            registerWeb.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}

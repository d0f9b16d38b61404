/*
 * Shows a fixed account web page inside a JavaScript-enabled WebView. Links keep loading in the
 * same view, and the header title follows each page's title. A progress dialog stays up until
 * loading reaches 100. Back handling first walks the WebView history and finishes the activity
 * only when there is nothing left to go back to, while the close button always finishes.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalia.sun.toocle.R;
import com.beldalia.sun.toocle.utils.StatusBarCompat;

public class forgetPassAty extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout forgetp_back;
    private TextView forgetp_title;
    private ImageView forgetp_close;//关闭网页
    private WebView forgetWV;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_aty);
        StatusBarCompat.setWindowStatusBarColor(this,R.color.commonColor);
        initData();
        setData();
    }

    private void initData(){
        forgetWV = (WebView)findViewById(R.id.forgetWV);
        // The dialog is created before setData attaches the chrome client that shows and dismisses
        // it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载中...");
        forgetp_back = (LinearLayout) findViewById(R.id.forgetp_back);
        forgetp_title = (TextView)findViewById(R.id.forgetp_title);
        forgetp_close = (ImageView) findViewById(R.id.forgetp_close);
        forgetp_back.setOnClickListener(this);
        forgetp_close.setOnClickListener(this);
    }

    private void setData(){
        WebSettings settings = forgetWV.getSettings();
        settings.setJavaScriptEnabled(true);//设置WebView可与JavaScript交互
        forgetWV.setInitialScale(100);//设置页面缩放比例100%
        //开始加载
        forgetWV.loadUrl("https://account-app.example/?_a=findpwd");
        //手机端进度条加载处理
        forgetWV.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any progress below 100 (for example 40) calls show, and reaching 100 dismisses
                // the dialog.
                if (newProgress == 100){
                    progressDialog.dismiss();
                }else {
                    progressDialog.show();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        //Android使用WebView展示网页通过WebViewClient监听页面加载成功异常
        forgetWV.setWebViewClient(new WebViewClient() {
            //链接在当前WebView中打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The header shows the title of the page that just finished loading.
                forgetp_title.setText(view.getTitle());
                super.onPageFinished(view, url);
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Any resource error raises a long toast asking the user to check the network.
                Toast.makeText(forgetPassAty.this,"网络连接错误，请检查后重试",
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and the WebView destroyed before super.onDestroy, so neither
        // outlives the activity.
        progressDialog.dismiss();
        forgetWV.destroy();
        super.onDestroy();
    }

    //后退时是返回网页还是退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, the back key steps back one page instead of leaving; with
        // no history the default back handling runs.
        if(forgetWV.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK){
            forgetWV.goBack();//返回上一页面
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.forgetp_back){//返回按钮
            // The on-screen back button behaves like the back key, and finishes with the reverse
            // animation only when there is no web history.
            if (forgetWV.canGoBack()){
                forgetWV.goBack();
            }else {
                this.finish();
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            }
        }else if (v.getId() == R.id.forgetp_close){//关闭按钮
            // The close button skips the web history and leaves at once.
            this.finish();
            overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
        }
    }
}

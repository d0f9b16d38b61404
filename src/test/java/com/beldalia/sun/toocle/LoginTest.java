/*
 * Drives the login paths through real activities under Robolectric, against a server that
 * TestSupport starts before each test and stops after it. A test types into the login fields, taps
 * the button and reads back the newest toast. It then checks MyApplication's static state, the
 * TOOCLEX preferences and the next started activity. MyApplication keeps the account, token, lists
 * and cookies statically, so each test asserts on that shared state right after its own login. The
 * refused-login test expects that state to stay unset. Login from the splash, the mine tab's
 * profile refresh and quitting are covered too.
 */
package com.beldalia.sun.toocle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalia.sun.toocle.activity.LoginActivity;
import com.beldalia.sun.toocle.activity.MainActivity;
import com.beldalia.sun.toocle.activity.SplashActivity;
import com.beldalia.sun.toocle.fragment.MineFragment;
import com.beldalia.sun.toocle.utils.AutoLogin;
import com.beldalia.sun.toocle.utils.CookiesUtils;
import com.beldalia.sun.toocle.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() throws Exception {
        // A server is started for every test and stopped in tearDown. A test that stops or swaps
        // TestSupport.server itself therefore changes only its own run.
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void rightPasswordLoadsStartUpDataAndOpensMain() {
        // The returned activity is used below only as a Context for reading the saved preferences.
        LoginActivity login = TestSupport.login("shipper01", "123456");
        assertEquals("shipper01", MyApplication.getAccount());
        assertNotNull(MyApplication.getToken());
        // The TOOCLEX preferences hold the account and the password exactly as they were typed.
        PreferenceUtils p = new PreferenceUtils(login, "TOOCLEX");
        assertEquals("shipper01", p.getStringParam("ACCOUNT"));
        assertEquals("123456", p.getStringParam("PASSWORD"));
        // One route and one start location are expected from the startup data that the server
        // returns for shipper01.
        assertEquals(1, MyApplication.getRouteList().size());
        assertEquals(1, MyApplication.getFromList().size());
        assertTrue(MyApplication.getCookies().size() > 0);
    }

    @Test
    public void refusedLoginsShowTheToastOfTheirCodeAndStayOnTheLoginScreen() {
        // One activity serves every refused attempt below, because none of them is expected to
        // leave the login screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An account of a single space must be refused like an empty one.
        assertEquals("请输入账号", tryLogin(login, " ", "123456"));
        assertEquals("请输入密码", tryLogin(login, "shipper01", ""));
        assertEquals("该账号不存在", tryLogin(login, "nobody", "123456"));
        // Three wrong passwords in a row, after which even the right password is refused for too
        // many failures. The order of these steps therefore matters.
        for (int i = 0; i < 3; i++) {
            assertEquals("密码错误", tryLogin(login, "shipper01", "654321"));
        }
        assertEquals("账号登陆失败超过3次", tryLogin(login, "shipper01", "123456"));
        // Each pair is an account and the toast its status should bring. All use the right
        // password, so only the account's state decides the answer.
        String[][] states = {{"inactive01", "账号未被管理员激活"}, {"newreg01", "账号新注册，未被管理员激活"},
                {"added01", "账号新添加，未被管理员激活"}, {"frozen01", "账号被管理员冻结"}, {"closed01", "账号非激活状态"}};
        for (String[] s : states) {
            assertEquals(s[1], tryLogin(login, s[0], "123456"));
        }
        // No dialog may still be showing once the refusals are done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        // A refused login starts no activity and leaves the static account unset.
        assertNull(TestSupport.next(login));
        assertNull(MyApplication.getAccount());
    }

    @Test
    public void stoppedServerOrAPageForAnAnswerBringsTheLoginScreenBackWithNetworkToast() throws Exception {
        // With no server, the login screen finishes and starts a fresh LoginActivity instead of
        // staying put.
        TestSupport.server.stop();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("网络连接失败,请重试", tryLogin(login, "shipper01", "123456"));
        assertTrue(login.isFinishing());
        assertEquals(LoginActivity.class.getName(), TestSupport.next(login).getComponent().getClassName());
        assertNull(MyApplication.getAccount());

        // The server here answers with an HTML page. An answer that is not the expected data must
        // end the login the same way as a dead server.
        HttpServer page = TestSupport.answering("<html>系统维护中</html>", 0);
        try {
            login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            assertEquals("网络连接失败,请重试", tryLogin(login, "shipper01", "123456"));
            assertTrue(login.isFinishing());
        } finally {
            // stop(0) closes the server without waiting for open exchanges. Because it sits in
            // finally, it runs even when an assertion fails.
            page.stop(0);
        }
    }

    @Test
    public void savedAccountLogsInAgainFromSplashWithoutTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        PreferenceUtils p = new PreferenceUtils(app, "TOOCLEX");
        // Saved credentials are all the splash needs to log in by itself; the login screen is
        // never touched.
        p.saveParam("ACCOUNT", "shipper01");
        p.saveParam("PASSWORD", "123456");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishing is not enough: the route and company lists load on their own, so
        // all three conditions are awaited.
        TestSupport.waitFor(() -> splash.isFinishing() && MyApplication.isRouteFinish() && MyApplication.getCompanyList() != null);
        assertEquals(MainActivity.class.getName(), TestSupport.next(splash).getComponent().getClassName());
        // MainActivity is the only activity started; no login screen may be queued behind it.
        assertNull(TestSupport.next(splash));
        assertEquals("shipper01", MyApplication.getAccount());
        assertNotNull(MyApplication.getToken());
        assertEquals("P1001", MyApplication.getPoster());
    }

    @Test
    public void mineTabShowsTheProfileRefreshedFromGetMine() {
        TestSupport.login("shipper01", "123456");
        // as when the tab opens before get_mine has answered
        MyApplication.setNickname(null);
        MyApplication.setPoster(null);
        MyApplication.setPic(null);
        // The mine view is read right after the tab opens, while the profile fields are still
        // null, so the nickname starts out empty.
        View mine = openMineTab(Robolectric.buildActivity(MainActivity.class).setup().get()).getView();
        TextView nick = (TextView) mine.findViewById(R.id.nick);
        ImageView head = (ImageView) mine.findViewById(R.id.img_head);
        assertEquals("", nick.getText().toString());
        // Refreshing the profile must update the already shown fragment's views once the answer
        // arrives, without reopening the tab.
        AutoLogin.getAccountInfor();
        TestSupport.waitFor(() -> nick.getText().toString().equals("顺达贸易"));
        assertEquals("P1001", ((TextView) mine.findViewById(R.id.businessAccount)).getText().toString());
        // The head image must become a bitmap 32 pixels wide, the size expected of the downloaded
        // picture.
        TestSupport.waitFor(() -> head.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 32);
    }

    @Test
    public void mineTabWithoutLoginSendsToTheLoginScreen() {
        // Without a login, the mine tab gets no view, shows a please-log-in toast and starts
        // LoginActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(openMineTab(main).getView());
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), TestSupport.next(main).getComponent().getClassName());
    }

    @Test
    public void quitAfterConfirmForgetsTheLoginAndOpensTheLoginScreen() {
        LoginActivity login = TestSupport.login("shipper01", "123456");
        // Binding the cookies to the server URL fills the WebView CookieManager. The hasCookies
        // check below then shows that quitting cleared it.
        CookiesUtils.bindUrlAndCookie(TestSupport.server.url()); // as the web pages do
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping quit only asks for confirmation; nothing is cleared until the positive button is
        // pressed.
        TestSupport.click(openMineTab(main).getView(), R.id.ll_quit);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the confirm posted, before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(MyApplication.getCookies());
        assertFalse(CookieManager.getInstance().hasCookies());
        PreferenceUtils p = new PreferenceUtils(login, "TOOCLEX");
        // Both saved credentials read back as empty strings once the user has quit.
        assertEquals("", p.getStringParam("ACCOUNT"));
        assertEquals("", p.getStringParam("PASSWORD"));
        assertNull(MyApplication.getAccount());
        assertNull(MyApplication.getToken());
        Intent next = TestSupport.next(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly NEW_TASK and CLEAR_TASK. The login screen then starts in a
        // task with the old screens gone, so back cannot return to MainActivity.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    /** Types account and password, taps 登录 and returns the toast it brings. */
    private static String tryLogin(LoginActivity login, String account, String password) {
        // The count is taken before the tap so that the wait notices a new toast even when its
        // text equals the last one, as with the three wrong passwords.
        int shown = ShadowToast.shownToastCount();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // The login answer arrives asynchronously, so the toast is waited for rather than read at
        // once.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    private static MineFragment openMineTab(MainActivity main) {
        // Idling after the click lets the fragment transaction run, so the MineFragment is in the
        // manager's list when it is searched.
        main.findViewById(R.id.rb_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        // Reached when no MineFragment is attached after the tab click.
        throw new AssertionError("mine tab not shown");
    }
}

package com.beldalia.sun.toocle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.beldalia.sun.toocle.activity.LoginActivity;
import com.beldalia.sun.toocle.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void rightPasswordLoadsStartUpDataAndOpensMain() {
        LoginActivity login = TestSupport.login("shipper01", "123456");
        assertEquals("shipper01", MyApplication.getAccount());
        assertNotNull(MyApplication.getToken());
        PreferenceUtils p = new PreferenceUtils(login, "TOOCLEX");
        assertEquals("shipper01", p.getStringParam("ACCOUNT"));
        assertEquals("123456", p.getStringParam("PASSWORD"));
        assertEquals(1, MyApplication.getRouteList().size());
        assertEquals(1, MyApplication.getFromList().size());
        assertTrue(MyApplication.getCookies().size() > 0);
    }
}

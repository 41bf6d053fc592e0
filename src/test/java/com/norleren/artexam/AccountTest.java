package com.norleren.artexam;

import android.widget.EditText;

import com.norleren.artexam.activitys.LoginActivity;
import com.norleren.artexam.util.AppUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J1-J6, J41-J43: the account jobs. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Test
    public void signInWithPhoneAndPassword() throws Exception {
        TestSupport.register("13900000001", "secret1");
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000001");
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret1");
        assertFalse(AppUtils.isLoggedIn());
        activity.findViewById(R.id.tv_login).performClick();
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.isLoggedIn());
        assertFalse(ArtexamApplication.getInstance().token.isEmpty());
    }
}

/*
 * Robolectric tests that drive the app's account screens through clicks and typed text against the
 * server that TestSupport starts, checking toasts, started intents, stored preferences and the
 * user the server keeps. Each test starts signed out: the @Before methods reset shared support
 * state and clear the stored user id, and closeMain tears down any MainActivity a test opened.
 * Helpers chain screens (next reads the started intent and builds that activity), wait for
 * asynchronous answers (toastWhen, TestSupport.waitFor) and write small JPEG files for the avatar
 * flow. Further tests check AccountRequest's input rules, the id card and GMT helpers, and a retry
 * after an expired login.
 */
package com.norleren.artexam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norleren.artexam.activitys.FeedBackActivity;
import com.norleren.artexam.activitys.LoginActivity;
import com.norleren.artexam.activitys.MainActivity;
import com.norleren.artexam.activitys.PersonActivity;
import com.norleren.artexam.activitys.RegisterActivity;
import com.norleren.artexam.activitys.SettingActivity;
import com.norleren.artexam.activitys.UpdatePwActivity;
import com.norleren.artexam.activitys.WebActivity;
import com.norleren.artexam.api.AccountRequest;
import com.norleren.artexam.api.ApiUrls;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.HttpUtils;
import com.norleren.artexam.callback2.BaseResponseHandler;
import com.norleren.artexam.callback2.UserIdHandler;
import com.norleren.artexam.util.AppUtils;
import com.norleren.artexam.util.UserPrefs;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account: sign-in, registration, password reset, profile, settings and feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs once before any test of the class, so every test talks to the same server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Before
    public void beforeEach() {
        TestSupport.beforeEach();
    }

    /** The MainActivity a test opened: its fragments are app-wide singletons, so it is closed after the test. */
    private ActivityController<MainActivity> main;

    @Before
    public void signedOut() {
        // UserPrefs keeps the first test's context, so a sign-in would outlive its test
        UserPrefs.getInstance(ArtexamApplication.getInstance()).clearUserId();
    }

    @After
    public void closeMain() {
        // Tests that never opened MainActivity leave main null; pause, stop and destroy walk the
        // lifecycle back down in the order setup brought it up.
        if (main != null) {
            main.pause().stop().destroy();
            main = null;
        }
    }

    /** The user id handler reports data that is no object as code 3. */
    @Test
    public void userIdHandlerReportsOtherData() throws Exception {
        // The endpoint answers with data the handler cannot use as an object, so the single entry
        // heard is the failure it reported.
        assertEquals(Arrays.asList("3 未知的数据结构"),
                TestSupport.fetch("/common/v2/exam_articles", new UserIdHandler(new TestSupport.Heard())));
    }

    @Test
    public void signInWithPhoneAndPassword() throws Exception {
        // The account is created on the server first so the login screen has a known phone and
        // password to accept.
        TestSupport.register("13900000001", "secret1");
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000001");
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret1");
        assertFalse(AppUtils.isLoggedIn());
        activity.findViewById(R.id.tv_login).performClick();
        // Login answers asynchronously; the screen finishing is the sign that the answer arrived
        // and was handled.
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtils.isLoggedIn());
        assertFalse(ArtexamApplication.getInstance().token.isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    private static String userId() {
        return UserPrefs.getInstance(ArtexamApplication.getInstance()).getUserId();
    }

    /**
     * Resetting first keeps a toast from an earlier step from being taken as the one this click
     * caused. Only the first toast is waited for, so a toast shown later can replace it; callers
     * that care idle the looper and check again.
     */
    private static String toastWhen(Runnable click) throws Exception {
        ShadowToast.reset();
        click.run();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** MainActivity with its 我的 tab selected. */
    private MainActivity mineTab() {
        // Closing first lets one test call this twice, as viewMyProfileHeader does, without two
        // MainActivity instances sharing the singleton fragments.
        closeMain();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.rb_mine).performClick();
        // Idling runs the fragment work the tab click posted, so the mine tab's views exist before
        // the caller looks them up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so calling this again
     * reads the next screen started. The new activity is built from that intent so its extras
     * reach it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // ---------------------------------------------------------------- user tasks

    @Test
    public void registerWithVoiceCode() throws Exception {
        final String phone = "13900000100";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity left = next(login, RegisterActivity.class);
        assertEquals("注册", text(left, R.id.tv_title_center));
        // The title's back button finishes the screen; the test then opens registration again from
        // the same login screen to carry on.
        left.findViewById(R.id.iv_title_left).performClick();
        assertTrue(left.isFinishing());
        login.findViewById(R.id.tv_register).performClick();
        final RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.et_phone, phone);
        register.findViewById(R.id.tv_send_voice_code).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // The block confirms the voice-code dialog and waits for its toast; codeSentTo returns the
        // code the server issued to this phone meanwhile, which is then typed in.
        String code = TestSupport.codeSentTo(phone, () -> {
            ShadowToast.reset();
            dialog.findViewById(R.id.tv_dialog_confirm).performClick();
            TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            return null;
        });
        assertEquals("语音验证码正在请求中，请注意接听。", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_realName, "王小明");
        type(register, R.id.et_code, code);
        type(register, R.id.et_passsword, "pass100");
        register.findViewById(R.id.tv_submit).performClick();
        TestSupport.waitFor(register::isFinishing);
        assertEquals("恭喜你注册成功!", ShadowToast.getTextOfLatestToast());
        // A successful registration leads back to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // Signing in directly against the server with the new password proves the account exists;
        // the reply is the assertion message when it fails.
        String user = TestSupport.post("/app/v2/users/login_by_password", "phone=" + phone + "&password=pass100");
        assertTrue(user, user.contains("\"code\":0"));
    }

    @Test
    public void resetPasswordBySms() throws Exception {
        final String phone = "13900000101";
        TestSupport.register(phone, "oldpass1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_password).performClick();
        final UpdatePwActivity reset = next(login, UpdatePwActivity.class);
        type(reset, R.id.et_phone, phone);
        // toastWhen runs inside codeSentTo so the SMS request has finished before the code is
        // read.
        String code = TestSupport.codeSentTo(phone, () -> toastWhen(() -> reset.findViewById(R.id.tv_sendCode).performClick()));
        assertEquals("短信发送成功，请注意查收", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_code, code);
        type(reset, R.id.et_password, "newpass1");
        reset.findViewById(R.id.tv_submit).performClick();
        TestSupport.waitFor(reset::isFinishing);
        assertEquals("恭喜您密码修改成功！！!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        assertTrue(TestSupport.post("/app/v2/users/login_by_password", "phone=" + phone + "&password=newpass1").contains("\"code\":0"));
    }

    @Test
    public void viewMyProfileHeader() throws Exception {
        // Signed out: the header shows the not-logged-in text, the order entry is refused with a
        // toast and the person row leads to login.
        final MainActivity activity = mineTab();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_login).getVisibility());
        assertEquals("您当前状态未登录!", toastWhen(() -> activity.findViewById(R.id.csi_order).performClick()));
        activity.findViewById(R.id.rl_person).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A fresh MainActivity is built after signing in; mineTab closes the signed-out one. For
        // phone 13900000102 the header is expected to show 学生0102, built from the last four
        // digits.
        TestSupport.signIn("13900000102", "pass102");
        final MainActivity signedIn = mineTab();
        // The profile arrives asynchronously, so the header is polled until it shows the expected
        // nickname.
        TestSupport.waitFor(() -> text(signedIn, R.id.tv_nickname).equals("学生0102"));
        assertEquals("13900000102", text(signedIn, R.id.tv_phone));
        assertEquals(View.GONE, signedIn.findViewById(R.id.tv_no_login).getVisibility());
    }

    @Test
    public void editMyProfileAndAvatar() throws Exception {
        TestSupport.signIn("13900000103", "pass103");
        final MainActivity activity = mineTab();
        TestSupport.waitFor(() -> text(activity, R.id.tv_nickname).equals("学生0103"));
        activity.findViewById(R.id.rl_person).performClick();
        // The person screen is started for a result, which is fed back at the end; its intent
        // carries the profile as a serializable map under "map".
        Intent toPerson = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("13900000103", ((Map<?, ?>) toPerson.getSerializableExtra("map")).get("phone"));
        final PersonActivity person = Robolectric.buildActivity(PersonActivity.class, toPerson).setup().get();
        assertEquals("学生0103", text(person, R.id.et_nick));

        // avatar: album → picked image → crop → cropped file
        person.findViewById(R.id.rv_header).performClick();
        // clickText searches the dialog's view tree for the album option and clicks it.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(person).getNextStartedActivityForResult();
        // Request codes 6 (pick) and 8 (crop) are the ones the person screen uses and matches
        // results against.
        assertEquals(6, pick.requestCode);
        File picked = jpeg(new File(ArtexamApplication.getInstance().getCacheDir(), "picked.jpg"));
        shadowOf(person).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(person).getNextStartedActivityForResult();
        assertEquals(8, crop.requestCode);
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        // The crop output path comes from EXTRA_OUTPUT. The test writes a JPEG there itself, in
        // place of a crop app, and keeps its bytes to compare with what the server later stores.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        byte[] image = Files.readAllBytes(jpeg(cropped).toPath());
        shadowOf(person).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        type(person, R.id.et_nick, "小明");
        type(person, R.id.et_name, "王小明");
        person.findViewById(R.id.tv_birth).performClick();
        DatePickerDialog birth = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 4 is the fifth month; the stored birthday therefore
        // shows month 5 without zero padding.
        birth.updateDate(2005, 4, 6);
        birth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback, which writes the chosen date into the birth field.
        shadowOf(Looper.getMainLooper()).idle();
        type(person, R.id.et_adress, "北京市海淀区");
        person.findViewById(R.id.rb_woman).performClick();
        type(person, R.id.et_phone, "13800000000"); // the demo account's: refused, the screen stays
        assertEquals("该手机号已被其他用户使用", toastWhen(() -> person.findViewById(R.id.tv_submit).performClick()));
        // Checking again after idling shows that no later toast replaced the refusal.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("该手机号已被其他用户使用", ShadowToast.getTextOfLatestToast());
        assertFalse(person.isFinishing());
        type(person, R.id.et_phone, "13900000103");
        person.findViewById(R.id.tv_submit).performClick();
        TestSupport.waitFor(person::isFinishing);
        assertEquals("资料更新成功!", ShadowToast.getTextOfLatestToast());

        // The user is read back from the server under the stored id to confirm each field the form
        // sent.
        JSONObject user = new JSONObject(TestSupport.post("/common/v2/users/" + userId(), "")).getJSONObject("data");
        assertEquals("小明", user.getString("user_name"));
        assertEquals("王小明", user.getString("real_name"));
        assertEquals("2005-5-6", user.getString("birthday"));
        assertEquals("北京市海淀区", user.getString("address"));
        assertEquals("female", user.getString("gender"));
        // The head image URL must serve exactly the cropped bytes.
        assertArrayEquals(image, TestSupport.get(user.getString("head_img")));

        // The person screen's result is handed to MainActivity the way the framework would; the
        // header is checked immediately, without waiting.
        shadowOf(activity).receiveResult(toPerson, shadowOf(person).getResultCode(), shadowOf(person).getResultIntent());
        assertEquals("小明", text(activity, R.id.tv_nickname));
    }

    /** The person screen may answer before the profile has arrived: its answer is shown. */
    @Test
    public void personScreenAnswersBeforeTheProfile() throws Exception {
        TestSupport.signIn("13900000105", "pass105");
        closeMain();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        activity.findViewById(R.id.rb_mine).performClick();
        // executePendingTransactions attaches the mine fragment without idling the looper, so the
        // profile request's answer has not been processed yet.
        activity.getSupportFragmentManager().executePendingTransactions(); // the profile is on its way
        activity.findViewById(R.id.rl_person).performClick();
        Intent toPerson = shadowOf(activity).getNextStartedActivityForResult().intent;
        HashMap<String, String> saved = new HashMap<>();
        saved.put("user_name", "小红");
        saved.put("phone", "13900000105");
        // The result arrives before the profile, and the header must show the nickname from this
        // result map.
        shadowOf(activity).receiveResult(toPerson, Activity.RESULT_OK, new Intent().putExtra("map", saved));
        assertEquals("小红", text(activity, R.id.tv_nickname));
    }

    @Test
    public void failedAvatarUploadIsReported() throws Exception {
        TestSupport.signIn("13900000108", "pass108");
        final MainActivity activity = mineTab();
        TestSupport.waitFor(() -> text(activity, R.id.tv_nickname).equals("学生0108"));
        activity.findViewById(R.id.rl_person).performClick();
        final PersonActivity person = Robolectric.buildActivity(PersonActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        person.findViewById(R.id.rv_header).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        ShadowActivity.IntentForResult pick = shadowOf(person).getNextStartedActivityForResult();
        File picked = jpeg(new File(ArtexamApplication.getInstance().getCacheDir(), "picked108.jpg"));
        shadowOf(person).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // the crop app answers OK but writes no file
        shadowOf(person).receiveResult(shadowOf(person).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        type(person, R.id.et_name, "李小红");
        ((TextView) person.findViewById(R.id.tv_birth)).setText("2006-1-2");
        type(person, R.id.et_adress, "北京市东城区");
        assertEquals("头像上传失败，请重试", toastWhen(() -> person.findViewById(R.id.tv_submit).performClick()));
        // The progress dialog must be closed once the upload fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(person.isFinishing());
    }

    @Test
    public void signOut() throws Exception {
        TestSupport.signIn("13900000104", "pass104");
        MainActivity activity = mineTab();
        activity.findViewById(R.id.csi_setting).performClick();
        SettingActivity setting = next(activity, SettingActivity.class);
        setting.findViewById(R.id.btn_logout).performClick();
        assertTrue(setting.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AppUtils.isLoggedIn());
        // Signing out leaves the token as an empty string, not null.
        assertEquals("", ArtexamApplication.getInstance().token);
        // The earlier MainActivity instance is switched back to its home tab.
        assertEquals(R.id.rb_home, ((RadioGroup) activity.findViewById(R.id.rg_main_tabs)).getCheckedRadioButtonId());
    }

    @Test
    public void settings() throws Exception {
        final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("当前版本 1.0.1", text(setting, R.id.tv_version));
        setting.findViewById(R.id.rl_about).performClick();
        WebActivity about = next(setting, WebActivity.class);
        // The about row opens a WebActivity that loads ApiUrls.ABOUT_US_URL.
        assertEquals(ApiUrls.ABOUT_US_URL, shadowOf((WebView) about.findViewById(R.id.web)).getLastLoadedUrl());
        assertEquals("关于我们", text(about, R.id.tv_title_center));
        setting.findViewById(R.id.rl_customer).performClick();
        Intent dial = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        assertEquals("当前是最新版本", toastWhen(() -> setting.findViewById(R.id.rl_update).performClick()));
    }

    @Test
    public void sendFeedback() throws Exception {
        TestSupport.signIn("13900000105", "pass105");
        MainActivity activity = mineTab();
        activity.findViewById(R.id.csi_feedback).performClick();
        final FeedBackActivity feedback = next(activity, FeedBackActivity.class);
        // Empty feedback is refused before any request, and the screen stays open.
        assertEquals("请输入反馈内容", toastWhen(() -> feedback.findViewById(R.id.tv_submit).performClick()));
        assertFalse(feedback.isFinishing());
        type(feedback, R.id.et_feedback, "希望增加更多声乐老师");
        // printedBy captures what is printed while the block runs; the submitted text and the user
        // id must both appear in it.
        String printed = TestSupport.printedBy(() -> {
            feedback.findViewById(R.id.tv_submit).performClick();
            TestSupport.waitFor(feedback::isFinishing);
            return null;
        });
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        assertTrue(printed, printed.contains("希望增加更多声乐老师") && printed.contains(userId()));
    }

    @Test
    public void switchServerOnlyForTestStaff() throws Exception {
        UserPrefs prefs = UserPrefs.getInstance(ArtexamApplication.getInstance());
        // A stored id that is not the staff account's leaves the switch row hidden.
        prefs.saveUserId("6b1f0000-0000-0000-0000-000000000001");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, setting.findViewById(R.id.rl_test_online).getVisibility());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13800000001"); // the staff account
        type(login, R.id.et_password, "staff123");
        login.findViewById(R.id.tv_login).performClick();
        TestSupport.waitFor(login::isFinishing);
        // A new SettingActivity is built after the staff sign-in, and now it shows the switch row.
        final SettingActivity staff = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, staff.findViewById(R.id.rl_test_online).getVisibility());
        staff.findViewById(R.id.rl_test_online).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first item selects the test environment: the preference becomes 1, the test
        // personnel flag is set, the screen finishes and the user is signed out.
        shadowOf(dialog).clickOnItem(0);
        assertEquals("切换到：测试环境", ShadowToast.getTextOfLatestToast());
        assertEquals(1, prefs.getEnvironment());
        assertTrue(prefs.isTestPersonnel());
        assertTrue(staff.isFinishing());
        assertFalse(AppUtils.isLoggedIn());
    }

    // ---------------------------------------------------------------- rules

    @Test
    public void accountRequestChecksInput() throws Exception {
        // Each request is refused with code 5. The order of checks shows in the cases: "abc12" (5
        // characters) fails on length, while "abc12!" (6 characters) passes length and fails on
        // format.
        assertEquals("5 请填写手机号", refusal(AccountRequest.forLogin("", "secret1")));
        assertEquals("5 请检查手机号码", refusal(AccountRequest.forLogin("2390000010", "secret1")));
        assertEquals("5 请填写密码", refusal(AccountRequest.forLogin("13900000106", "")));
        assertEquals("5 密码长度不小于6位", refusal(AccountRequest.forLogin("13900000106", "abc12")));
        assertEquals("5 密码格式错误", refusal(AccountRequest.forLogin("13900000106", "abc12!")));
        assertEquals("5 不合法的验证码", refusal(AccountRequest.forRegister("13900000106", "secret1", "secret1", "12a")));
        assertEquals("5 两次输入密码不同", refusal(AccountRequest.forResetPassword("13900000106", "secret1", "secret2", "123456")));
    }

    @Test
    public void idCardsOfPeopleBornSince2000AreValid() {
        // The second id ends in the check character X.
        assertTrue(AppUtils.isValidIdCard("110105200305070018", true));
        assertTrue(AppUtils.isValidIdCard("11010520000229003X", true));
    }

    @Test
    public void gmtTimeUsesTheTwentyFourHourClock() throws Exception {
        // The pattern uses HH, so a helper printing 12-hour time would parse 12 hours off for
        // afternoon times and fail the one-minute bound below.
        SimpleDateFormat gmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        long shown = gmt.parse(AppUtils.getGmtTime()).getTime();
        assertTrue(AppUtils.getGmtTime(), Math.abs(System.currentTimeMillis() - shown) < 60 * 1000);
    }

    @Test
    public void registerWithWrongCodeIsRefused() throws Exception {
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone, "13900000108");
        type(register, R.id.et_realName, "王小明");
        // The server refuses this code; the second check after idling shows the failure toast is
        // not replaced by a later one.
        type(register, R.id.et_code, "000000");
        type(register, R.id.et_passsword, "pass108");
        assertEquals("对不起注册失败，请稍后再试!", toastWhen(() -> register.findViewById(R.id.tv_submit).performClick()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("对不起注册失败，请稍后再试!", ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());
    }

    @Test
    public void expiredLoginSignsInAgainAndRetries() throws Exception {
        TestSupport.signIn("13900000107", "pass107");
        // With the token cleared, the retry must sign in again to get one.
        ArtexamApplication.getInstance().token = "";
        // The test server hands out one answer per request: first code 5024 (login expired), then
        // success, so a retry drains the list.
        final List<String> answers = new ArrayList<>(Arrays.asList("{\"code\":5024,\"msg\":\"登录失效\"}",
                "{\"code\":0,\"msg\":\"ok\",\"data\":{\"n\":1}}"));
        HttpServer expiring = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        expiring.createContext("/", ex -> {
            byte[] body = answers.remove(0).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        expiring.start();
        try {
            final String[] result = new String[1];
            // Port 0 in the server address lets the system pick a free port, which is read back
            // here to build the URL.
            HttpUtils.getInstance().postParsed("http://127.0.0.1:" + expiring.getAddress().getPort() + "/x", new HashMap<String, String>(),
                    new BaseResponseHandler<String>(new DataCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            result[0] = data;
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            result[0] = "failed " + code + " " + message;
                        }
                    }), true);
            TestSupport.waitFor(() -> result[0] != null);
            assertEquals("{\"n\":1}", result[0]);
            // An empty list means exactly two requests reached the server, the original and one
            // retry.
            assertTrue(answers.isEmpty());
            // After the automatic sign-in the token equals the stored user id.
            assertEquals(userId(), ArtexamApplication.getInstance().token);
        } finally {
            expiring.stop(0);
        }
    }

    // ---------------------------------------------------------------- small helpers

    private static String refusal(AccountRequest request) {
        // A one-element array lets the anonymous callback hand its result back to this method.
        final String[] result = new String[1];
        request.submit(new BaseResponseHandler<String>(new DataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                result[0] = "accepted";
            }

            @Override
            public void onFailure(int code, String message) {
                result[0] = code + " " + message;
            }
        }));
        // Read right after submit, so this holds a value only when the callback ran synchronously,
        // as it does for input refused before any request; otherwise it is null.
        return result[0];
    }

    /**
     * Depth-first over the view tree; every TextView whose text matches exactly is clicked, not
     * just the first.
     */
    private static void clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    private static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        // An 8×8 bitmap of zeroed pixels compressed as JPEG at quality 90 gives a small, valid
        // image file; mkdirs ensures the cache directory exists first.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }


}

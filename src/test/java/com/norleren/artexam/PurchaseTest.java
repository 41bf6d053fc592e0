/*
 * Drives the teacher detail, favourites, purchase, WeChat payment and media screens under
 * Robolectric against an HTTP server whose base URL TestSupport.server() returns, checking both
 * what the screens show and what the server stores. Each screen is opened through open(), which
 * records its ActivityController in the shared OPENED list so closeScreens can tear it down after
 * every test. Most tests sign in, start a screen the way its callers do, then poll with
 * TestSupport.waitFor because loading and posting finish asynchronously. Server state is read back
 * with get() and changed through TestSupport.post or ArtexamServer.markPaid.
 */
package com.norleren.artexam;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.norleren.artexam.activitys.BigImageDetailActivity;
import com.norleren.artexam.activitys.FavoriteActivity;
import com.norleren.artexam.activitys.LoginActivity;
import com.norleren.artexam.activitys.OrderActivity;
import com.norleren.artexam.activitys.OrderDetailActivity;
import com.norleren.artexam.activitys.PurchaseActivity;
import com.norleren.artexam.activitys.TeacherDetailActivity;
import com.norleren.artexam.activitys.VideoPlayActivity;
import com.norleren.artexam.activitys.WaitPayActivity;
import com.norleren.artexam.activitys.ZoomImageActivity;
import com.norleren.artexam.util.UserPrefs;
import com.norleren.artexam.util.WxPayUtil;
import com.norleren.artexam.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import server.ArtexamServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Teacher detail, favourites, buying lessons, WeChat payment and its result, full-screen media. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Teacher ids known to the server, used both as URL path segments and as teacher_id form
     * values; CHEN is the teacher with no photos or videos.
     */
    private static final String WANG = "5f1c0a10-0c01-11e6-8a1b-0a0000000001";
    private static final String LI = "5f1c0a10-0c01-11e6-8a1b-0a0000000002";
    private static final String CHEN = "5f1c0a10-0c01-11e6-8a1b-0a0000000003";

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Before
    public void beforeEach() {
        TestSupport.beforeEach();
    }

    /**
     * Reads a whole response body as one string, which works because the "\A" delimiter only
     * matches at the start of input, so next() returns everything. An empty body makes next()
     * throw NoSuchElementException instead of returning "".
     */
    private static String get(String path) throws Exception {
        try (InputStream in = new URL(TestSupport.server() + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * The signed-in user's token, which the tests also use as the student id in order and
     * favourite paths.
     */
    private static String token() {
        return ArtexamApplication.getInstance().token;
    }

    /**
     * Returns and consumes the oldest intent started from the application, or null when none is
     * left; each call moves on to the next intent, so tests call it once per expected launch.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Shared across tests but emptied by closeScreens after each one, so it only ever holds the
     * current test's screens.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /**
     * setup() drives the activity through create, start and resume before it is returned, so its
     * views exist and its loading has begun.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        OPENED.add(controller);
        return controller.setup().get();
    }

    /** Closes the screens a test opened, so their tabs stop listening on the app-wide EventBus. */
    @After
    public void closeScreens() {
        // Destroying in pause, stop, destroy order mirrors the real lifecycle; skipping it would
        // leave earlier tests' tabs still receiving later tests' events.
        for (ActivityController<?> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** Opens the teacher's detail page the way its callers do and waits for its classes. */
    private static TeacherDetailActivity openTeacher(String teacherId) throws Exception {
        // Starts from a bare Activity so the intent is built by TeacherDetailActivity.start itself
        // rather than by the test.
        TeacherDetailActivity.start(Robolectric.setupActivity(Activity.class), teacherId);
        TeacherDetailActivity detail = open(TeacherDetailActivity.class, nextStarted());
        // The class list is filled after the profile arrives, so a non-empty ll_class is used as
        // the sign that loading finished.
        TestSupport.waitFor(() -> detail.findViewById(R.id.ll_class) != null
                && ((ViewGroup) detail.findViewById(R.id.ll_class)).getChildCount() > 0);
        return detail;
    }

    private static String ordersOf(String studentId) throws Exception {
        return get("/common/v2/users/" + studentId + "/orders");
    }

    /** A new unpaid order of the signed-in student for 2 lessons with 王雅琴 (set up on the server). */
    private static String unpaidOrder() throws Exception {
        // The posted pay_amount of 60000 is quantity 2 times class_price 30000; payWithWeChat
        // passes "600.00" as the matching total to the payment screen.
        String reply = TestSupport.post("/common/v2/users/" + token() + "/orders", "teach_type=" + enc("学生上门")
                + "&teacher_id=" + WANG + "&student_id=" + token() + "&subject_name=" + enc("西洋乐器") + "&class_name="
                + enc("钢琴") + "&quantity=2&class_min=45&class_price=30000&pay_amount=60000");
        return new JSONObject(reply).getJSONObject("data").getString("order_id");
    }

    private static String enc(String s) throws Exception {
        return java.net.URLEncoder.encode(s, "UTF-8");
    }

    /** Opens the order's payment screen as OrderDetail does, taps WeChat Pay and returns WeChat's answer. */
    private static Intent payWithWeChat(String orderId) throws Exception {
        // The fourth argument reappears on the success screen as the extension in the teacher
        // phone line checked in paymentResultShowsSuccessOnlyForPaidOrder.
        WaitPayActivity.start(Robolectric.setupActivity(Activity.class), orderId, "600.00", "8001");
        WaitPayActivity pay = open(WaitPayActivity.class, nextStarted());
        pay.findViewById(R.id.ll_wx_pay).performClick();
        // The payment screen finishes itself once the pay request has gone out, so finishing is
        // the signal that the WeChat answer intent has been started.
        TestSupport.waitFor(pay::isFinishing);
        Intent answer = nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        return answer;
    }

    private static String payState(String orderId) throws Exception {
        // Asks the server for the order's payment state, read from data.result; the tests expect
        // NOTPAY or SUCCESS.
        return new JSONObject(get("/common/v2/users/" + orderId + "/get_pay_info")).getJSONObject("data").getString("result");
    }

    @Test
    public void teacherDetailShowsHeaderAndTabs() throws Exception {
        TeacherDetailActivity detail = openTeacher(WANG);
        View root = detail.getWindow().getDecorView();
        // The two long texts come from the tabs, which load after the header, so waiting for them
        // ensures every asserted text is on screen.
        TestSupport.waitFor(() -> TestSupport.texts(root).contains("基本功扎实，教学方法得当。")
                && TestSupport.texts(root).contains("王老师讲得很细致，孩子进步很快！"));
        String shown = TestSupport.texts(root);
        assertTrue(shown, shown.contains("王雅琴\n"));
        assertTrue(shown, shown.contains("8年教龄"));
        assertTrue(shown, shown.contains("中央音乐学院钢琴系硕士，擅长考级与艺考辅导。"));
        assertTrue(shown, shown.contains("西洋乐器(钢琴)"));
        assertTrue(shown, shown.contains("学生上门 ￥300.00元/45分钟"));
        assertTrue(shown, shown.contains("北京市西城区鲍家街43号"));
        assertTrue(shown, shown.contains("因材施教，注重基本功。"));
        GridView media = (GridView) detail.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Three media cells for this teacher: one video and two photos, as
        // fullScreenImagesAvatarZoomAndVideo shows.
        assertEquals(3, media.getAdapter().getCount());
        // a second detail screen (陈思雨: no photos, no videos) posts its profile to this screen's tabs too
        openTeacher(CHEN);
        // Rendering every cell after the second screen's post checks the first grid's adapter can
        // still draw its views; an exception from getView would fail the test.
        for (int i = 0; i < media.getAdapter().getCount(); i++) {
            media.getAdapter().getView(i, null, media);
        }
    }

    @Test
    public void favouriteAndUnfavouriteTeacher() throws Exception {
        TestSupport.signIn("13900000300", "secret0");
        TeacherDetailActivity detail = openTeacher(LI);
        ImageView collect = (ImageView) detail.findViewById(R.id.iv_collect);
        collect.performClick();
        // The first tap adds the favourite; the server list is checked before the icon because the
        // icon changes only after the server replies.
        TestSupport.waitFor(() -> get("/common/v2/users/favors/" + token() + "/get_favorites").contains(LI));
        TestSupport.waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.have_collected);

        collect.performClick();
        // The second tap removes the favourite and sets RESULT_CODE with the teacher id, which is
        // what a calling list uses to drop that teacher.
        TestSupport.waitFor(() -> shadowOf(detail).getResultCode() == TeacherDetailActivity.RESULT_CODE);
        assertEquals(LI, shadowOf(detail).getResultIntent().getStringExtra("teacher_id"));
        assertEquals(R.drawable.want_collect, shadowOf(collect.getDrawable()).getCreatedFromResId());
        assertFalse(get("/common/v2/users/favors/" + token() + "/get_favorites").contains(LI));
    }

    @Test
    public void myFavouriteTeachers() throws Exception {
        TestSupport.signIn("13900000301", "secret1");
        // Favourites are added directly on the server so the list screen has exactly two entries
        // to load.
        TestSupport.post("/common/v2/users/favors/" + token() + "/add_favorite", "teacher_id=" + CHEN);
        TestSupport.post("/common/v2/users/favors/" + token() + "/add_favorite", "teacher_id=" + LI);
        FavoriteActivity favorites = open(FavoriteActivity.class, new Intent());
        ListView list = (ListView) favorites.findViewById(R.id.lv_favorite);
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        // populateItems makes the ListView create its row views; without it the texts helper would
        // find no row text.
        shadowOf(list).populateItems();
        assertTrue(TestSupport.texts(list).contains("陈思雨"));

        // Row 0 is CHEN here, as the extra check below confirms, and the detail is started for a
        // result so the list can react to an unfavourite.
        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(favorites).getNextStartedActivityForResult().intent;
        assertEquals(TeacherDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(CHEN, opened.getStringExtra("teacher_id"));
        TeacherDetailActivity detail = open(TeacherDetailActivity.class, opened);
        ImageView collect = (ImageView) detail.findViewById(R.id.iv_collect);
        TestSupport.waitFor(() -> collect.getDrawable() != null
                && shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.have_collected);
        collect.performClick();
        TestSupport.waitFor(() -> shadowOf(detail).getResultCode() == TeacherDetailActivity.RESULT_CODE);
        // Hands the detail screen's result back to the list as the system would; the list then
        // removes that teacher, leaving one row.
        shadowOf(favorites).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        String shown = TestSupport.texts(list);
        assertTrue(shown, shown.contains("李明远") && !shown.contains("陈思雨"));
    }

    @Test
    public void buyLessonsCreatesOrderAndOpensPayment() throws Exception {
        TestSupport.signIn("13900000302", "secret2");
        TeacherDetailActivity detail = openTeacher(WANG);
        ViewGroup classes = (ViewGroup) detail.findViewById(R.id.ll_class);
        classes.getChildAt(0).findViewById(R.id.tv_student_purchase).performClick();
        Intent toPurchase = nextStarted();
        assertEquals(PurchaseActivity.class.getName(), toPurchase.getComponent().getClassName());
        PurchaseActivity purchase = open(PurchaseActivity.class, toPurchase);
        View root = purchase.getWindow().getDecorView();
        assertTrue(TestSupport.texts(root).contains("应付款：300.00元"));

        // Switching the teach type shows the fixed coverage notice in the address field and later
        // stores the new type on the order.
        purchase.findViewById(R.id.tv_teacher_type).performClick();
        TextView address = (TextView) purchase.findViewById(R.id.tv_teach_address);
        assertEquals("目前仅西城区海淀区东城区支持老师上门授课,若您不在老师的授课范围,拍课后需与老师进一步确认。", address.getText().toString());
        // Choosing the 60-minute price and adding one lesson brings the quantity to 2; the test
        // expects a total of exactly 1066.66, which is also passed on as total_money.
        purchase.findViewById(R.id.tv_60_price).performClick();
        purchase.findViewById(R.id.iv_num_add).performClick();
        assertTrue(TestSupport.texts(root), TestSupport.texts(root).contains("应付款：1066.66元"));
        purchase.findViewById(R.id.tv_gopapy).performClick();
        TestSupport.waitFor(purchase::isFinishing);

        Intent toPay = nextStarted();
        assertEquals(WaitPayActivity.class.getName(), toPay.getComponent().getClassName());
        assertEquals("1066.66", toPay.getStringExtra("total_money"));
        // The new student has no earlier orders, so exactly one order must exist and it must be
        // the one handed to the payment screen.
        JSONArray orders = new JSONObject(ordersOf(token())).getJSONArray("data");
        assertEquals(1, orders.length());
        JSONObject order = orders.getJSONObject(0);
        assertEquals(toPay.getStringExtra("order_id"), order.getString("order_id"));
        assertEquals("老师上门", order.getString("teach_type"));
        assertEquals(2, order.getInt("quantity"));
        assertEquals(60, order.getInt("class_min"));
        // A freshly created order has status 0, matching the unpaid state before any payment.
        assertEquals(0, order.getInt("status"));
    }

    @Test
    public void payWithWeChatLeavesOrderUnpaid() throws Exception {
        TestSupport.signIn("13900000303", "secret3");
        String orderId = unpaidOrder();
        WXPayEntryActivity result = open(WXPayEntryActivity.class, payWithWeChat(orderId));
        View fail = result.findViewById(R.id.ll_pay_fail);
        // Without a paid answer and with the server still at NOTPAY, only the failure panel may
        // become visible.
        TestSupport.waitFor(() -> fail.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, result.findViewById(R.id.ll_pay_success).getVisibility());
        assertEquals("NOTPAY", payState(orderId));

        // From the failure panel the user goes back to the order list and the result screen
        // closes.
        result.findViewById(R.id.tv_back_order).performClick();
        assertEquals(OrderActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(result.isFinishing());
    }

    @Test
    public void paymentResultShowsSuccessOnlyForPaidOrder() throws Exception {
        TestSupport.signIn("13900000304", "secret4");
        String orderId = unpaidOrder();
        // The next WeChat answer reports success, but the screen must still agree with the server,
        // so the order is also marked paid before the result screen opens.
        WXAPIFactory.answerNextPayAsPaid();
        Intent answer = payWithWeChat(orderId);
        assertTrue(ArtexamServer.markPaid(orderId));
        WXPayEntryActivity result = open(WXPayEntryActivity.class, answer);
        View success = result.findViewById(R.id.ll_pay_success);
        TestSupport.waitFor(() -> success.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, result.findViewById(R.id.ll_pay_fail).getVisibility());
        // The success panel includes the teacher phone line whose extension came from the argument
        // passed to WaitPayActivity.start.
        assertTrue(TestSupport.texts(result.getWindow().getDecorView()).contains("老师电话：4000000000转8001"));
        assertEquals("SUCCESS", payState(orderId));
        result.findViewById(R.id.tv_order_detail).performClick();
        Intent detail = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(orderId, detail.getStringExtra("order_id"));
    }

    @Test
    public void paymentResultShowsFailureWhenTheNetworkIsDown() throws Exception {
        TestSupport.signIn("13900000306", "secret6");
        Intent answer = payWithWeChat(unpaidOrder());
        // The result screen is opened inside TestSupport.offline, so its check with the server
        // fails; a failed check must show the failure panel, not success.
        TestSupport.offline(() -> {
            WXPayEntryActivity result = open(WXPayEntryActivity.class, answer);
            View fail = result.findViewById(R.id.ll_pay_fail);
            TestSupport.waitFor(() -> fail.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, result.findViewById(R.id.ll_pay_success).getVisibility());
            return null;
        });
    }

    @Test
    public void fullScreenImagesAvatarZoomAndVideo() throws Exception {
        TeacherDetailActivity detail = openTeacher(WANG);
        // Tapping the header avatar opens the zoom screen with the teacher's image path.
        detail.findViewById(R.id.rv_header).performClick();
        Intent zoom = nextStarted();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        assertTrue(zoom.getStringExtra("image_path"), zoom.getStringExtra("image_path").endsWith("/img/teacher1.png"));
        ZoomImageActivity zoomed = open(ZoomImageActivity.class, zoom);
        assertNotNull(zoomed.findViewById(R.id.iv_zoom_image));

        GridView media = (GridView) detail.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Grid cell 2 opens the image viewer at position 1, so image positions here are grid
        // positions minus one, with the video in cell 0; the indicator then reads 2/2.
        media.getAdapter().getView(2, null, media).findViewById(R.id.sciv_detai_image).performClick();
        Intent big = nextStarted();
        assertEquals(BigImageDetailActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(1, big.getIntExtra("position", -1));
        BigImageDetailActivity images = open(BigImageDetailActivity.class, big);
        assertEquals("2/2", ((TextView) images.findViewById(R.id.tv_indicatior)).getText().toString());
        assertEquals(2, ((android.support.v4.view.ViewPager) images.findViewById(R.id.vp_big_image)).getAdapter().getCount());
        // An image viewer started with no extras still opens, and back must close it.
        BigImageDetailActivity none = open(BigImageDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BigImageDetailActivity.class));
        none.onBackPressed(); // opened without images, back closes it
        assertTrue(none.isFinishing());

        // Cell 0 is the video; tapping it starts an ACTION_VIEW intent for the video URL.
        media.getAdapter().getView(0, null, media).findViewById(R.id.sciv_detai_image).performClick();
        Intent player = nextStarted();
        assertEquals(Intent.ACTION_VIEW, player.getAction());
        String url = player.getDataString();
        assertTrue(url, url.startsWith("http://") && url.endsWith("/audio/video1.wav"));
        VideoPlayActivity video = open(VideoPlayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class).putExtra("url", url));
        assertEquals(url, shadowOf((VideoView) video.findViewById(R.id.vv_vedio_play)).getVideoURIString());

        // With activity checking on, a start intent that no activity handles makes startActivity
        // throw ActivityNotFoundException; the click must turn that into a toast. It is switched
        // off in finally so later checks in the run start activities normally.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app here plays the video
        try {
            media.getAdapter().getView(0, null, media).findViewById(R.id.sciv_detai_image).performClick();
            assertEquals("没有可以播放该视频的应用", ShadowToast.getTextOfLatestToast());
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void buyingAndFavouritingNeedSignIn() throws Exception {
        // Clearing the stored user id signs the user out, so both the favourite and the buy taps
        // must open the login screen instead.
        UserPrefs.getInstance(RuntimeEnvironment.getApplication()).clearUserId();
        TeacherDetailActivity detail = openTeacher(WANG);
        detail.findViewById(R.id.iv_collect).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        ((ViewGroup) detail.findViewById(R.id.ll_class)).getChildAt(0).findViewById(R.id.tv_student_purchase).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Null proves neither tap started anything beyond the two login screens.
        assertEquals(null, nextStarted());
    }

    @Test
    public void orderErrorsAreShownAndPaidOrdersCannotBePaidAgain() throws Exception {
        TestSupport.signIn("13900000305", "secret5");
        TeacherDetailActivity detail = openTeacher(WANG);
        ((ViewGroup) detail.findViewById(R.id.ll_class)).getChildAt(0).findViewById(R.id.tv_student_purchase).performClick();
        PurchaseActivity purchase = open(PurchaseActivity.class, nextStarted());
        ((EditText) purchase.findViewById(R.id.et_number)).setText("0");
        purchase.findViewById(R.id.tv_gopapy).performClick();
        TestSupport.waitFor(() -> "订单信息不完整，请重新选择课程".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(purchase.isFinishing());
        // No order is created by the rejected attempt, so the student still has none on the
        // server.
        assertEquals(0, new JSONObject(ordersOf(token())).getJSONArray("data").length());

        String orderId = unpaidOrder();
        // Marking the order paid makes a second payment attempt fail: the screen shows a toast,
        // stays open and starts nothing.
        assertTrue(ArtexamServer.markPaid(orderId));
        WaitPayActivity.start(Robolectric.setupActivity(Activity.class), orderId, "600.00", "8001");
        WaitPayActivity pay = open(WaitPayActivity.class, nextStarted());
        pay.findViewById(R.id.ll_wx_pay).performClick();
        TestSupport.waitFor(() -> "支付失败，请稍后再试试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
        assertEquals(null, nextStarted());
    }

    @Test
    public void payRequestJsonIsSentAsUtf8() throws Exception {
        // Port 0 lets the system pick a free port; the handler echoes the request body back
        // unchanged.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", ex -> {
            byte[] body = ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        echo.start();
        String server = System.getProperty("artexam.server");
        // Pointing the artexam.server property at the echo server makes postJson send there, even
        // with the WeChat URL given; the old value is restored in finally.
        System.setProperty("artexam.server", "http://127.0.0.1:" + echo.getAddress().getPort());
        try {
            String json = "{\"body\":\"钢琴课 王老师\"}";
            byte[] received = WxPayUtil.postJson("https://api.mch.weixin.qq.com/pay/unifiedorder", json);
            // Decoding the echoed bytes as UTF-8 and matching the original string shows the
            // Chinese text was sent as UTF-8.
            assertEquals(json, new String(received, StandardCharsets.UTF_8));
        } finally {
            System.setProperty("artexam.server", server);
            echo.stop(0);
        }
    }
}

/*
 * Drives the order, rating, message, recording, upload and image-picker screens under Robolectric
 * against ArtexamServer over real HTTP. Tests that need a user sign in through TestSupport.signIn,
 * each with a phone number no other test here uses. They seed server state with call(...) and
 * ArtexamServer.markPaid/markTaught, then build activities, click their views, confirm dialogs and
 * poll with TestSupport.waitFor until replies are bound. The helpers at the end place orders
 * (newOrder, taughtOrder), read server state back (serverOrder, lessonStatus, serverComment), and
 * read what a screen or list shows (rows, shown, text).
 */
package com.norleren.artexam;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norleren.artexam.activitys.BaseFragmentActivity;
import com.norleren.artexam.activitys.CommentActivity;
import com.norleren.artexam.activitys.MessageActivity;
import com.norleren.artexam.activitys.MultiImageSelectorActivity;
import com.norleren.artexam.activitys.OrderActivity;
import com.norleren.artexam.activitys.OrderDetailActivity;
import com.norleren.artexam.activitys.SoundRecordActivity;
import com.norleren.artexam.activitys.TeacherEvaluationActivity;
import com.norleren.artexam.activitys.UserRateActivity;
import com.norleren.artexam.activitys.VoicePlayActivity;
import com.norleren.artexam.adapter.OrderAdapter;
import com.norleren.artexam.callback2.JsonObjectHandler;
import com.norleren.artexam.fragment.OrderTabFragment;
import com.norleren.artexam.model.Contact;
import com.norleren.artexam.model.Lesson;
import com.norleren.artexam.model.MessageInfo;
import com.norleren.artexam.model.OrderItem;
import com.norleren.artexam.util.DateUtil;
import com.norleren.artexam.util.FileUtils;
import com.norleren.artexam.util.OssUploader;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.norleren.artexam.views.LoadMoreListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import server.ArtexamServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders, ratings, messages, lesson recordings and the image picker. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * The evaluation tests expect this teacher to have one student review with a 4.8 score and one
     * expert review.
     */
    private static final String TEACHER_1 = "5f1c0a10-0c01-11e6-8a1b-0a0000000001";
    /**
     * Every order that newOrder places is with this teacher.
     */
    private static final String TEACHER_2 = "5f1c0a10-0c01-11e6-8a1b-0a0000000002";

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Before
    public void beforeEach() {
        TestSupport.beforeEach();
    }

    // ------------------------------------------------------------------ user tasks

    @Test
    public void myOrdersByState() throws Exception {
        TestSupport.signIn("13900000400", "secret4");
        // Three orders in three states: unpaid with 2 lessons, paid through markPaid, and
        // cancelled by PUT status=-1. The all tab therefore holds 3, and the unpaid and paid tabs
        // hold 1 each.
        String unpaid = newOrder(2);
        String paid = newOrder(1);
        ArtexamServer.markPaid(paid);
        String cancelled = newOrder(1);
        call("PUT", "/common/v2/users/" + cancelled + "/orders", "status=-1");

        // orderTab counts orders without the list's footer row; see orderTab.
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        ListView all = orderTab(activity, 0, 3);
        assertTrue(rows(all).contains("待支付") && rows(all).contains("进行中") && rows(all).contains("已取消"));
        // a row shows only its own status's buttons, also in a view the list reuses from an unpaid row
        View unpaidRow = all.getAdapter().getView(rowOf(all, unpaid), null, all);
        // Built with a null convertView, the unpaid row shows its pay button; the next call hands
        // this same view back for the cancelled order.
        assertEquals(View.VISIBLE, unpaidRow.findViewById(R.id.tv_immediate_pay).getVisibility());
        View cancelledRow = all.getAdapter().getView(rowOf(all, cancelled), unpaidRow, all);
        assertEquals(View.GONE, cancelledRow.findViewById(R.id.tv_immediate_pay).getVisibility());
        assertEquals(View.GONE, cancelledRow.findViewById(R.id.tv_confirm).getVisibility());
        // and a row reused from a finished order (评价 shown) for an order in progress with no lessons hides 评价
        OrderItem finished = new OrderItem();
        // Status 9 is the finished order that shows 评价; status 2 with an empty classinfos list is
        // the in-progress order without lessons.
        finished.setStatus(9);
        OrderItem noLessons = new OrderItem();
        noLessons.setStatus(2);
        noLessons.setClassinfos(new ArrayList<>());
        OrderAdapter adapter = new OrderAdapter(activity);
        adapter.setItems(Arrays.asList(finished, noLessons), true);
        View finishedRow = adapter.getView(0, null, all);
        assertEquals(View.VISIBLE, finishedRow.findViewById(R.id.tv_confirm).getVisibility());
        // Passing finishedRow as convertView checks that the adapter resets the 评价 button instead
        // of inheriting VISIBLE from the earlier binding.
        assertEquals(View.GONE, adapter.getView(1, finishedRow, all).findViewById(R.id.tv_confirm).getVisibility());
        assertEquals(unpaid, only(orderTab(activity, 1, 1)).getOrderId());
        assertEquals(paid, only(orderTab(activity, 2, 1)).getOrderId());
        // The done tab has no orders, so the test waits for the empty text 暂无数据 rather than for a
        // row count.
        activity.viewPager.setCurrentItem(3);
        Fragment done = tab(activity, 3);
        TestSupport.waitFor(() -> done.getView() != null && TestSupport.texts(done.getView()).contains("暂无数据"));

        // rowOf finds the paid order's position; the click must start OrderDetailActivity with
        // that order's id as order_id.
        int row = rowOf(all, paid);
        all.performItemClick(null, row, row);
        Intent next = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(paid, next.getStringExtra("order_id"));
    }

    @Test
    public void orderDetailCancelConfirmLessonAndRefund() throws Exception {
        TestSupport.signIn("13900000401", "secret4");
        String unpaid = newOrder(1);
        OrderDetailActivity detail = openDetail(unpaid);
        // On an unpaid order this button is the cancel action (取消订单). After confirming, the screen
        // finishes and the server stores status -1.
        detail.findViewById(R.id.tv_order_refund).performClick();
        confirmDialog("确定要取消该订单吗？");
        TestSupport.waitFor(detail::isFinishing);
        assertEquals(-1, serverOrder(unpaid).getInt("status"));

        String paid = newOrder(2);
        ArtexamServer.markPaid(paid);
        // A paid two-lesson order with one lesson marked taught, so the lesson list offers 确认课酬
        // for it.
        ArtexamServer.markTaught(paid, "1");
        detail = openDetail(paid);
        assertEquals("课程进行中", text(detail, R.id.tv_order_detail_status));
        ListView lessons = (ListView) detail.findViewById(R.id.lv_order_course);
        assertTrue(rows(lessons).contains("确认课酬"));
        // The click is at position 1 with id 0. Afterwards lesson no_0 on the server turns 3 and
        // no_1 stays 1, so only the taught lesson is paid.
        lessons.performItemClick(null, 1, 0);
        confirmDialog("确定支付本次课程?");
        TestSupport.waitFor(() -> lessonStatus(paid, 0) == 3);
        assertEquals(1, lessonStatus(paid, 1));

        detail = openDetail(paid);
        // On the reopened paid order the same button asks for a refund. Confirming sets the order
        // to 5 and the untaught lesson no_1 to 5, and the footer hides.
        detail.findViewById(R.id.tv_order_refund).performClick();
        confirmDialog("确定申请退款吗?");
        // detail is reassigned above, so the lambda needs this effectively final copy.
        OrderDetailActivity refunding = detail;
        TestSupport.waitFor(() -> text(refunding, R.id.tv_order_detail_status).equals("退款中"));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_order_footer).getVisibility());
        assertEquals(5, serverOrder(paid).getInt("status"));
        assertEquals(5, lessonStatus(paid, 1));
    }

    /** The comment reply handler reports a refused reply once, and data that is no comment object as code 3. */
    @Test
    public void commentHandlerReportsRefusedAndOtherReplies() throws Exception {
        // The first fetch asks for an article that does not exist; its result is not checked here.
        JsonObjectHandler handler = new JsonObjectHandler(new TestSupport.Heard());
        TestSupport.fetch("/common/v2/exam_articles/none", handler);
        // The list expected from the second fetch holds the 4004 refusal from the first request
        // once, followed by code 3 for a list reply that is no comment object.
        assertEquals(Arrays.asList("4004 文章不存在", "3 未知的数据结构"), TestSupport.fetch("/common/v2/exam_articles", handler));
    }

    @Test
    public void rateTeacherWithPhotosThenAddToIt() throws Exception {
        TestSupport.signIn("13900000402", "secret4");
        String order = taughtOrder();
        CommentActivity comment = openComment(order);
        // The add-photo button starts the picker for a result, asking for at most 5 photos.
        comment.findViewById(R.id.iv_add_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(comment).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(0x69, pick.requestCode);
        assertEquals(5, pick.intent.getIntExtra("max_select_count", 0));
        byte[] photo = {1, 2, 3, 4, 5};
        // image writes two files with the same five bytes into the cache dir; their paths come
        // back as select_result, as the picker returns them.
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(image("a.jpg", photo), image("b.png", photo)));
        shadowOf(comment).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        ((RatingBar) comment.findViewById(R.id.rb_user_rate1)).setRating(5);
        ((RatingBar) comment.findViewById(R.id.rb_user_rate2)).setRating(4);
        ((RatingBar) comment.findViewById(R.id.rb_user_rate3)).setRating(4.5f);
        ((EditText) comment.findViewById(R.id.et_rate_content)).setText("老师很耐心");
        // Commit uploads the picked photos first and then posts the comment; the screen finishes
        // once both are done.
        comment.findViewById(R.id.tv_commit_rate).performClick();
        TestSupport.waitFor(comment::isFinishing);
        // The upload toast counts 2 successes and 0 failures; the comment's success toast comes
        // after it and is the latest.
        assertTrue(ShadowToast.showedToast("图片上传成功2张,失败0张"));
        assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = serverComment(order);
        // Stars are stored doubled: rb_user_rate1 at 5 gives demo_score 10, and rb_user_rate3 at
        // 4.5 gives attitude_score 9.
        assertEquals(10, saved.getInt("demo_score"));
        assertEquals(9, saved.getInt("attitude_score"));
        JSONArray photos = saved.getJSONArray("comments").getJSONObject(0).getJSONArray("photos");
        assertEquals(2, photos.length());
        // The stored photo URL is fetched over HTTP and must serve exactly the bytes that were
        // picked.
        assertArrayEquals(photo, fetch(photos.getString(0)));

        // Once the order has a comment, the screen turns the commit button into 追加评论 and shows the
        // earlier words in ll_evaluation. The append is stored as comments[1].
        CommentActivity append = openComment(order);
        TestSupport.waitFor(() -> text(append, R.id.tv_commit_rate).equals("追加评论"));
        assertTrue(TestSupport.texts(append.findViewById(R.id.ll_evaluation)).contains("老师很耐心"));
        ((EditText) append.findViewById(R.id.et_rate_content)).setText("又上了一节，很好");
        append.findViewById(R.id.tv_commit_rate).performClick();
        TestSupport.waitFor(append::isFinishing);
        assertEquals("发表评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("又上了一节，很好", serverComment(order).getJSONArray("comments").getJSONObject(1).getString("words"));
    }

    @Test
    public void imagePickerListsDeviceImagesAndReturnsTheChosen() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The part of each name before '/' becomes RELATIVE_PATH and the rest DISPLAY_NAME. For
        // example, "Pictures/c.png" gives Pictures, c.png and image/png, while .jpg names get
        // image/jpeg.
        for (String name : new String[]{"DCIM/a.jpg", "DCIM/b.jpg", "Pictures/c.png"}) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.RELATIVE_PATH, name.substring(0, name.indexOf('/')));
            image.put(MediaStore.Images.Media.DISPLAY_NAME, name.substring(name.indexOf('/') + 1));
            image.put(MediaStore.Images.Media.MIME_TYPE, name.endsWith("png") ? "image/png" : "image/jpeg");
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class)
                .putExtra("show_camera", true).putExtra("max_select_count", 5).putExtra("select_count_mode", 1);
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, intent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.gv_images);
        // With show_camera on, the grid holds one cell more than the three images, and the test
        // reads images at positions 1 and 3.
        assertEquals(4, grid.getAdapter().getCount());
        String first = ((Contact) grid.getItemAtPosition(1)).path;
        String third = ((Contact) grid.getItemAtPosition(3)).path;
        assertTrue(first.endsWith(".jpg") || first.endsWith(".png"));
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 3, 3);
        // Two of at most five picked shows 完成(2/5); commit returns the paths in the order they
        // were picked.
        assertEquals("完成(2/5)", text(picker, R.id.tv_commit));
        picker.findViewById(R.id.tv_commit).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(first, third), shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result"));
    }

    @Test
    public void myRatings() throws Exception {
        TestSupport.signIn("13900000403", "secret4");
        UserRateActivity empty = Robolectric.buildActivity(UserRateActivity.class).setup().get();
        // A user who has rated no teacher sees the empty message instead of a list.
        TestSupport.waitFor(() -> shown(empty).contains("亲,您还没有评价过老师!"));

        String order = taughtOrder();
        // The rating is posted straight to the server, so the second screen built afterwards must
        // list it.
        call("POST", "/common/v2/comments", "order_id=" + order + "&words=" + enc("讲得清楚") + "&demo_score=8&method_score=8&attitude_score=8");
        UserRateActivity rates = Robolectric.buildActivity(UserRateActivity.class).setup().get();
        TestSupport.waitFor(() -> rates.findViewById(R.id.lmlv_more_list) != null);
        ListView list = (ListView) rates.findViewById(R.id.lmlv_more_list);
        // Above 1 means at least one rating besides the footer row.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 1);
        assertTrue(rows(list).contains("讲得清楚"));
    }

    @Test
    public void teacherEvaluations() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherEvaluationActivity.class).putExtra("teacher_id", TEACHER_1);
        TeacherEvaluationActivity activity = Robolectric.buildActivity(TeacherEvaluationActivity.class, intent).setup().get();
        // The header shows the review count and the average score from the server reply.
        TestSupport.waitFor(() -> text(activity, R.id.tv_rate_num).equals("共1个评价"));
        assertEquals("4.8分", text(activity, R.id.tv_score));
        ListView students = (ListView) activity.findViewById(R.id.slv_comments);
        TestSupport.waitFor(() -> students.getAdapter().getCount() == 1);
        assertTrue(rows(students).contains("王老师讲得很细致，孩子进步很快！"));

        // tv_teach_rate switches to the expert tab, which is the second fragment; idling the main
        // looper runs the pending fragment transaction.
        activity.findViewById(R.id.tv_teach_rate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment professors = activity.getSupportFragmentManager().getFragments().get(1);
        ListView experts = (ListView) professors.getView().findViewById(R.id.slv_comments);
        TestSupport.waitFor(() -> experts.getAdapter().getCount() == 1);
        assertTrue(rows(experts).contains("基本功扎实，教学方法得当。"));
        // After the switch the expert tab must be the one visible.
        assertTrue(professors.isVisible());
    }

    /** A row the list reuses shows only the review it is bound to: its follow-ups, or nothing for a review without words. */
    @Test
    public void reusedRatingRowsShowTheirOwnReview() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherEvaluationActivity.class)
                .putExtra("teacher_id", "5f1c0a10-0c01-11e6-8a1b-0a0000000004");
        TeacherEvaluationActivity activity = Robolectric.buildActivity(TeacherEvaluationActivity.class, intent).setup().get();
        ListView students = (ListView) activity.findViewById(R.id.slv_comments);
        TestSupport.waitFor(() -> students.getAdapter().getCount() == 3); // newest first: scores only, then two with a follow-up
        // The row is built fresh for position 2 and then handed back as convertView for positions
        // 1 and 0. Each binding must clear what the previous review put there.
        View row = students.getAdapter().getView(2, null, students);
        assertTrue(TestSupport.texts(row).contains("气息练习很有用。"));
        String reused = TestSupport.texts(students.getAdapter().getView(1, row, students));
        assertTrue(reused, reused.contains("第二次课更有收获。") && !reused.contains("气息练习很有用。"));
        reused = TestSupport.texts(students.getAdapter().getView(0, row, students));
        // Position 0 has scores only, so neither another review's words nor any follow-up may
        // remain in the reused row.
        assertFalse(reused, reused.contains("讲解耐心。") || reused.contains("第二次课更有收获。"));
    }

    @Test
    public void teacherEvaluationsWithADecimalCommaAndAfterRotation() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherEvaluationActivity.class).putExtra("teacher_id", TEACHER_1);
        Locale locale = Locale.getDefault();
        // The German locale formats decimals with a comma; the score must still read 4.8分. finally
        // restores the default locale whatever the outcome.
        Locale.setDefault(Locale.GERMANY);
        ActivityController<TeacherEvaluationActivity> controller;
        try {
            controller = Robolectric.buildActivity(TeacherEvaluationActivity.class, intent).setup();
            TestSupport.waitFor(() -> text(controller.get(), R.id.tv_rate_num).equals("共1个评价"));
            assertEquals("4.8分", text(controller.get(), R.id.tv_score));
        } finally {
            Locale.setDefault(locale);
        }
        // The expert tab is chosen before the recreate. Afterwards exactly two fragments exist,
        // with the first tab visible and the second hidden.
        controller.get().findViewById(R.id.tv_teach_rate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate(); // rotated: the restored tabs are the ones shown and hidden
        java.util.List<Fragment> tabs = controller.get().getSupportFragmentManager().getFragments();
        assertEquals(2, tabs.size());
        assertTrue(tabs.get(0).isVisible() && !tabs.get(1).isVisible());
    }

    /** Each comment is listed once: neither a stop at the list's end while the first page is on its way nor a rebuilt view adds a copy. */
    @Test
    public void teacherEvaluationsAreListedOnce() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherEvaluationActivity.class).putExtra("teacher_id", TEACHER_1);
        // create().start() without resume: the student tab's view exists while its first page is
        // still on its way, so stopAtEnd fires on an empty list.
        ActivityController<TeacherEvaluationActivity> screen = Robolectric.buildActivity(TeacherEvaluationActivity.class, intent).create().start();
        TeacherEvaluationActivity activity = screen.get();
        Fragment students = activity.getSupportFragmentManager().getFragments().get(0);
        stopAtEnd(students, (ListView) students.getView().findViewById(R.id.slv_comments));
        screen.resume().visible();
        // The expert tab is created by the tap; executePendingTransactions builds it at once, so
        // it also hears the stop before its first reply.
        activity.findViewById(R.id.tv_teach_rate).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment professors = activity.getSupportFragmentManager().getFragments().get(1);
        stopAtEnd(professors, (ListView) professors.getView().findViewById(R.id.slv_comments));
        for (Fragment tab : new Fragment[]{students, professors}) {
            // The count is read at least 1.5 s after it first reaches 1, giving any second request
            // time to reply and add a copy.
            long replied = System.currentTimeMillis() + 1500;
            TestSupport.waitFor(() -> ((ListView) tab.getView().findViewById(R.id.slv_comments)).getAdapter().getCount() >= 1 && System.currentTimeMillis() > replied);
            assertEquals(1, ((ListView) tab.getView().findViewById(R.id.slv_comments)).getAdapter().getCount());
            // Detaching and reattaching the tab builds a new view; the list must still hold the
            // one comment rather than a second copy.
            rebuildView(tab);
            assertEquals(1, ((ListView) tab.getView().findViewById(R.id.slv_comments)).getAdapter().getCount());
        }
    }

    /** Cancelling an order of the second page leaves the first page listed. */
    @Test
    public void cancellingAnOrderOfTheSecondPageKeepsTheFirst() throws Exception {
        TestSupport.signIn("13900000411", "secret4");
        // Twelve unpaid orders: the first load lists 10, and loadMore brings each tab to 12, so
        // position 11 lies on the second page.
        for (int i = 0; i < 12; i++) {
            newOrder(1);
        }
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        ListView all = orderTab(activity, 0, 10);
        loadMore(activity, 0, all, 12);
        ListView unpaid = orderTab(activity, 1, 10);
        loadMore(activity, 1, unpaid, 12);
        OrderDetailActivity detail = openDetail(((OrderItem) all.getItemAtPosition(11)).getOrderId());
        detail.findViewById(R.id.tv_order_refund).performClick();
        confirmDialog("确定要取消该订单吗？");
        TestSupport.waitFor(detail::isFinishing);
        // After the cancel, the all and unpaid tabs each hold 11 orders besides the footer, so the
        // first page is still listed in both.
        assertEquals(11, all.getAdapter().getCount() - 1);
        assertEquals(11, unpaid.getAdapter().getCount() - 1);
    }

    /** Messages and ratings: stopping at the list's end again before the next page arrives asks for it once. */
    @Test
    public void messagesAndRatingsAskForEachPageOnce() throws Exception {
        TestSupport.signIn("13900000412", "secret4");
        for (int i = 0; i < 11; i++) {
            call("POST", "/common/v2/comments", "order_id=" + taughtOrder() + "&words=" + enc("评价" + i) + "&demo_score=8&method_score=8&attitude_score=8");
        }
        // 11 ratings; 25 messages: registration, the 2 for everyone, each order created and paid
        Activity[] screens = {Robolectric.buildActivity(MessageActivity.class).setup().get(),
                Robolectric.buildActivity(UserRateActivity.class).setup().get()};
        // Expected totals once the next page has arrived: 15 messages and all 11 ratings. A page
        // asked for twice would list more rows than these.
        int[] listed = {15, 11};
        for (int s = 0; s < 2; s++) {
            Activity screen = screens[s];
            // Waits for the first page of 10 rows, the adapter also counting the footer.
            TestSupport.waitFor(() -> screen.findViewById(R.id.lmlv_more_list) != null
                    && ((ListView) screen.findViewById(R.id.lmlv_more_list)).getAdapter().getCount() - 1 == 10);
            LoadMoreListView list = (LoadMoreListView) screen.findViewById(R.id.lmlv_more_list);
            list.setSelection(list.getCount() - 2); // the user scrolls down to the last row, the footer below it
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom()); // laid out at once, the footer last
            list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // from=10
            list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // and stops there again, the page still on its way
            // The count is read 1.5 s after it first grows, leaving time for a second reply for
            // the same page to land.
            long replied = System.currentTimeMillis() + 1500;
            TestSupport.waitFor(() -> list.getAdapter().getCount() - 1 > 10 && System.currentTimeMillis() > replied);
            assertEquals(listed[s], list.getAdapter().getCount() - 1);
        }
    }

    @Test
    public void orderMessageOpensTheOrder() throws Exception {
        TestSupport.signIn("13900000404", "secret4");
        String order = newOrder(1);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.findViewById(R.id.lmlv_more_list) != null);
        ListView list = (ListView) activity.findViewById(R.id.lmlv_more_list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 1);
        assertTrue(rows(list).contains("订单已创建"));
        // The test clicks the first message of type 订单; the detail screen it starts must receive
        // the order created above.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof MessageInfo && "订单".equals(((MessageInfo) item).getType())) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        Intent next = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order, next.getStringExtra("order_id"));
    }

    @Test
    public void playALessonRecording() throws Exception {
        TestSupport.signIn("13900000405", "secret4");
        // nothing in the app hosts OrderTabFragment: any support-fragment screen does
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its pager can be looked up right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, OrderTabFragment.newInstance()).commitNow();
        ViewPager pager = (ViewPager) host.findViewById(R.id.vp_order);
        assertEquals("课程录音", pager.getAdapter().getPageTitle(1));
        // Measuring the pager makes it create its page fragments. The recordings tab is then found
        // by the pager adapter's tag android:switcher:<pager id>:1.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        Fragment voices = host.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_order + ":1");
        ListView list = (ListView) voices.getView().findViewById(R.id.lv_voice);
        stopAtEnd(voices, list); // its first page still on its way
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        long replied = System.currentTimeMillis() + 1500;
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0 && System.currentTimeMillis() > replied);
        // Two recordings, each listed once, even though the stop at the end came before the first
        // page.
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(rows(list).contains("钢琴课 第1节 录音"));
        list.performItemClick(null, 0, 0);
        Intent play = nextStarted();
        // The click starts the player with the Lesson as voiceItem; its URL must end in .wav.
        Lesson lesson = (Lesson) play.getSerializableExtra("voiceItem");
        assertTrue(lesson.getVideoUrl().endsWith(".wav"));

        // a slow stream, 3 s to prepare: onCreate does not wait for it, it plays once ready
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(lesson.getVideoUrl()), new ShadowMediaPlayer.MediaInfo(62500, 3000));
        ActivityController<VoicePlayActivity> opening = Robolectric.buildActivity(VoicePlayActivity.class, play);
        long start = SystemClock.uptimeMillis();
        opening.create();
        // create must return in under the 3000 ms preparation delay, showing that it does not
        // block on preparing.
        assertTrue(SystemClock.uptimeMillis() - start < 3000);
        VoicePlayActivity player = opening.start().postCreate(null).resume().visible().get();
        assertEquals("音乐播放", text(player, R.id.tv_title_center));
        ImageView button = (ImageView) player.findViewById(R.id.iv_play);
        // Each click swaps the button icon: voice_play after the first click, voice_finish after
        // the second.
        button.performClick();
        assertEquals(R.drawable.voice_play, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(R.drawable.voice_finish, shadowOf(button.getDrawable()).getCreatedFromResId());
        // A rebuilt view of the recordings tab still holds 2 rows, not a second copy.
        rebuildView(voices);
        assertEquals(2, ((ListView) voices.getView().findViewById(R.id.lv_voice)).getAdapter().getCount());
    }

    @Test
    public void recordALessonScreenShowsOnlyItsControls() throws Exception {
        SoundRecordActivity activity = Robolectric.buildActivity(SoundRecordActivity.class).setup().get();
        String before = shown(activity);
        assertTrue(before.contains("上课录音") && before.contains("00:00") && before.contains("录音") && before.contains("完成"));
        // Tapping record and finish must leave every text on screen unchanged, including the 00:00
        // timer.
        activity.findViewById(R.id.ll_record).performClick();
        activity.findViewById(R.id.ll_finish).performClick();
        assertEquals(before, shown(activity));
        // The title bar's left button closes the screen.
        activity.findViewById(R.id.iv_title_left).performClick();
        assertTrue(activity.isFinishing());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void orderDetailActionsFollowTheOrderStatus() throws Exception {
        TestSupport.signIn("13900000406", "secret4");
        OrderDetailActivity unpaid = openDetail(newOrder(1));
        assertEquals("待支付", text(unpaid, R.id.tv_order_detail_status));
        assertEquals("取消订单", text(unpaid, R.id.tv_order_refund));
        assertEquals("立即支付", text(unpaid, R.id.tv_comment));
        assertEquals(View.GONE, unpaid.findViewById(R.id.tv_classinfo_title).getVisibility());
        unpaid.findViewById(R.id.tv_phone).performClick(); // the teacher's extension
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the teacher's extension as a tel: URI; the intent
        // places no call.
        assertEquals("tel:8002", dial.getDataString());

        // Paid but not taught: the refund action is offered and there is no comment button.
        String untaught = newOrder(1);
        ArtexamServer.markPaid(untaught);
        OrderDetailActivity paid = openDetail(untaught);
        assertEquals("申请退款", text(paid, R.id.tv_order_refund));
        assertEquals(View.GONE, paid.findViewById(R.id.tv_comment).getVisibility());

        String done = newOrder(1);
        ArtexamServer.markPaid(done);
        // Marking lesson no=1 of a one-lesson order with status 3 completes the order; the screen
        // then offers 评价 and no refund.
        call("PUT", "/common/v2/users/" + done + "/ordersClass", "status=3&no=1");
        OrderDetailActivity completed = openDetail(done);
        assertEquals("已完成", text(completed, R.id.tv_order_detail_status));
        assertEquals("评价", text(completed, R.id.tv_comment));
        assertEquals(View.GONE, completed.findViewById(R.id.tv_order_refund).getVisibility());

        String cancelled = newOrder(1);
        call("PUT", "/common/v2/users/" + cancelled + "/orders", "status=-1");
        // A cancelled order shows 已取消 and no footer actions at all.
        OrderDetailActivity closed = openDetail(cancelled);
        assertEquals("已取消", text(closed, R.id.tv_order_detail_status));
        assertEquals(View.GONE, closed.findViewById(R.id.ll_order_footer).getVisibility());
    }

    @Test
    public void cancelIsRefusedOnceTheOrderIsPaid() throws Exception {
        TestSupport.signIn("13900000407", "secret4");
        String order = newOrder(1);
        OrderDetailActivity detail = openDetail(order);
        // The order becomes paid after the screen loaded it as unpaid, so the screen still offers
        // the cancel.
        ArtexamServer.markPaid(order);
        detail.findViewById(R.id.tv_order_refund).performClick();
        confirmDialog("确定要取消该订单吗？");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server refuses the cancel; the screen shows the refusal, stays open, and the order
        // keeps status 2.
        assertEquals("由于只有待支付的订单可以取消,取消订单失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertEquals(2, serverOrder(order).getInt("status"));
    }

    @Test
    public void commentNeedsWordsAndClosesAfterItsLastAppend() throws Exception {
        TestSupport.signIn("13900000408", "secret4");
        String order = taughtOrder();
        CommentActivity first = openComment(order);
        // With no words entered, commit only shows a toast and the screen stays open.
        first.findViewById(R.id.tv_commit_rate).performClick();
        assertEquals("请填写评价。", ShadowToast.getTextOfLatestToast());
        assertFalse(first.isFinishing());

        // A comment and then an append are posted directly. After them, opening the comment screen
        // shows that the order's comment is closed and finishes it.
        call("POST", "/common/v2/comments", "order_id=" + order + "&words=" + enc("好") + "&demo_score=8&method_score=8&attitude_score=8");
        call("POST", "/common/v2/comments/" + order + "/append", "words=" + enc("还好"));
        CommentActivity closed = openComment(order);
        TestSupport.waitFor(closed::isFinishing);
        assertEquals("该订单评论已经关闭。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderDetailKeepsWhatTheServerRefuses() throws Exception {
        TestSupport.signIn("13900000409", "secret4");
        String taught = newOrder(2);
        ArtexamServer.markPaid(taught);
        ArtexamServer.markTaught(taught, "1");
        OrderDetailActivity detail = openDetail(taught);
        call("PUT", "/common/v2/users/" + taught + "/classRefund", "partial=false"); // refunded meanwhile
        ListView lessons = (ListView) detail.findViewById(R.id.lv_order_course);
        // The order was refunded after the screen loaded it, so paying the lesson fails. The row
        // still offers 确认课酬.
        lessons.performItemClick(null, 1, 0);
        confirmDialog("确定支付本次课程?");
        TestSupport.waitFor(() -> "支付失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows(lessons).contains("确认课酬"));

        String untaught = newOrder(1);
        ArtexamServer.markPaid(untaught);
        OrderDetailActivity paid = openDetail(untaught);
        call("PUT", "/common/v2/users/" + untaught + "/ordersClass", "status=3&no=1"); // completed meanwhile
        paid.findViewById(R.id.tv_order_refund).performClick();
        confirmDialog("确定申请退款吗?");
        // The refund is refused because the order completed meanwhile; the status text and the
        // footer stay as they were loaded.
        TestSupport.waitFor(() -> "退款失败，请稍后重试！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("课程进行中", text(paid, R.id.tv_order_detail_status));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.ll_order_footer).getVisibility());
    }

    @Test
    public void commentScreenReportsFailuresAndShowsOnlyTheLastPick() throws Exception {
        TestSupport.signIn("13900000410", "secret4");
        String order = taughtOrder();
        CommentActivity comment = openComment(order);
        // The comment is posted behind the screen, so the screen's own submission fails. Its
        // dialog must be gone and the screen must stay open.
        call("POST", "/common/v2/comments", "order_id=" + order + "&words=" + enc("好") + "&demo_score=8&method_score=8&attitude_score=8");
        ((EditText) comment.findViewById(R.id.et_rate_content)).setText("老师很耐心");
        comment.findViewById(R.id.tv_commit_rate).performClick();
        TestSupport.waitFor(() -> "提交评价失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(comment.isFinishing());

        byte[] photo = {1, 2, 3};
        // Two picks in a row, first two photos and then one; ll_add_photo ending with one child
        // shows that the second pick replaced the first.
        for (String[] pick : new String[][]{{"c.jpg", "d.jpg"}, {"e.jpg"}}) {
            comment.findViewById(R.id.iv_add_photo).performClick();
            ArrayList<String> picked = new ArrayList<>();
            for (String name : pick) {
                picked.add(image(name, photo));
            }
            shadowOf(comment).receiveResult(shadowOf(comment).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().putStringArrayListExtra("select_result", picked));
        }
        assertEquals(1, ((ViewGroup) comment.findViewById(R.id.ll_add_photo)).getChildCount());

        OrderDetailActivity detail = openDetail(order); // now commented: the screen must load the comment to append to it
        detail.findViewById(R.id.tv_comment).performClick();
        Intent intent = nextStarted();
        // Without the network the append screen cannot load the comment it needs, so it must
        // finish.
        TestSupport.offline(() -> {
            CommentActivity append = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
            TestSupport.waitFor(append::isFinishing);
            return null;
        });
    }

    @Test
    public void uploadedVideoKeepsItsTypeAndExtension() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lesson.mp4");
        // These bytes are the clip's content, compared byte for byte with what the store serves.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        // A one-element array lets the anonymous callback hand back the key that is checked after
        // waitFor.
        final String[] key = new String[1];
        OssUploader.uploadVideo(clip.getPath(), "video", new SaveCallback() {
            @Override
            public void onSuccess(String objectKey) {
                key[0] = objectKey;
            }

            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {
            }

            @Override
            public void onFailure(String objectKey, OSSException exception) {
                // A failure stores a text starting with "failed ", which fails the "video/" check
                // and shows the key in the message.
                key[0] = "failed " + objectKey;
            }
        });
        TestSupport.waitFor(() -> key[0] != null);
        // The key lies under the "video" folder that was passed in and keeps the .mp4 extension.
        assertTrue(key[0], key[0].startsWith("video/") && key[0].endsWith(".mp4"));
        HttpURLConnection stored = (HttpURLConnection) new URL(OssUploader.accessUrl + "/" + key[0]).openConnection();
        // The store must serve the object with the video/mp4 content type.
        assertEquals("video/mp4", stored.getContentType());
        assertArrayEquals(Files.readAllBytes(clip.toPath()), TestSupport.get(OssUploader.accessUrl + "/" + key[0]));
    }

    @Test
    public void imagePathOfAPickedImageThatIsGone() throws Exception {
        // No image with this id exists in this test, so getImagePath returns null and shows 找不到图片.
        Uri gone = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 987654);
        assertNull(FileUtils.getInstance().getImagePath(RuntimeEnvironment.getApplication(), gone));
        assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void relativeTimeCountsDaysOnTheDevicesClock() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // sinceUtcMidnight is the number of milliseconds since the last UTC midnight.
        long now = System.currentTimeMillis(), sinceUtcMidnight = now % (24 * 60 * 60 * 1000);
        try {
            // the device's midnight falls between a message posted halfway through the UTC day and now
            TimeZone.setDefault(new SimpleTimeZone((int) (sinceUtcMidnight / 4 - sinceUtcMidnight), "device"));
            // SimpleDateFormat uses the default zone set above, so the posted time is written in
            // device time.
            String posted = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(now - sinceUtcMidnight / 2));
            assertEquals("昨天", DateUtil.formatRelativeTime(posted));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the order's detail, taps its 评价 button and starts the comment screen it asks for. */
    private static CommentActivity openComment(String orderId) throws Exception {
        // Asserts that the button reads 评价 before tapping it, so the order must already count as
        // taught.
        OrderDetailActivity detail = openDetail(orderId);
        assertEquals("评价", text(detail, R.id.tv_comment));
        detail.findViewById(R.id.tv_comment).performClick();
        Intent intent = nextStarted();
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    private static OrderDetailActivity openDetail(String orderId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("order_id", orderId);
        // Waits until the lesson list has an adapter, then runs 50 ms of main-looper time so that
        // posted work has run.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.lv_order_course);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        frame();
        return detail;
    }

    private static void confirmDialog(String message) {
        // Fails if no dialog was shown; otherwise checks that the dialog's texts contain message,
        // then taps its confirm button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains(message));
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
    }

    private static Fragment tab(OrderActivity activity, int position) {
        // Pager tabs are found by the pager adapter's tag of pager id and position.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_order + ":" + position);
    }

    /** Shows the order tab and waits until its list holds count orders. */
    private static ListView orderTab(OrderActivity activity, int position, int count) throws Exception {
        // Selecting the tab and idling the looper creates the tab fragment. The count is compared
        // with the adapter count minus the footer row, so count 3 means 4 adapter rows.
        activity.viewPager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = tab(activity, position);
        TestSupport.waitFor(() -> fragment.getView() != null && fragment.getView().findViewById(R.id.lmlv_more_list) != null);
        ListView list = (ListView) fragment.getView().findViewById(R.id.lmlv_more_list);
        TestSupport.waitFor(() -> list.getAdapter().getCount() - 1 == count);
        return list;
    }

    /** The order tab's list reached its end and asks for the next page; waits until it holds count orders. */
    private static void loadMore(OrderActivity activity, int position, ListView list, int count) throws Exception {
        ((LoadMoreListView.OnLoadMoreListener) tab(activity, position)).onLoadMore();
        TestSupport.waitFor(() -> list.getAdapter().getCount() - 1 == count);
    }

    /** The list's scroll listener hears that scrolling stopped (at the end of a list still empty). */
    private static void stopAtEnd(Fragment listener, ListView list) {
        ((AbsListView.OnScrollListener) listener).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Drops the fragment's view and builds it again, as a pager or the back stack does, and gives any request time to reply. */
    private static void rebuildView(Fragment fragment) throws Exception {
        // detach destroys the fragment's view and attach builds a new one; commitNow makes both
        // take effect immediately.
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        // A fixed 1.5 s wait, so a request the new view sends has time to reply and be counted.
        long replied = System.currentTimeMillis() + 1500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > replied);
    }

    private static int rowOf(ListView list, String orderId) {
        // Linear search by order id; the order must be listed, since there is no bound on row.
        int row = 0;
        while (!((OrderItem) list.getItemAtPosition(row)).getOrderId().equals(orderId)) {
            row++;
        }
        return row;
    }

    private static OrderItem only(ListView list) {
        // The first row's order; callers first wait until the tab holds exactly one order.
        return (OrderItem) list.getItemAtPosition(0);
    }

    /** The texts of every row the list's adapter shows. */
    private static String rows(ListView list) {
        // Each position is bound with a null convertView, so every row, the footer included, is
        // built fresh from its own item.
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(TestSupport.texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    private static void frame() {
        // Runs 50 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static String shown(Activity activity) {
        // Lets posted work run first, then gathers every text in the window.
        frame();
        return TestSupport.texts(activity.getWindow().getDecorView());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted() {
        // Takes the next intent the application started and removes it from the queue; fails if
        // nothing was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static String uid() {
        // The signed-in token serves as the user id in paths and as student_id.
        return ArtexamApplication.getInstance().token;
    }

    private static String enc(String s) throws Exception {
        // Form values are URL-encoded as UTF-8, as the Chinese text requires.
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Places an order for lessons with teacher 2, as the purchase screen posts it. */
    private static String newOrder(int quantity) throws Exception {
        // The price is 25000 per lesson and pay_amount is 25000 × quantity, so quantity 2 posts
        // 50000. The order id comes from the reply's data.
        String form = "teach_type=" + enc("学生上门") + "&teacher_id=" + TEACHER_2 + "&student_id=" + uid()
                + "&subject_name=" + enc("西洋乐器") + "&class_name=" + enc("小提琴") + "&teach_address=" + enc("北京")
                + "&quantity=" + quantity + "&class_min=45&class_price=25000&pay_amount=" + (25000 * quantity);
        return data(call("POST", "/common/v2/users/" + uid() + "/orders", form)).getString("order_id");
    }

    /** A paid order of two lessons whose first lesson was taught and confirmed. */
    private static String taughtOrder() throws Exception {
        // Two lessons: marked paid, then lesson no=1 set to status 3, so one lesson remains to be
        // taught.
        String order = newOrder(2);
        ArtexamServer.markPaid(order);
        call("PUT", "/common/v2/users/" + order + "/ordersClass", "status=3&no=1");
        return order;
    }

    private static JSONObject serverOrder(String orderId) throws Exception {
        // The order as the server stores it, for checking status and class_detail.
        return data(call("GET", "/common/v2/users/" + uid() + "/orders/" + orderId, null));
    }

    private static int lessonStatus(String orderId, int index) throws Exception {
        // Lessons are keyed no_<index> under class_detail; for example, index 0 reads no_0.status.
        return serverOrder(orderId).getJSONObject("class_detail").getJSONObject("no_" + index).getInt("status");
    }

    private static JSONObject serverComment(String orderId) throws Exception {
        // The stored comment, with scores and a comments array of the first words and each append.
        return data(call("GET", "/common/v2/comments/" + orderId, null));
    }

    private static JSONObject data(String reply) throws Exception {
        // A reply code other than 0 fails the test, with the whole reply as the message.
        JSONObject json = new JSONObject(reply);
        assertEquals(reply, 0, json.getInt("code"));
        return json.getJSONObject("data");
    }

    private static String image(String name, byte[] bytes) throws Exception {
        // Writes the bytes into the app's cache dir and returns the absolute path the picker would
        // return.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        return file.getAbsolutePath();
    }

    private static byte[] fetch(String url) throws Exception {
        // Fetches a full URL, such as a stored photo, outside the test server's base path.
        return fetchAll((HttpURLConnection) new URL(url).openConnection());
    }

    private static String call(String method, String path, String form) throws Exception {
        // The base URL comes from TestSupport.server(). A non-null form is sent as a UTF-8 body;
        // GETs pass null.
        HttpURLConnection c = (HttpURLConnection) new URL(TestSupport.server() + path).openConnection();
        c.setRequestMethod(method);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(fetchAll(c), StandardCharsets.UTF_8);
    }

    private static byte[] fetchAll(HttpURLConnection c) throws Exception {
        // An HTTP error status makes getInputStream throw, so such a reply fails the calling test
        // instead of being returned.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; the 4096-byte buffer
            // is reused for each chunk.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}

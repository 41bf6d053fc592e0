/*
 * Robolectric tests that drive MainActivity and the screens it opens against the server that
 * TestSupport.server() provides, checking what the screens show and which activities they start.
 * Each test that calls home() leaves its controller in main, and closeHome() first waits for the
 * app's HTTP thread pool to go idle and runs the main looper, then destroys the screen, so the
 * singleton tab fragments do not carry into the next test. Replies come in on worker threads, so
 * the tests poll conditions through TestSupport.waitFor instead of asserting at once. Started
 * activities are read with next(), which takes the next started intent and checks its target
 * class; popups are read with popup() and popupList().
 */
package com.norleren.artexam;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norleren.artexam.activitys.MainActivity;
import com.norleren.artexam.activitys.MusicBankActivity;
import com.norleren.artexam.activitys.SearchActivity;
import com.norleren.artexam.activitys.SubjecTeacherActivity;
import com.norleren.artexam.activitys.SubjectSortActivity;
import com.norleren.artexam.activitys.TeacherDetailActivity;
import com.norleren.artexam.activitys.WebActivity;
import com.norleren.artexam.adapter.BannerAdapter;
import com.norleren.artexam.fragment.MainFragment;
import com.norleren.artexam.fragment.SearchTeacherFragment;
import com.norleren.artexam.fragment.TeacherFragment;
import com.norleren.artexam.fragment.TeacherListFragment;
import com.norleren.artexam.model.NameHolder;
import com.norleren.artexam.views.AutoTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home and discovery. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Teacher id expected on the TeacherDetailActivity intent when the first row of the
     * recommended list or of the piano teacher list is opened.
     */
    private static final String T1 = "5f1c0a10-0c01-11e6-8a1b-0a0000000001";

    /**
     * Runs once for the class, so every test shares one server; later calls to
     * TestSupport.server() supply the base that expected URLs are built on.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Before
    public void beforeEach() {
        TestSupport.beforeEach();
    }

    /**
     * Controller of the activity built by the last home() call. It stays null in tests that never
     * call home(), and closeHome then skips the teardown; when a test builds a second screen, only
     * that one is left for closeHome to destroy.
     */
    private ActivityController<MainActivity> main;

    /** MainActivity is singleTask and its tab fragments are singletons: close it after each test, once the replies its screens asked for are handled. */
    @After
    public void closeHome() throws Exception {
        // Waiting first means a reply still in flight is handled while the screen is alive, rather
        // than landing after it is destroyed or during the next test.
        repliesHandled();
        if (main != null) {
            // Walks back through the lifecycle in the order a device would, ending with destroy.
            main.pause().stop().destroy();
        }
    }

    /**
     * Waits until the app's client has no request in flight, seen twice in a row (a request just handed to an idle
     * worker is not active yet), then handles the replies on the main looper.
     */
    private static void repliesHandled() throws Exception {
        // getActiveCount and getQueue belong to ThreadPoolExecutor, hence the cast; a client built
        // on another executor type would fail here with a ClassCastException.
        java.util.concurrent.ThreadPoolExecutor requests = (java.util.concurrent.ThreadPoolExecutor) com.norleren.artexam.api.HttpUtils.getInstance().getClient().getThreadPool();
        // A one-element array because a lambda may only capture effectively final locals, yet the
        // counter has to change between polls.
        int[] idleChecks = {0};
        // Trace: idle pool gives 1 (false), idle again gives 2 (true); any poll with an active
        // worker or a queued task resets the count to 0, so two idle polls in a row are needed.
        TestSupport.waitFor(() -> (requests.getActiveCount() == 0 && requests.getQueue().isEmpty() ? ++idleChecks[0] : (idleChecks[0] = 0)) == 2);
        // Runs every task already posted to the main looper, so the callbacks queued by the
        // finished requests run before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through create, start and resume; keeping the controller lets
     * closeHome and the tests drive the rest of its lifecycle.
     */
    private MainActivity home() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /**
     * Returns the first child fragment of the home page that has the given type; the
     * AssertionError names the missing type so a failing test says which page was absent.
     */
    private static <T extends Fragment> T child(Class<T> type) {
        for (Fragment f : MainFragment.getInstance().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * getNextStartedActivity consumes the intent, so two calls in a row return successive starts;
     * if nothing was started, the result is null and the next line fails with a
     * NullPointerException.
     */
    private static Intent next(android.app.Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String tickerText(View root) {
        // Robolectric's ViewAnimator shadow keeps its own displayed index, so the TextSwitcher writes
        // every new line into its second child.
        return ((TextView) ((ViewGroup) root.findViewById(R.id.tv_music_news)).getChildAt(1)).getText().toString();
    }

    @Test
    public void homeShowsBannersAndNewsTicker() throws Exception {
        MainActivity activity = home();
        View root = MainFragment.getInstance().getView();
        ViewPager banners = (ViewPager) root.findViewById(R.id.vp_banner);
        // The pager gets its adapter only once the banner reply is in, so this wait marks when the
        // dots can be counted.
        TestSupport.waitFor(() -> banners.getAdapter() != null);
        assertEquals(3, ((ViewGroup) root.findViewById(R.id.ll_points)).getChildCount());
        banners.getChildAt(0).performClick();
        String bannerUrl = next(activity, WebActivity.class).getStringExtra("url");
        assertTrue(bannerUrl, bannerUrl.matches(TestSupport.server() + "/pages/banner[123]"));

        java.util.List<String> news = java.util.Arrays.asList("2016年九大音乐学院招生简章陆续发布", "艺考报名时间汇总", "声乐考生备考注意事项");
        // Each poll moves the looper clock on by 2 s, so the ticker flips once per poll until one
        // of the three expected lines shows.
        TestSupport.waitFor(() -> { // the ticker turns every 2 s; it shows the news once their reply arrived
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            return news.contains(tickerText(root));
        });
        String shown = tickerText(root);
        root.findViewById(R.id.ll_music_news).performClick(); // opens the line shown
        // The page number is the shown line's index plus one: if the ticker shows the second
        // entry, index 1, the expected URL ends in /pages/news2.
        assertEquals(TestSupport.server() + "/pages/news" + (news.indexOf(shown) + 1),
                next(activity, WebActivity.class).getStringExtra("url"));
        AutoTextView ticker = (AutoTextView) root.findViewById(R.id.tv_music_news);
        ticker.setDuration(200); // a faster flip
        // setDuration has to reach the in-animation, which is what the ticker plays on each flip.
        assertEquals(200, ticker.getInAnimation().getDuration());

        // An empty adapter gives the pager no pages, so after 2 s it still has no children; adding
        // one banner must make a page appear, which checks that addBanners refreshes the pager.
        BannerAdapter later = new BannerAdapter(activity, new java.util.ArrayList<NameHolder>()); // banners still to come
        banners.setAdapter(later);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, banners.getChildCount());
        later.addBanners(java.util.Collections.singletonList(new NameHolder(TestSupport.server() + "/img/banner1.png")));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(banners.getChildCount() > 0);
    }

    @Test
    public void helpMeFindOpensNoLoginPageWithShare() throws Exception {
        // Signing in first sets the token that the no-login URL must carry as user_id.
        TestSupport.signIn("13900000200", "secret1");
        MainActivity activity = home();
        MainFragment.getInstance().getView().findViewById(R.id.iv_help_me_find).performClick();
        Intent intent = next(activity, WebActivity.class);
        String token = ArtexamApplication.getInstance().token;
        assertEquals(TestSupport.server() + "/no_login?user_id=" + token + "&source=YIKAO_ANDROID", intent.getStringExtra("url"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The WebView must load the exact URL handed over in the intent extra.
        assertEquals(intent.getStringExtra("url"), shadowOf((android.webkit.WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
        View share = web.findViewById(R.id.iv_title_right);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // The share button is shown for this page, and pressing it must leave the screen open.
        assertFalse(web.isFinishing());
    }

    @Test
    public void mastersListOpensMasterPage() throws Exception {
        MainActivity activity = home();
        TeacherFragment masters = child(TeacherFragment.class);
        ListView list = (ListView) masters.getView().findViewById(R.id.lv_teachers);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        // The list text runs name, title, next name, which checks both the order of masters and
        // that each row carries its title.
        assertTrue(TestSupport.texts(list).startsWith("郎朗\n国际著名钢琴家\n吕思清\n"));
        shadowOf(list).performItemClick(1);
        // The row at position 1 opens the second master's page.
        assertEquals(TestSupport.server() + "/pages/master2", next(activity, WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void recommendedTeachersOpenTeacherDetail() throws Exception {
        MainActivity activity = home();
        ViewPager pager = (ViewPager) MainFragment.getInstance().getView().findViewById(R.id.id_stickynavlayout_viewpager);
        // Page 1 of the sticky pager holds the recommended teachers.
        pager.setCurrentItem(1);
        ListView list = (ListView) child(TeacherListFragment.class).getView().findViewById(R.id.lv_teachers);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("王雅琴 李明远 张浩", names(list));
        // After the refresh, the list must hold the same three names rather than a doubled list.
        MainFragment.getInstance().onRefresh(); // pull to refresh reloads both pages
        // A wall-clock deadline of 1.5 s keeps the wait going past the first refill, so a second
        // reply would have time to add rows and fail the next assertion.
        long replied = System.currentTimeMillis() + 1500; // the list is filled again, and a second reply had time to land
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0 && System.currentTimeMillis() > replied);
        assertEquals("王雅琴 李明远 张浩", names(list));
        shadowOf(list).performItemClick(0);
        assertEquals(T1, next(activity, TeacherDetailActivity.class).getStringExtra("teacher_id"));
    }

    /** Both home pages keep one copy of their teachers when their views are rebuilt; pull to refresh loads the masters again. */
    @Test
    public void homePagesKeepTheirTeachersWhenRebuilt() throws Exception {
        home();
        android.support.v4.app.FragmentManager pages = MainFragment.getInstance().getChildFragmentManager();
        // The loop variable is effectively final per pass, which lets the wait lambdas capture
        // each page.
        for (Fragment page : new Fragment[]{child(TeacherFragment.class), child(TeacherListFragment.class)}) {
            TestSupport.waitFor(() -> ((ListView) page.getView().findViewById(R.id.lv_teachers)).getAdapter().getCount() > 0);
            int shown = ((ListView) page.getView().findViewById(R.id.lv_teachers)).getAdapter().getCount();
            // Detaching and attaching destroys and rebuilds the page's view while the fragment
            // itself survives.
            pages.beginTransaction().detach(page).commitNow(); // as a pager does with a page it drops and shows again
            pages.beginTransaction().attach(page).commitNow();
            long replied = System.currentTimeMillis() + 1500;
            // Waits for at least the old count and 1.5 s more, so an extra load would show as more
            // rows than before.
            TestSupport.waitFor(() -> ((ListView) page.getView().findViewById(R.id.lv_teachers)).getAdapter().getCount() >= shown && System.currentTimeMillis() > replied);
            assertEquals(shown, ((ListView) page.getView().findViewById(R.id.lv_teachers)).getAdapter().getCount());
        }
        TeacherFragment masters = child(TeacherFragment.class);
        // Count of masters before the refresh; after it, exactly this many must be listed.
        int shown = masters.getView().<ListView>findViewById(R.id.lv_teachers).getAdapter().getCount();
        MainFragment.getInstance().onRefresh();
        long replied = System.currentTimeMillis() + 1500;
        TestSupport.waitFor(() -> masters.getView().<ListView>findViewById(R.id.lv_teachers).getAdapter().getCount() >= shown && System.currentTimeMillis() > replied);
        assertEquals(shown, masters.getView().<ListView>findViewById(R.id.lv_teachers).getAdapter().getCount());
    }

    /** A closed main screen lets its tab pages go: the next one gets new pages. */
    @Test
    public void mainTabsGoWithTheirScreen() throws Exception {
        MainActivity first = home();
        ((RadioGroup) first.findViewById(R.id.rg_main_tabs)).check(R.id.rb_teacher);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        MainFragment oldHome = MainFragment.getInstance();
        SearchTeacherFragment oldSearch = SearchTeacherFragment.getInstance();
        main.pause().stop().destroy();
        MainActivity second = home();
        ((RadioGroup) second.findViewById(R.id.rg_main_tabs)).check(R.id.rb_teacher);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Both singletons must be new objects after the old screen was destroyed.
        assertTrue(MainFragment.getInstance() != oldHome && SearchTeacherFragment.getInstance() != oldSearch);
        // The old home page is detached from any activity, while the new search page belongs to
        // the second screen.
        assertTrue(oldHome.getActivity() == null && SearchTeacherFragment.getInstance().getActivity() == second);
        // recreate() rebuilds the activity as a rotation would; the fragment manager must then
        // hold just the two restored tabs, in this order.
        main.recreate(); // rotated: the tabs are not added on top of the restored ones
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(MainFragment.getInstance(), SearchTeacherFragment.getInstance()),
                main.get().getSupportFragmentManager().getFragments());
    }

    @Test
    public void subjectGridOpensSubjectTeachers() throws Exception {
        MainActivity activity = home();
        // The title bar's right button opens the subject sort screen.
        MainFragment.getInstance().getView().findViewById(R.id.iv_title_right).performClick();
        SubjectSortActivity sort = Robolectric.buildActivity(SubjectSortActivity.class, next(activity, SubjectSortActivity.class)).setup().get();
        // The grid lives in the first fragment of the sort screen.
        GridView grid = (GridView) sort.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.gv_subject);
        TestSupport.waitFor(() -> grid.getChildCount() > 0);
        // texts() joins each text with a newline, so this checks the three subjects in order.
        assertEquals("钢琴\n小提琴\n长笛\n", TestSupport.texts(grid));
        grid.getChildAt(0).performClick();
        SubjecTeacherActivity teachers = Robolectric.buildActivity(SubjecTeacherActivity.class, next(sort, SubjecTeacherActivity.class)).setup().get();
        // The title joins the chosen subject's name with a fixed suffix.
        assertEquals("钢琴老师列表", ((TextView) teachers.findViewById(R.id.tv_title_center)).getText().toString());
        TestSupport.waitFor(() -> teachers.findViewById(R.id.lmlv_more_list) != null
                && ((ListView) teachers.findViewById(R.id.lmlv_more_list)).getAdapter().getCount() > 0);
        ListView list = (ListView) teachers.findViewById(R.id.lmlv_more_list);
        assertTrue(TestSupport.texts(list), TestSupport.texts(list).contains("王雅琴"));
        shadowOf(list).performItemClick(0);
        assertEquals(T1, next(teachers, TeacherDetailActivity.class).getStringExtra("teacher_id"));
    }

    /**
     * Opens the teacher tab and waits until its list has loaded; the adapter count includes the
     * list's footer view, so more than 1 means at least one teacher row.
     */
    private ListView teacherTab(MainActivity activity) throws Exception {
        ((RadioGroup) activity.findViewById(R.id.rg_main_tabs)).check(R.id.rb_teacher);
        TestSupport.waitFor(() -> SearchTeacherFragment.getInstance().getView() != null
                && activity.findViewById(R.id.lmlv_more_list) != null
                && ((ListView) activity.findViewById(R.id.lmlv_more_list)).getAdapter().getCount() > 1);
        return (ListView) activity.findViewById(R.id.lmlv_more_list);
    }

    private static View popup() {
        // The latest popup window shown anywhere in the application; it must still be showing, so
        // a dismissed popup fails here.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** The list in the popup just opened, once the server's entries fill it (they load beside the teacher list). */
    private static ListView popupList(int id) throws Exception {
        ListView list = (ListView) popup().findViewById(id);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Joins the real names of the teacher rows with spaces, skipping the footer views at the end,
     * which are not RecomTeacher items. An empty list gives "", and "".split(" ") has length 1, so
     * the page-size checks never count an empty list as 0.
     */
    private static String names(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            out.append(((com.norleren.artexam.model.RecomTeacher) list.getAdapter().getItem(i)).getRealName()).append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void searchTeachersWithConditions() throws Exception {
        MainActivity activity = home();
        ListView list = teacherTab(activity);
        // Before any filter, the list starts with these six teachers in this order.
        assertTrue(names(list), names(list).startsWith("王雅琴 李明远 陈思雨 张浩 刘芳 赵磊 "));
        activity.findViewById(R.id.ll_condition).performClick();
        View conditions = popup();
        conditions.findViewById(R.id.rb_sex_woman).performClick();
        conditions.findViewById(R.id.rb_price_100).performClick();
        conditions.findViewById(R.id.tv_confirm).performClick();
        // Women only in the 100 band leaves three teachers; the row at position 1 is the second of
        // them, whose id ends in 3.
        TestSupport.waitFor(() -> names(list).equals("王雅琴 陈思雨 刘芳"));
        shadowOf(list).performItemClick(1);
        assertEquals("5f1c0a10-0c01-11e6-8a1b-0a0000000003", next(activity, TeacherDetailActivity.class).getStringExtra("teacher_id"));

        activity.findViewById(R.id.ll_condition).performClick();
        popup().findViewById(R.id.rb_sex_nolimit).performClick();
        // Each popup() call fetches the latest popup, the one just opened, rather than reusing the
        // earlier view.
        popup().findViewById(R.id.rb_price_200).performClick(); // 200-400 yuan: 张浩 starts at 350
        popup().findViewById(R.id.tv_confirm).performClick();
        TestSupport.waitFor(() -> names(list).equals("王雅琴 李明远 张浩"));
    }

    private static void drag(View v, float fromY, float toY) {
        // The 2 s idle lets the scroll settle and runs what the drag posted, including any page
        // request it made.
        dragAndLift(v, fromY, toY);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** A drag that ends with the finger lifted, the replies it asked for not yet handled. */
    private static void dragAndLift(View v, float fromY, float toY) {
        // All events share down time t, so the view treats them as one gesture.
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            // Ten moves, each after 16 ms of looper time, step evenly from fromY to toY; with
            // fromY 790 and toY 10, move 5 is at 790 + (10 - 790) * 5 / 10 = 400.
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        // The finger holds still for 500 ms before lifting, so the lift comes after a pause rather
        // than in the middle of the motion.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, toY, 0));
    }

    /** views.LoadMoreListView in the 找老师 tab asks for the next page at the list's end. */
    @Test
    public void teacherListLoadsNextPageAtItsEnd() throws Exception {
        MainActivity activity = home();
        ListView list = teacherTab(activity);
        activity.findViewById(R.id.tv_citys).performClick();
        // Item 0 of the city list is the nationwide choice.
        shadowOf(popupList(R.id.lv_citys)).performItemClick(0); // 全国: pages of 10
        TestSupport.waitFor(() -> names(list).split(" ").length == 10);
        View footer = shadowOf(list).getFooterViews().get(0);
        // A negative top padding keeps the load-more footer hidden while nothing is loading.
        assertTrue(footer.getPaddingTop() < 0);

        // At most ten drags, stopping once the last row is visible or the list has grown beyond
        // its first page.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1 && names(list).split(" ").length == 10; i++) {
            drag(list, list.getHeight() - 10, 10); // the user scrolls down to the end
        }
        TestSupport.waitFor(() -> names(list).split(" ").length == 12); // the second page: from=10
        // Handling any further reply now keeps it from changing the list after the next
        // assertions.
        repliesHandled(); // a drag that went on to the new end may have asked for from=12 already
        assertTrue(names(list).endsWith("何静 许诺"));
        assertTrue("loading completed: footer hidden", footer.getPaddingTop() < 0);

        // Clearing old toasts lets the loop below stop at the first toast that the end of the list
        // raises.
        ShadowToast.reset();
        for (int i = 0; i < 10 && ShadowToast.getTextOfLatestToast() == null; i++) {
            drag(list, list.getHeight() - 10, 10); // loading was completed, so the end asks again: from=12
        }
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有更多老师了！", ShadowToast.getTextOfLatestToast());
        // The toast comes from an empty page, so the list keeps all 12 teachers.
        assertEquals(12, names(list).split(" ").length);
    }

    /** Stopping at the end again before the next page arrives asks for it only once. */
    @Test
    public void teacherListAsksForEachPageOnce() throws Exception {
        MainActivity activity = home();
        ListView list = teacherTab(activity);
        activity.findViewById(R.id.tv_citys).performClick();
        shadowOf(popupList(R.id.lv_citys)).performItemClick(0); // 全国: 12 teachers, pages of 10
        TestSupport.waitFor(() -> names(list).split(" ").length == 10);
        reachEndTwiceAndCountTwelve(list);
    }

    /** The subject teacher list asks for each page once too; a subject without an id lists all 12 teachers (no subject has more than 10). */
    @Test
    public void subjectTeachersAskForEachPageOnce() throws Exception {
        SubjecTeacherActivity teachers = Robolectric.buildActivity(SubjecTeacherActivity.class,
                new Intent().putExtra("info", new com.norleren.artexam.model.StringTriple())).setup().get();
        TestSupport.waitFor(() -> teachers.findViewById(R.id.lmlv_more_list) != null
                && names((ListView) teachers.findViewById(R.id.lmlv_more_list)).split(" ").length == 10);
        ListView list = (ListView) teachers.findViewById(R.id.lmlv_more_list);
        reachEndTwiceAndCountTwelve(list);
    }

    /** Scrolls a list of 10 of 12 teachers to its end, stops there again while the next page is on its way, and expects each teacher once. */
    private void reachEndTwiceAndCountTwelve(ListView list) throws Exception {
        // dragAndLift does not run the 2 s idle that drag does, so the page request made at the
        // end may still be unanswered.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            dragAndLift(list, list.getHeight() - 10, 10); // the user scrolls down to the end: from=10
        }
        ((com.norleren.artexam.views.LoadMoreListView) list).onScrollStateChanged(list,
                android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // and stops there again, the page still on its way
        long replied = System.currentTimeMillis() + 1500;
        // The 1.5 s deadline lets a second request answer too; it would add rows beyond 12 and
        // fail the check.
        TestSupport.waitFor(() -> names(list).split(" ").length >= 12 && System.currentTimeMillis() > replied);
        assertEquals(12, names(list).split(" ").length);
    }

    private static void sortBy(MainActivity activity, int option) {
        // Opens the sort popup and picks the given option in it.
        activity.findViewById(R.id.ll_teacher_sort).performClick();
        popup().findViewById(option).performClick();
    }

    /** City (全国 omitted, others sent), distance sort from the location, subject, price bands in cents, empty state. */
    @Test
    public void searchFilterRules() throws Exception {
        // The location the distance sort is measured from; finally clears it so no other test sees
        // it.
        System.setProperty("artexam.location", "39.9,116.4");
        try {
            MainActivity activity = home();
            ListView list = teacherTab(activity);
            TextView city = (TextView) activity.findViewById(R.id.tv_citys);
            // Reads the bar's background color; the cast fails if the bar is not plain color, and
            // the city text must differ from it to be readable.
            int bar = ((ColorDrawable) ((View) city.getParent()).getBackground()).getColor();
            assertTrue(city.getCurrentTextColor() != bar);
            city.performClick();
            ListView cities = popupList(R.id.lv_citys);
            // Item 0 is the nationwide choice, so the first real city sits at position 1.
            assertEquals("北京", cities.getAdapter().getItem(1));
            shadowOf(cities).performItemClick(1);
            TestSupport.waitFor(() -> names(list).equals("王雅琴 陈思雨 赵磊"));
            assertTrue("the chosen city reads on the bar", city.getCurrentTextColor() != bar);

            sortBy(activity, R.id.tv_min_price);
            TestSupport.waitFor(() -> names(list).equals("陈思雨 赵磊 王雅琴"));
            // Sorting by teaching age replaces the price order rather than adding to it.
            sortBy(activity, R.id.tv_teach_age); // longest first: the price order is dropped
            TestSupport.waitFor(() -> names(list).equals("王雅琴 陈思雨 赵磊"));
            sortBy(activity, R.id.tv_mydistance);
            TestSupport.waitFor(() -> names(list).equals("王雅琴 赵磊 陈思雨"));
            // Distance sort also shows each teacher's distance in the rows.
            assertTrue(TestSupport.texts(list), TestSupport.texts(list).contains("3.44km"));
            sortBy(activity, R.id.tv_condition_smart); // smart sort drops the distance sort
            TestSupport.waitFor(() -> names(list).equals("王雅琴 陈思雨 赵磊"));
            sortBy(activity, R.id.tv_mydistance);
            TestSupport.waitFor(() -> names(list).equals("王雅琴 赵磊 陈思雨"));

            activity.findViewById(R.id.ll_music_sort).performClick(); // 西洋乐器 / 钢琴: subject=101, city and sort kept
            // Subject item 1 picks the instrument group, then course item 1 picks the course
            // within it.
            shadowOf(popupList(R.id.lv_subject)).performItemClick(1);
            shadowOf((ListView) popup().findViewById(R.id.lv_course)).performItemClick(1);
            TestSupport.waitFor(() -> names(list).equals("王雅琴 赵磊"));
            assertEquals("钢琴", ((TextView) activity.findViewById(R.id.tv_music_sort)).getText().toString());

            activity.findViewById(R.id.ll_condition).performClick();
            popup().findViewById(R.id.rb_price_800).performClick(); // 800 and up: price_start=80000, no end
            popup().findViewById(R.id.tv_confirm).performClick();
            // No teacher matches, so the search area shows the empty-state text instead of rows.
            TestSupport.waitFor(() -> TestSupport.texts(activity.findViewById(R.id.fl_search_content)).contains("没有符合条件的老师！"));
        } finally {
            System.clearProperty("artexam.location");
        }
    }

    @Test
    public void keywordSearchFindsTeachers() throws Exception {
        MainActivity activity = home();
        teacherTab(activity);
        activity.findViewById(R.id.et_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next(activity, SearchActivity.class)).setup().get();
        // Searching with an empty box only raises a toast.
        search.findViewById(R.id.iv_search).performClick();
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_content)).setText(" 古筝 ");
        search.findViewById(R.id.iv_search).performClick();
        ListView results = (ListView) search.findViewById(R.id.lv_teachers);
        TestSupport.waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        assertEquals("陈思雨", names(results));
        shadowOf(results).performItemClick(0);
        assertEquals("5f1c0a10-0c01-11e6-8a1b-0a0000000003", next(search, TeacherDetailActivity.class).getStringExtra("teacher_id"));
    }

    /** A plain page has no share button; 报名 pages neither; htmlBackToApp closes the screen. */
    @Test
    public void webPageShareRulesAndBackToApp() throws Exception {
        String url = TestSupport.server() + "/pages/news1";
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // startWebPage takes the URL and the title, and the web screen shows both.
        WebActivity.startWebPage(caller, url, "资讯");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, next(caller, WebActivity.class)).setup().get();
        android.webkit.WebView page = (android.webkit.WebView) web.findViewById(R.id.web);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals("资讯", ((TextView) web.findViewById(R.id.tv_title_center)).getText().toString());
        // the page's script reaches the bridge: a WebView exposes only annotated methods
        Object bridge = shadowOf(page).getJavascriptInterface("JsInterface");
        assertTrue(bridge.getClass().getMethod("wave2").isAnnotationPresent(android.webkit.JavascriptInterface.class));
        assertEquals(View.INVISIBLE, web.findViewById(R.id.iv_title_right).getVisibility());

        // A page opened with a type still has no share button.
        WebActivity.startWebPageWithType(caller, url, "", "艺考报名");
        WebActivity signUp = Robolectric.buildActivity(WebActivity.class, next(caller, WebActivity.class)).setup().get();
        assertEquals(View.INVISIBLE, signUp.findViewById(R.id.iv_title_right).getVisibility());

        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        // Returning true means the screen loads the link itself, in the same WebView, and stays
        // open.
        assertTrue(client.shouldOverrideUrlLoading(page, TestSupport.server() + "/pages/news2"));
        assertFalse(web.isFinishing());
        assertEquals(TestSupport.server() + "/pages/news2", shadowOf(page).getLastLoadedUrl());
        // A URL containing htmlBackToApp finishes the web screen instead of loading it.
        client.shouldOverrideUrlLoading(page, "http://app.example/htmlBackToApp");
        assertTrue(web.isFinishing());
    }

    /** Nothing opens the music library; started directly it shows static banners and tabs. */
    @Test
    public void musicLibraryShowsStaticScreen() throws Exception {
        // Built directly, with no intent from another screen.
        ActivityController<MusicBankActivity> screen = Robolectric.buildActivity(MusicBankActivity.class).setup();
        MusicBankActivity bank = screen.get();
        String shown = TestSupport.texts(bank.getWindow().getDecorView());
        // The screen's texts open with its title, hold the four tab labels in order and close with
        // the two contact buttons.
        assertTrue(shown, shown.startsWith("乐库\n") && shown.contains("概况\n课程\n老师\n动态\n") && shown.endsWith("电话咨询\n在线咨询\n"));
        assertEquals(3, ((ViewGroup) bank.findViewById(R.id.ll_points)).getChildCount());
        ViewPager content = (ViewPager) bank.findViewById(R.id.id_stickynavlayout_viewpager);
        // The outline row holds five images and one spacer.
        assertEquals(6, ((ViewGroup) bank.findViewById(R.id.ll_outline)).getChildCount()); // five images and a spacer
        ((ViewGroup) bank.findViewById(R.id.id_stickynavlayout_indicator)).getChildAt(2).performClick();
        assertEquals(2, content.getCurrentItem());
        // the banners turn every 2 s, also after the user left the screen and came back
        ViewPager banners = (ViewPager) bank.findViewById(R.id.vp_banner);
        // Goes through stop and restart, as when the user leaves and comes back, before the banner
        // turn is checked.
        screen.pause().stop().restart().start().resume();
        int shownBanner = banners.getCurrentItem();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // After 2 s, the banner pager has moved on by exactly one page.
        assertEquals(shownBanner + 1, banners.getCurrentItem());
        bank.findViewById(R.id.tv_call).performClick(); // not wired
        // The call button starts no activity.
        assertEquals(null, shadowOf(bank).getNextStartedActivity());
        bank.findViewById(R.id.iv_title_left).performClick();
        // The title bar's left button closes the screen.
        assertTrue(bank.isFinishing());
    }
}

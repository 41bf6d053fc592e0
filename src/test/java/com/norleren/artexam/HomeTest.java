package com.norleren.artexam;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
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
import com.norleren.artexam.fragment.MainFragment;
import com.norleren.artexam.fragment.SearchTeacherFragment;
import com.norleren.artexam.fragment.TeacherFragment;
import com.norleren.artexam.fragment.TeacherListFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7-J13, J36, J40: home and discovery. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private static final String T1 = "5f1c0a10-0c01-11e6-8a1b-0a0000000001";

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    private ActivityController<MainActivity> main;

    /** MainActivity is singleTask and its tab fragments are singletons: close it after each test. */
    @After
    public void closeHome() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    private MainActivity home() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    private static <T extends Fragment> T child(Class<T> type) {
        for (Fragment f : MainFragment.getInstance().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static Intent next(android.app.Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String tickerText(View root) {
        ViewGroup ticker = (ViewGroup) root.findViewById(R.id.tv_music_news);
        // Robolectric's ViewAnimator shadow keeps its own displayed index, so the TextSwitcher writes
        // every new line into its second child; read both.
        return ((TextView) ticker.getChildAt(0)).getText() + "|" + ((TextView) ticker.getChildAt(1)).getText();
    }

    @Test
    public void homeShowsBannersAndNewsTicker() throws Exception {
        MainActivity activity = home();
        View root = MainFragment.getInstance().getView();
        ViewPager banners = (ViewPager) root.findViewById(R.id.vp_banner);
        TestSupport.waitFor(() -> banners.getAdapter() != null);
        assertEquals(3, ((ViewGroup) root.findViewById(R.id.ll_points)).getChildCount());
        banners.getChildAt(0).performClick();
        String bannerUrl = next(activity, WebActivity.class).getStringExtra("url");
        assertTrue(bannerUrl, bannerUrl.matches(TestSupport.server() + "/pages/banner[123]"));

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // the ticker turns every 2 s
        String shown = tickerText(root);
        assertTrue(shown, shown.contains("艺考报名时间汇总"));
        root.findViewById(R.id.ll_music_news).performClick();
        assertEquals(TestSupport.server() + "/pages/news2", next(activity, WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void helpMeFindOpensNoLoginPageWithShare() throws Exception {
        TestSupport.signIn("13900000200", "secret1");
        MainActivity activity = home();
        MainFragment.getInstance().getView().findViewById(R.id.iv_help_me_find).performClick();
        Intent intent = next(activity, WebActivity.class);
        String token = ArtexamApplication.getInstance().token;
        assertEquals(TestSupport.server() + "/no_login?user_id=" + token + "&source=YIKAO_ANDROID", intent.getStringExtra("url"));
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(intent.getStringExtra("url"), shadowOf((android.webkit.WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
        View share = web.findViewById(R.id.iv_title_right);
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        assertFalse(web.isFinishing());
    }

    @Test
    public void mastersListOpensMasterPage() throws Exception {
        MainActivity activity = home();
        TeacherFragment masters = child(TeacherFragment.class);
        ListView list = (ListView) masters.getView().findViewById(R.id.lv_teachers);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        assertTrue(TestSupport.texts(list).startsWith("郎朗\n国际著名钢琴家\n吕思清\n"));
        shadowOf(list).performItemClick(1);
        assertEquals(TestSupport.server() + "/pages/master2", next(activity, WebActivity.class).getStringExtra("url"));
    }

    @Test
    public void recommendedTeachersOpenTeacherDetail() throws Exception {
        MainActivity activity = home();
        ViewPager pager = (ViewPager) MainFragment.getInstance().getView().findViewById(R.id.id_stickynavlayout_viewpager);
        pager.setCurrentItem(1);
        ListView list = (ListView) child(TeacherListFragment.class).getView().findViewById(R.id.lv_teachers);
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 0);
        String shown = TestSupport.texts(list);
        assertTrue(shown, shown.contains("王雅琴") && shown.contains("李明远") && !shown.contains("陈思雨"));
        shadowOf(list).performItemClick(0);
        assertEquals(T1, next(activity, TeacherDetailActivity.class).getStringExtra("teacher_id"));
    }

    @Test
    public void subjectGridOpensSubjectTeachers() throws Exception {
        MainActivity activity = home();
        MainFragment.getInstance().getView().findViewById(R.id.iv_title_right).performClick();
        SubjectSortActivity sort = Robolectric.buildActivity(SubjectSortActivity.class, next(activity, SubjectSortActivity.class)).setup().get();
        GridView grid = (GridView) sort.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.gv_subject);
        TestSupport.waitFor(() -> grid.getChildCount() > 0);
        assertEquals("钢琴\n小提琴\n长笛\n", TestSupport.texts(grid));
        grid.getChildAt(0).performClick();
        SubjecTeacherActivity teachers = Robolectric.buildActivity(SubjecTeacherActivity.class, next(sort, SubjecTeacherActivity.class)).setup().get();
        assertEquals("钢琴老师列表", ((TextView) teachers.findViewById(R.id.tv_title_center)).getText().toString());
        TestSupport.waitFor(() -> teachers.findViewById(R.id.lmlv_more_list) != null
                && ((ListView) teachers.findViewById(R.id.lmlv_more_list)).getAdapter().getCount() > 0);
        ListView list = (ListView) teachers.findViewById(R.id.lmlv_more_list);
        assertTrue(TestSupport.texts(list), TestSupport.texts(list).contains("王雅琴"));
        shadowOf(list).performItemClick(0);
        assertEquals(T1, next(teachers, TeacherDetailActivity.class).getStringExtra("teacher_id"));
    }
}

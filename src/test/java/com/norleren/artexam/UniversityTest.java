/*
 * Drives the app's university, professor, news and article screens under Robolectric against the
 * local server that TestSupport starts, and checks what each screen shows and which intent each
 * tap starts. Each test builds its activities, taps views or list rows through the static helpers
 * below, then polls with waitFor until the server's reply is on screen, because replies arrive on
 * worker threads. The class hook puts the server URL in place and the per-test hook patches the
 * app's shared HTTP client before any request. Main screens opened through openMain are kept in a
 * list and torn down after each test, and a few tests skip the screens to feed the app's response
 * handlers or OrderParse directly.
 */
package com.norleren.artexam;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norleren.artexam.activitys.ArticleDetailActivity;
import com.norleren.artexam.activitys.ArticleListAcitivity;
import com.norleren.artexam.activitys.MainActivity;
import com.norleren.artexam.activitys.ProfessorActivity;
import com.norleren.artexam.activitys.SearchJudgeActivity;
import com.norleren.artexam.activitys.UniversityDatabaseActivity;
import com.norleren.artexam.activitys.UniversityDetailActivity;
import com.norleren.artexam.activitys.TeacherDetailActivity;
import com.norleren.artexam.activitys.WebActivity;
import com.norleren.artexam.adapter.NamedPopupAdapter;
import com.norleren.artexam.callback2.ArticleListHandler;
import com.norleren.artexam.callback2.ArtsExamHandler;
import com.norleren.artexam.callback2.CategoryListHandler;
import com.norleren.artexam.callback2.SingleItemHandler;
import com.norleren.artexam.callback2.StringListHandler;
import com.norleren.artexam.callback2.UniArticleListHandler;
import com.norleren.artexam.model.EntryWrapper;
import com.norleren.artexam.model.OrderItem;
import com.norleren.artexam.model.PagedResult;
import com.norleren.artexam.model.RecordDetail;
import com.norleren.artexam.parse.OrderParse;
import com.norleren.artexam.views.LoadMoreListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import static com.norleren.artexam.TestSupport.fetch;
import static com.norleren.artexam.TestSupport.texts;
import static com.norleren.artexam.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Universities, professors, news and articles. */
@RunWith(RobolectricTestRunner.class)
public class UniversityTest {

    /**
     * Runs once for the class, before any test, so the server URL property is set before any
     * screen sends a request.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        // The returned URL is not kept; tests that build expected URLs call TestSupport.server()
        // again, which returns the same value because the property is already set.
        TestSupport.server();
    }

    /**
     * Runs before every test, so the client patch is in place before the test's first request
     * through the app's shared client.
     */
    @Before
    public void beforeEach() {
        TestSupport.beforeEach();
    }

    /**
     * Controllers of every main screen the current test opened; JUnit makes a new test-class
     * instance per test, so this list starts empty each time.
     */
    private final List<ActivityController<MainActivity>> mains = new ArrayList<>();

    /** The main screen; it is closed after the test, as a user leaving it does, which frees its static tab pages. */
    MainActivity openMain() {
        // setup() runs create, start, postCreate, resume and visible, so the screen is laid out
        // and its first requests are on their way before the test taps anything.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        mains.add(main);
        return main.get();
    }

    @After
    public void closeMain() {
        // Each recorded main screen is paused, stopped and destroyed in turn, walking the
        // lifecycle back down from the resumed state that setup left it in.
        mains.forEach(main -> main.pause().stop().destroy());
    }

    /** Taps the row of the list whose text contains the label, as a user would once the server's rows are shown. */
    static void tapRow(ListView list, String label) throws Exception {
        // waitFor keeps calling tapRowIf, idling the main looper between tries, until a row with
        // the label appears or 15 s pass; the caught timeout is rethrown naming the label and the
        // list.
        try {
            waitFor(() -> tapRowIf(list, label));
        } catch (AssertionError e) {
            throw new AssertionError("no row " + label + " in " + list);
        }
    }

    /**
     * Returns true after tapping the first matching row, false when no row matches yet, so waitFor
     * can use it as its condition.
     */
    static boolean tapRowIf(ListView list, String label) {
        // Each row is built fresh with getView(i, null, list), so rows that are off screen or not
        // yet laid out are searched too. The first row whose text contains the label wins:
        // searching "全部" among "全部" and "全部专业" picks whichever comes first.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(label)) {
                // The position and id come from the ListView's own adapter, which includes any
                // header rows, so the item-click listener gets the same position a real tap on
                // that row would give.
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return true;
            }
        }
        return false;
    }

    /** Taps the row with the label in whichever list with the id (pages reuse ids) holds it. */
    static boolean tapRow(View root, int id, String label) {
        // Depth-first: the view itself is tried before its children, and a list with the id but no
        // matching row lets the search go on into other branches. Unlike tapRow(ListView, String)
        // it does not wait, so callers assert its result once the content is loaded.
        if (root.getId() == id && root instanceof ListView && tapRowIf((ListView) root, label)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tapRow(((ViewGroup) root).getChildAt(i), id, label)) {
                    return true;
                }
            }
        }
        return false;
    }

    static PopupWindow latestPopup() {
        // Robolectric's record of the most recently created popup window; it is null before any
        // popup exists, which is why the first wait for a popup checks for null.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String screen(Activity activity) {
        // Reads from the window's decor view, so every visible TextView in the window is included,
        // not only those in the content layout.
        return texts(activity.getWindow().getDecorView());
    }

    /** The shown view with the id under the root (pages and tabs reuse ids). */
    static View shown(View root, int id) {
        // isShown needs this view and all its ancestors visible, so pages that share the id but
        // are hidden are skipped; the first shown match in depth-first order is returned, or null.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the shown TextView with exactly this text. */
    static void clickText(View root, String text) {
        // The search does not stop after a click: every shown TextView in the tree whose whole
        // text equals the string is clicked, in depth-first order.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    @Test
    public void professorsByRegionAndMajor() throws Exception {
        MainActivity main = openMain();
        // Switches the main screen to its school tab; the wait needs both professors on screen,
        // meaning the list arrived without any region or major filter.
        main.findViewById(R.id.rb_school).performClick();
        waitFor(() -> screen(main).contains("周文华") && screen(main).contains("吴振东"));
        // the region popup: 上海 → 上海音乐学院
        main.findViewById(R.id.ll_school).performClick();
        // The popup opened by the click is only checked once Robolectric has recorded it and it
        // reports showing.
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        PopupWindow region = latestPopup();
        tapRow((ListView) region.getContentView().findViewById(R.id.lv_citys), "上海");
        tapRow((ListView) region.getContentView().findViewById(R.id.lv_university), "上海音乐学院");
        // Picking a university closes the region popup by itself; the test never dismisses it.
        assertFalse(region.isShowing());
        TextView school = (TextView) main.findViewById(R.id.tv_school_select);
        assertEquals("上海音乐学院", school.getText().toString());
        // Filtering by 上海音乐学院 must remove 周文华 while keeping 吴振东, which tells the filtered reply
        // apart from the unfiltered one.
        waitFor(() -> !screen(main).contains("周文华") && screen(main).contains("吴振东"));
        // the major popup: 管弦系 → 小提琴演奏
        main.findViewById(R.id.ll_profession).performClick();
        PopupWindow major = latestPopup();
        // The major picker is a separate popup from the region picker, and it shows right away
        // after the click.
        assertTrue(major != region && major.isShowing());
        tapRow((ListView) major.getContentView().findViewById(R.id.lv_citys), "管弦系");
        tapRow((ListView) major.getContentView().findViewById(R.id.lv_university), "小提琴演奏");
        waitFor(() -> screen(main).contains("吴振东"));
        assertTrue(screen(main).contains("小提琴演奏"));
        tapRow((ListView) main.findViewById(R.id.lmlv_more_list), "吴振东");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfessorActivity.class.getName(), next.getComponent().getClassName());
        // The tapped professor travels as a serializable RecordDetail extra whose note holds the
        // name shown in the row.
        assertEquals("吴振东", ((RecordDetail) next.getSerializableExtra("professor")).getNote());
        // 作曲系 picked, then 管弦系 browsed and closed without a pick, then all majors: a new school starts with no row checked
        ListView departments = (ListView) major.getContentView().findViewById(R.id.lv_citys);
        // These two list references are grabbed once and tapped again after later clicks on
        // ll_profession, so the test relies on the same major popup being shown again rather than
        // a new one.
        ListView majors = (ListView) major.getContentView().findViewById(R.id.lv_university);
        main.findViewById(R.id.ll_profession).performClick();
        tapRow(departments, "作曲系");
        tapRow(majors, "全部");
        // Reopening the picker and browsing 管弦系 without picking a major, then dismissing, must not
        // change the committed choice.
        main.findViewById(R.id.ll_profession).performClick();
        tapRow(departments, "管弦系");
        major.dismiss();
        main.findViewById(R.id.ll_profession).performClick();
        tapRow(majors, "全部");
        // Choosing a different school next must leave the major list with no row checked, which
        // the 全部 pick and label check below exercise.
        main.findViewById(R.id.ll_school).performClick();
        tapRow((ListView) region.getContentView().findViewById(R.id.lv_citys), "湖北");
        tapRow((ListView) region.getContentView().findViewById(R.id.lv_university), "武汉音乐学院");
        main.findViewById(R.id.ll_profession).performClick();
        tapRow(majors, "全部");
        // After the new school the label shows 全部, the row just tapped, not any department picked
        // earlier.
        assertEquals("全部", ((TextView) main.findViewById(R.id.tv_profession_select)).getText().toString());
        // 全国 → 全部 drops the region, and the major the new school choice reset to 全部专业
        main.findViewById(R.id.ll_school).performClick();
        tapRow((ListView) region.getContentView().findViewById(R.id.lv_citys), "全国");
        tapRow((ListView) region.getContentView().findViewById(R.id.lv_university), "全部");
        // Dropping the region brings back 周文华, whom the 上海 filter had removed.
        waitFor(() -> screen(main).contains("周文华"));
        // The school label shows the region name 全国 when the university choice is 全部.
        assertEquals("全国", school.getText().toString());
        ListView cities = (ListView) region.getContentView().findViewById(R.id.lv_citys);
        ((NamedPopupAdapter) cities.getAdapter()).setItemSelected(1, true); // the row the list shows for 上海
        // Rows are rebuilt without a convertView, so the selected flag must be held by the
        // adapter: after setItemSelected(1, true) a new row 1 is selected and a new row 0 is not.
        assertTrue(cities.getAdapter().getView(1, null, cities).isSelected());
        assertFalse(cities.getAdapter().getView(0, null, cities).isSelected());
    }
    @Test
    public void professorDetailAndContactHelp() throws Exception {
        // Registers and signs in through the app, so ArtexamApplication holds the token that the
        // help link below must carry.
        TestSupport.signIn("13900000500", "secret5");
        // The professor is built by hand in the shape the screen reads: location becomes master_id
        // in the help URL, and note is the name in the teachers heading.
        RecordDetail professor = new RecordDetail();
        professor.setLocation("p1");
        professor.setNote("周文华");
        professor.setExtra("教授");
        professor.setSubtitle("中央音乐学院");
        professor.setCoverUrl("钢琴表演");
        professor.setAuthor("中央音乐学院钢琴系教授，博士生导师。");
        ProfessorActivity activity = Robolectric.buildActivity(ProfessorActivity.class,
                new Intent().putExtra("professor", professor)).setup().get();
        // The heading naming the professor comes from the server's reply of teachers, so waiting
        // for it means the list has loaded.
        waitFor(() -> screen(activity).contains("师承于周文华的平台老师"));
        String shown = screen(activity);
        assertTrue(shown, shown.contains("教授") && shown.contains("中央音乐学院") && shown.contains("博士生导师"));
        assertTrue(shown, shown.contains("王雅琴"));
        View heading = activity.findViewById(R.id.tv_teacher_title); // the header's last line, over the teachers
        ViewGroup header = (ViewGroup) heading.getParent();
        // The heading must be the header's last child, directly above the teacher rows.
        assertEquals(header.getChildCount() - 1, header.indexOfChild(heading));
        tapRow((ListView) activity.findViewById(R.id.lv_student), "赵磊");
        Intent teacher = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeacherDetailActivity.class.getName(), teacher.getComponent().getClassName());
        // A teacher row starts TeacherDetailActivity with that teacher's id as a string extra.
        assertEquals("5f1c0a10-0c01-11e6-8a1b-0a0000000006", teacher.getStringExtra("teacher_id"));
        activity.findViewById(R.id.bt_help_contact).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The help URL joins the server, the signed-in token, the professor's location p1 and the
        // fixed source value.
        assertEquals(TestSupport.server() + "/judges_login?user_id=" + ArtexamApplication.getInstance().token
                + "&master_id=p1&source=YIKAO_ANDROID", web.getStringExtra("url"));
        assertEquals("帮我联系", web.getStringExtra("title"));
    }
    @Test
    public void judgesAtOneUniversity() throws Exception {
        // Nothing in the app opens SearchJudgeActivity (UniversityDetailActivity's 找评委 tab is its
        // own fragment), so it is started with the university the detail screen loaded.
        UniversityDetailActivity detail = Robolectric.buildActivity(UniversityDetailActivity.class,
                new Intent().putExtra("university_id", "u1")).setup().get();
        // The detail screen's university is non-null only once its reply arrived; it is then
        // passed whole as the extra that SearchJudgeActivity reads.
        waitFor(() -> detail.getUniversity() != null);
        SearchJudgeActivity activity = Robolectric.buildActivity(SearchJudgeActivity.class,
                new Intent().putExtra("university", detail.getUniversity())).setup().get();
        waitFor(() -> screen(activity).contains("周文华"));
        // The title joins the university name and 找评委, and only judges of that university are
        // listed, so 吴振东 is absent.
        assertTrue(screen(activity).contains("中央音乐学院-找评委"));
        assertFalse(screen(activity).contains("吴振东"));
        tapRow((ListView) activity.findViewById(R.id.lmlv_more_list), "周文华");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfessorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p1", ((RecordDetail) next.getSerializableExtra("professor")).getLocation());
        // department 管弦系 has no judge at this university
        activity.findViewById(R.id.tv_profession_select).performClick();
        PopupWindow picker = latestPopup();
        tapRow((ListView) picker.getContentView().findViewById(R.id.lv_citys), "管弦系");
        tapRow((ListView) picker.getContentView().findViewById(R.id.lv_university), "小提琴演奏");
        // A department and major with no judge at this university show the empty message instead
        // of rows.
        waitFor(() -> screen(activity).contains("没有符合条件的老师"));
        assertFalse(screen(activity).contains("周文华"));
        // 钢琴系 browsed and the popup closed without a pick: 全部专业 keeps 管弦系, and the label says so
        activity.findViewById(R.id.tv_profession_select).performClick();
        tapRow((ListView) picker.getContentView().findViewById(R.id.lv_citys), "钢琴系");
        picker.dismiss();
        activity.findViewById(R.id.tv_profession_select).performClick();
        tapRow((ListView) picker.getContentView().findViewById(R.id.lv_university), "全部专业");
        // Browsing 钢琴系 without a pick and then choosing 全部专业 keeps the committed department 管弦系 on
        // the label, not the one only browsed.
        assertEquals("管弦系", ((TextView) activity.findViewById(R.id.tv_profession_select)).getText().toString());
    }
    @Test
    public void artExamNewsByTag() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.rb_school).performClick();
        // Clicks the tab strip's 资讯 tab; clickText matches the exact tab text.
        clickText(main.findViewById(R.id.pst_title), "资讯");
        waitFor(() -> screen(main).contains("上海音乐学院2016年招生简章"));
        String shown = screen(main);
        assertTrue(shown, shown.contains("中央音乐学院2016年本科招生简章") && !shown.contains("乐理考试常见题型"));
        // Each tag view reloads the list: after tv_score the enrollment article is gone, and
        // tv_commont brings in the third tag's article.
        main.findViewById(R.id.tv_score).performClick();
        waitFor(() -> screen(main).contains("2015年九大音乐学院录取分数线"));
        assertFalse(screen(main).contains("上海音乐学院2016年招生简章"));
        main.findViewById(R.id.tv_commont).performClick();
        waitFor(() -> screen(main).contains("乐理考试常见题型"));
        // Several pages hold a list with the id lv_news, so the shown one is looked up before
        // tapping.
        tapRow((ListView) shown(main.getWindow().getDecorView(), R.id.lv_news), "乐理考试常见题型");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // A news row opens WebActivity on the article's _other.html page.
        assertEquals(TestSupport.server() + "/articles/a2_other.html", web.getStringExtra("url"));
    }
    /** A stop at the list's end while the first page is on its way adds no copy; after a configuration change only the restored tab shows. */
    @Test
    public void newsTabListsEachArticleOnce() throws Exception {
        // Hosts MessageFragment alone in a bare fragment activity, so only its news tabs take
        // part.
        ActivityController<com.norleren.artexam.activitys.BaseFragmentActivity> host =
                Robolectric.buildActivity(com.norleren.artexam.activitys.BaseFragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, com.norleren.artexam.fragment.MessageFragment.newInstance()).commitNow();
        // The first child fragment is the first tab, the enrollment list whose rows are counted
        // below.
        android.support.v4.app.Fragment enrollment = host.get().getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().get(0);
        ListView list = (ListView) enrollment.getView().findViewById(R.id.lv_news);
        ((android.widget.AbsListView.OnScrollListener) enrollment).onScrollStateChanged(list,
                android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        long replied = System.currentTimeMillis() + 1500;
        // Waits until two rows exist and 1.5 s have passed, so a second copy of the page would
        // have had time to arrive before the exact count is checked.
        waitFor(() -> list.getAdapter().getCount() >= 2 && System.currentTimeMillis() > replied);
        assertEquals(2, list.getAdapter().getCount()); // 招生简章: a3, a4

        // Recreating the activity rebuilds it, and the fragment manager restores its fragments
        // from saved state.
        host.recreate();
        // Counts the restored news fragment's visible child tabs; exactly one may be visible.
        long shown = host.get().getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .getFragments().stream().filter(android.support.v4.app.Fragment::isVisible).count();
        assertEquals(1, shown);
    }

    @Test
    public void examPrepIndex() throws Exception {
        MainActivity main = openMain();
        // Switches the main screen to its exam tab, whose index list loads from the server.
        main.findViewById(R.id.rb_exam).performClick();
        waitFor(() -> screen(main).contains("艺术院校库"));
        ListView index = (ListView) main.findViewById(R.id.pslv_arts_main);
        tapRow(index, "艺术院校库");
        assertEquals(UniversityDatabaseActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tapRow(index, "历年录取分数线");
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleListAcitivity.class.getName(), list.getComponent().getClassName());
        // The list screen receives its source URL in the label of a PagedResult.ResultItem extra,
        // here category 2.
        assertEquals(TestSupport.server() + "/common/v2/exam_articles?cate_id=2",
                ((PagedResult.ResultItem) list.getSerializableExtra("items")).getLabel());
        tapRow(index, "一图看懂艺考时间");
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("e6", article.getStringExtra("id"));
        // A row that is a single article opens ArticleDetailActivity with the article id and its
        // _other.html URL.
        assertEquals(TestSupport.server() + "/articles/e6_other.html", article.getStringExtra("url"));
    }
    @Test
    public void searchUniversities() throws Exception {
        UniversityDatabaseActivity activity = Robolectric.buildActivity(UniversityDatabaseActivity.class).setup().get();
        // The summary line with the count shows once the first page has arrived.
        waitFor(() -> screen(activity).contains("共6所院校。"));
        ((EditText) activity.findViewById(R.id.et_arts_search)).setText("音乐");
        waitFor(() -> screen(activity).contains("共5所与音乐相关的院校。"));
        ListView options = (ListView) activity.findViewById(R.id.lv_art_province);
        // A province option narrows the keyword results to that province's universities.
        tapRow(options, "北京");
        waitFor(() -> screen(activity).contains("共3所北京院校。"));
        activity.findViewById(R.id.tv_arts_place).performClick();
        ListView provinces = (ListView) latestPopup().getContentView().findViewById(R.id.lv_arts_place);
        // The provinces popup fills its list from a reply, so the test waits for rows before
        // tapping.
        waitFor(() -> provinces.getAdapter().getCount() > 0);
        tapRow(provinces, "广东");
        waitFor(() -> screen(activity).contains("共1所北京院校,在广东招生。"));
        ListView list = (ListView) activity.findViewById(R.id.lmlv_more_list);
        // Subtracting header and footer rows from the adapter count leaves the data rows: one
        // university after both filters.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        tapRow(list, "中央音乐学院");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UniversityDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u1", next.getStringExtra("university_id"));
    }
    /** Stopping at the list's end again before the next page arrives asks for it once: all 6 are shown, so one toast says there are no more. */
    @Test
    public void universityListAsksForTheNextPageOnce() throws Exception {
        UniversityDatabaseActivity activity = Robolectric.buildActivity(UniversityDatabaseActivity.class).setup().get();
        waitFor(() -> screen(activity).contains("共6所院校。"));
        LoadMoreListView list = (LoadMoreListView) activity.findViewById(R.id.lmlv_more_list);
        // With six universities and the footer the count is 7, so 7 - 2 = 5 selects the sixth
        // university row.
        list.setSelection(list.getCount() - 2); // the user scrolls down to the last row, the footer below it
        // Measuring and laying out at the list's current size makes the selection take effect now,
        // so the scroll callback sees the footer as the last visible child.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom()); // laid out at once, the footer last
        // Clears earlier toasts so the counts below see only this step's.
        ShadowToast.reset();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // from=6
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // and stops there again, the reply still on its way
        long replied = System.currentTimeMillis() + 1500;
        // Waits 1.5 s beyond the first toast, long enough for a second request's toast to show
        // too.
        waitFor(() -> ShadowToast.shownToastCount() >= 1 && System.currentTimeMillis() > replied);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("没有更多院校", ShadowToast.getTextOfLatestToast());
        // The single entry beyond the six university rows is the footer; no row was added by the
        // empty next page.
        assertEquals(6, list.getAdapter().getCount() - 1);
    }

    static int icon(Activity activity, int id) {
        // Robolectric's shadow drawable records the resource it was created from, so the icon can
        // be compared with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Opens a university as its list does and waits for its detail. */
    static UniversityDetailActivity openUniversity(String id) throws Exception {
        // setup() makes the screen visible and laid out, and waiting for getUniversity means the
        // detail reply has arrived.
        UniversityDetailActivity detail = Robolectric.buildActivity(UniversityDetailActivity.class,
                new Intent().putExtra("university_id", id)).setup().get();
        waitFor(() -> detail.getUniversity() != null);
        return detail;
    }

    @Test
    public void favouriteUniversity() throws Exception {
        // tapped before the detail arrived (the screen is not yet laid out, so not yet asked for)
        UniversityDetailActivity early = Robolectric.buildActivity(UniversityDetailActivity.class,
                new Intent().putExtra("university_id", "u3")).create().start().resume().get();
        // Tapping before the detail has loaded must keep the not-favourite icon.
        early.findViewById(R.id.iv_detail_university_collection).performClick();
        assertEquals(R.drawable.collect, icon(early, R.id.iv_detail_university_collection));
        UniversityDetailActivity detail = openUniversity("u3");
        // A new visit still shows not-favourite, so the early tap stored nothing.
        assertEquals(R.drawable.collect, icon(detail, R.id.iv_detail_university_collection));
        detail.findViewById(R.id.iv_detail_university_collection).performClick();
        // Tapping once the detail is loaded switches to the favourite icon.
        assertEquals(R.drawable.have_collected, icon(detail, R.id.iv_detail_university_collection));
        // kept on the phone: the next visit shows it favoured, and the database lists it
        ShadowCloseGuard.reset();
        UniversityDetailActivity again = openUniversity("u3");
        assertEquals(R.drawable.have_collected, icon(again, R.id.iv_detail_university_collection));
        // Collecting and finalizing makes any unclosed guarded resource report to CloseGuard; the
        // assertion fails if a report's stack mentions hasUniversity.
        System.gc();
        System.runFinalization();
        assertFalse(ShadowCloseGuard.getErrors().stream().anyMatch(e -> Arrays.toString(e.getStackTrace()).contains("hasUniversity")));
        UniversityDatabaseActivity database = Robolectric.buildActivity(UniversityDatabaseActivity.class).setup().get();
        waitFor(() -> screen(database).contains("共6所院校。"));
        // The favourites view lists only the university favoured on the phone.
        database.findViewById(R.id.tv_arts_favority).performClick();
        waitFor(() -> screen(database).contains("您共收藏了1所院校"));
        String shown = screen(database);
        assertTrue(shown, shown.contains("上海音乐学院") && !shown.contains("中央音乐学院"));
        // un-favoured again
        again.findViewById(R.id.iv_detail_university_collection).performClick();
        assertEquals(R.drawable.collect, icon(again, R.id.iv_detail_university_collection));
        database.findViewById(R.id.tv_arts_favority).performClick();
        waitFor(() -> screen(database).contains("您还没有收藏院校"));
    }
    @Test
    public void universityDetail() throws Exception {
        UniversityDetailActivity detail = openUniversity("u1");
        // The wait covers all four sources: the top list, the enrollment tab, the judges tab and
        // the training tab.
        waitFor(() -> screen(detail).contains("中央音乐学院2016年本科招生简章") // top article
                && screen(detail).contains("中央音乐学院2015年录取分数线") // 招生简章 tab: earlier years
                && screen(detail).contains("周文华") // 找评委 tab
                && screen(detail).contains("王雅琴")); // 校考培训 tab
        String shown = screen(detail);
        // Facts from the detail reply: the enrolment count, the 九大 category shown and 985 not
        // shown.
        assertTrue(shown, shown.contains("招生人数 120") && shown.contains("九大") && !shown.contains("985"));
        assertTrue(shown, shown.contains("北京市西城区鲍家街43号") && shown.contains("010-66410000")); // school info tab
        // The four tab labels must appear in this order in the screen's text.
        assertTrue(shown, shown.contains("招生简章\n院校信息\n找评委\n校考培训"));
        View root = detail.getWindow().getDecorView();
        // The non-waiting tapRow is enough here because the wait above already saw these rows.
        assertTrue(tapRow(root, R.id.lv_detail_university_top, "中央音乐学院2016年本科招生简章"));
        Intent article = shadowOf(detail).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("e1", article.getStringExtra("id"));
        assertTrue(tapRow(root, R.id.lv_detail_university_top, "考试成绩查询"));
        // The score row in the top list opens a web page at the university's score path.
        assertEquals(TestSupport.server() + "/pages/score_u1", shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
        // Earlier-year enrollment articles sit in the list with this id and open
        // ArticleDetailActivity with id e2.
        assertTrue(tapRow(root, R.id.id_stickynavlayout_innerscrollview, "中央音乐学院2015年录取分数线"));
        assertEquals("e2", shadowOf(detail).getNextStartedActivity().getStringExtra("id"));
        clickText(root, "找评委");
        // The judges and training tabs reuse the id lmlv_more_list, so tapRow searches for
        // whichever list holds the label.
        assertTrue(tapRow(root, R.id.lmlv_more_list, "周文华"));
        assertEquals("p1", ((RecordDetail) shadowOf(detail).getNextStartedActivity().getSerializableExtra("professor")).getLocation());
        clickText(root, "校考培训");
        assertTrue(tapRow(root, R.id.lmlv_more_list, "王雅琴"));
        Intent teacher = shadowOf(detail).getNextStartedActivity();
        assertEquals(TeacherDetailActivity.class.getName(), teacher.getComponent().getClassName());
        assertEquals("5f1c0a10-0c01-11e6-8a1b-0a0000000001", teacher.getStringExtra("teacher_id"));
    }
    /** The intent the 备考 index starts when its row with the text is tapped. */
    Intent fromExamIndex(String row) throws Exception {
        // Opened through openMain, so this main screen is also closed after the test.
        MainActivity main = openMain();
        main.findViewById(R.id.rb_exam).performClick();
        waitFor(() -> screen(main).contains("艺术院校库"));
        tapRow((ListView) main.findViewById(R.id.pslv_arts_main), row);
        // Returns the intent the row tap started, for the caller to build the next screen from.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void articleList() throws Exception {
        ArticleListAcitivity activity = Robolectric.buildActivity(ArticleListAcitivity.class,
                fromExamIndex("各院校最新招生简章")).setup().get();
        waitFor(() -> screen(activity).contains("上海音乐学院2016年本科招生简章"));
        String shown = screen(activity);
        // Only enrollment articles are listed, never score articles.
        assertTrue(shown, shown.contains("中央音乐学院2015年本科招生简章") && !shown.contains("录取分数线"));
        tapRow((ListView) activity.findViewById(R.id.lmlv_more_list), "上海音乐学院2016年本科招生简章");
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("e4", article.getStringExtra("id"));
        assertEquals(TestSupport.server() + "/articles/e4_other.html", article.getStringExtra("url"));
    }

    @Test
    public void articleListWithoutArticlesSaysSo() throws Exception {
        PagedResult.ResultItem item = new PagedResult.ResultItem();
        // Category 9 is used as one with no articles on the server, to reach the empty state.
        item.setLabel(TestSupport.server() + "/common/v2/exam_articles?cate_id=9");
        ArticleListAcitivity activity = Robolectric.buildActivity(ArticleListAcitivity.class,
                new Intent().putExtra("items", item)).setup().get();
        waitFor(() -> screen(activity).contains("暂没有相应的文章发布。"));
    }
    @Test
    public void readAndShareArticle() throws Exception {
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class,
                fromExamIndex("一图看懂艺考时间")).setup().get();
        String loaded = shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl();
        // The article URL's _other.html becomes _app.html and a number is appended as the query,
        // for example server/articles/e6_app.html?123.
        assertTrue(loaded, loaded.matches(Pattern.quote(TestSupport.server() + "/articles/e6_app.html?") + "\\d+"));
        // a link with a query and an anchor: the time joins the query, before the anchor
        WebView page = (WebView) activity.findViewById(R.id.web);
        // Calls the WebView client directly, as following a link in the page would.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, TestSupport.server() + "/articles/e7_other.html?from=app#top");
        loaded = shadowOf(page).getLastLoadedUrl();
        // For server/articles/e7_other.html?from=app#top the load is
        // server/articles/e7_app.html?from=app&<digits>#top: the number joins the existing query
        // with & and the anchor stays last.
        assertTrue(loaded, loaded.matches(Pattern.quote(TestSupport.server() + "/articles/e7_app.html?from=app&") + "\\d+#top"));
        // an article URL with a query
        ArticleDetailActivity withQuery = Robolectric.buildActivity(ArticleDetailActivity.class, new Intent()
                .putExtra("id", "e6").putExtra("url", TestSupport.server() + "/articles/e6_other.html?year=2016")).setup().get();
        loaded = shadowOf((WebView) withQuery.findViewById(R.id.web)).getLastLoadedUrl();
        // An existing query in the starting URL is kept, and the number follows it after &.
        assertTrue(loaded, loaded.matches(Pattern.quote(TestSupport.server() + "/articles/e6_app.html?year=2016&") + "\\d+"));
        View share = activity.findViewById(R.id.iv_title_right);
        // The share button shows once the article's share data arrived; clicking it must not
        // finish the screen.
        waitFor(share::isShown); // the share data from exam_articles/e6 arrived
        assertTrue(share.isEnabled());
        share.performClick();
        assertFalse(activity.isFinishing());
    }
    /** A refused reply reaches the callback once, as its failure only, also on a handler reused after a success. */
    @Test
    public void refusedReplyIsReportedOnce() throws Exception {
        ArticleListHandler news = new ArticleListHandler(new TestSupport.Heard());
        // The first fetch succeeds and adds one entry to the handler's Heard.
        fetch("/common/v2/articles", news);
        List<Object> heard = fetch("/common/v2/exam_articles/none", news);
        // Two entries in total means the refused reply added only its failure, not a success as
        // well.
        assertEquals(2, heard.size());
        assertEquals("4004 文章不存在", heard.get(1));
        assertEquals(Arrays.asList("4004 文章不存在"),
                fetch("/common/v2/exam_articles/none", new ArtsExamHandler(new TestSupport.Heard())));
    }

    /** Article lists whose items have links without an article id, or no category tags, still parse. */
    @Test
    public void articlesWithoutArticleLinkOrCategoryTags() throws Exception {
        List<Object> news = fetch("/admin/v2/news", new ArticleListHandler(new TestSupport.Heard()));
        // Each handler delivers one list as its success: three news items here and five articles
        // below.
        assertEquals(3, ((List<?>) news.get(0)).size());
        List<Object> articles = fetch("/common/v2/articles", new UniArticleListHandler(new TestSupport.Heard()));
        assertEquals(5, ((List<?>) articles.get(0)).size());
    }

    /** Replies of another shape than the handler reads: an object without share or provinces, an array, an object. */
    @Test
    public void repliesOfAnotherShape() throws Exception {
        // SingleItemHandler turns an object reply into an EntryWrapper.
        assertTrue(fetch("/common/v2/universities/u1", new SingleItemHandler(new TestSupport.Heard())).get(0)
                instanceof EntryWrapper);
        // An array reply is reported as failure code 3 with the unknown-structure message.
        assertEquals(Arrays.asList("3 未知的数据结构"),
                fetch("/common/v2/exam_articles", new SingleItemHandler(new TestSupport.Heard())));
        // CategoryListHandler reads the university object's categories, here the single tag 九大.
        assertEquals(Arrays.asList(Arrays.asList("九大")),
                fetch("/common/v2/universities/u1", new CategoryListHandler(new TestSupport.Heard())));
        // StringListHandler cannot read that object and reports the same code-3 failure.
        assertEquals(Arrays.asList("3 未知的数据结构"),
                fetch("/common/v2/universities/u1", new StringListHandler(new TestSupport.Heard())));
    }

    /** An order object as the server sends it fills the OrderItem the order screens read. */
    @Test
    public void orderParseFillsOrderFields() {
        // Parses a JSON string directly, so this test needs no server and no waiting.
        OrderItem order = new OrderParse().parseString("{\"order_id\":\"o1\",\"teacher_real_name\":\"王雅琴\","
                + "\"teacher_ext_no\":\"8001\",\"teach_address\":\"北京\",\"teach_type\":\"老师上门\",\"subject_name\":\"钢琴\","
                + "\"class_name\":\"一对一\",\"class_price\":200.5,\"order_amount\":400,\"pay_amount\":380,\"status\":2,"
                + "\"quantity\":3,\"class_min\":60,\"is_comment\":true,\"ctime\":1461000000000,"
                + "\"class_detail\":{\"no_0\":{\"no\":\"1\",\"status\":3},\"no_1\":{\"no\":\"2\",\"status\":1},"
                + "\"no_2\":{\"no\":\"3\",\"status\":4}}}");
        // One joined string checks every scalar field at once; teacher_ext_no 8001 comes back
        // through getRemark.
        assertEquals("o1 王雅琴 8001 北京 老师上门 钢琴 一对一 200.5 400 380 2 3 60 true 1461000000000",
                order.getOrderId() + " " + order.getTeacherRealName() + " " + order.getRemark() + " " + order.getTeachAddress()
                + " " + order.getTeachType() + " " + order.getSubjectName() + " " + order.getClassName() + " "
                + order.getClassPrice() + " " + order.getOrderAmount() + " " + order.getPayAmount() + " " + order.getStatus()
                + " " + order.getQuantity() + " " + order.getClassMin() + " " + order.isComment() + " " + order.getCtime());
        // The three no_N entries of class_detail become three class infos in key order, the third
        // with no 3.
        assertEquals(3, order.getClassinfos().size());
        assertEquals("3", order.getClassinfos().get(2).getClassNo());
        assertEquals(1, order.getClassinfos().get(1).getClassStatus());
        // Statuses are 3, 1 and 4, so two classes count as finished.
        assertEquals(2, order.getFinished()); // classes in status 3 or 4
    }
    @Test
    public void majorNeedsSchoolAndSearchNeedsKeyword() throws Exception {
        MainActivity main = openMain();
        main.findViewById(R.id.rb_school).performClick();
        waitFor(() -> screen(main).contains("周文华"));
        // Asking for a major before any school is chosen shows the prompt toast instead of a
        // picker.
        main.findViewById(R.id.ll_profession).performClick();
        assertEquals("请先选择院校，再选择专业！！", ShadowToast.getTextOfLatestToast());
        UniversityDatabaseActivity database = Robolectric.buildActivity(UniversityDatabaseActivity.class).setup().get();
        waitFor(() -> screen(database).contains("共6所院校。"));
        EditText search = (EditText) database.findViewById(R.id.et_arts_search);
        search.requestFocus();
        search.setText("  ");
        // A keyword of only spaces counts as empty and is refused with a toast.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入专业名称或院校", ShadowToast.getTextOfLatestToast());
        search.setText("师范");
        // A real keyword runs the search, which the summary line then names.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // searches and hides the keyboard
        waitFor(() -> screen(database).contains("共1所与师范相关的院校。"));
        // Cancel clears the search box.
        database.findViewById(R.id.tv_arts_search_cancel).performClick();
        assertEquals("", search.getText().toString());
    }
}

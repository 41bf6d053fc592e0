/*
 * Checks under Robolectric that every layout resource inflates with the app's views and theme, and
 * that the screens named here still start. The first test walks R.layout by reflection and
 * inflates each id into a fresh FrameLayout. Any runtime failure is rethrown with the layout's
 * name. The second test starts each listed screen and looks for its title view, and expects the WX
 * entry screen to be finishing right after setup.
 */
package com.norleren.artexam;

import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.norleren.artexam.activitys.PayStatusActivity;
import com.norleren.artexam.activitys.RateTeacherActivity;
import com.norleren.artexam.activitys.TeacherListActivity;
import com.norleren.artexam.activitys.WxPayActivity;
import com.norleren.artexam.model.StringTriple;
import com.norleren.artexam.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Every layout the screens, rows, headers, popups and dialogs use inflates with the app's own views. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSupport.server();
    }

    @Before
    public void beforeEach() {
        TestSupport.beforeEach();
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        // A plain Activity is enough as the inflater's context; the app theme is set next so theme
        // attributes that the layouts refer to resolve.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // getFields on the generated R.layout class yields one public static int per layout, and
        // getInt(null) reads that static value.
        for (Field layout : R.layout.class.getFields()) {
            try {
                // With attachToRoot true, inflate returns the FrameLayout parent, so the check
                // proves mainly that nothing threw; each layout gets its own new parent.
                assertNotNull(inflater.inflate(layout.getInt(null), new FrameLayout(activity), true));
            } catch (RuntimeException e) {
                // Rethrowing as an AssertionError names the failing layout; the loop stops at the
                // first layout that fails.
                throw new AssertionError("layout " + layout.getName(), e);
            }
        }
    }

    /** The screens nothing in the app opens still start with their own layouts (the other tests start every other screen). */
    @Test
    public void screensNothingOpensStillStart() {
        for (Class<? extends android.app.Activity> screen : new Class[]{PayStatusActivity.class, RateTeacherActivity.class,
                WxPayActivity.class}) {
            // A non-null tv_title_center shows that the screen set a content layout carrying the
            // title bar.
            assertNotNull(screen.getName(), Robolectric.buildActivity(screen).setup().get().findViewById(R.id.tv_title_center));
        }
        StringTriple subject = new StringTriple();
        // TeacherListActivity reads a subject_id extra, so it gets a StringTriple whose second
        // value is set.
        subject.setSecond("钢琴");
        assertNotNull(Robolectric.buildActivity(TeacherListActivity.class, new Intent().putExtra("subject_id", subject))
                .setup().get().findViewById(R.id.tv_title_center));
        // Only isFinishing is checked: this screen is expected to close itself during setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
    }
}

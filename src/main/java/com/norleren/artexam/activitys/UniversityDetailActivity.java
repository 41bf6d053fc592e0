/*
 * Shows one university's detail screen: a header with logo, name, address, feature tags and
 * enrollment, a list of articles with a score-lookup footer row, and a tabbed ViewPager. onCreate
 * sets up helpers, views and request callbacks. Once the pager has been laid out, it fetches the
 * detail and then the article list through DataCenter. A successful detail fills the header, reads
 * the stored collection state from UniversityDao and posts the ExamDetail on the default EventBus,
 * while article results are appended to the list adapter. The collection icon flips a stored
 * entry, and list taps open either an article page or the footer's web page.
 */
package com.norleren.artexam.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.adapter.UniversityArticleAdapter;
import com.norleren.artexam.adapter.UniversityDetailPagerAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.UniArticleListHandler;
import com.norleren.artexam.callback2.UniversityDetailHandler;
import com.norleren.artexam.model.ExamDetail;
import com.norleren.artexam.model.UniversityArticle;
import com.norleren.artexam.util.UniversityDao;
import com.norleren.artexam.views.ScrollListView;
import com.norleren.artexam.views.SimpleViewPagerIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 院校详情
 */
public class UniversityDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private static final String logTag = "UniversityDetail";
    /**
     * Kept as text because it goes straight into the article query map; showUniversity compares
     * section indexes against the same year as a number literal.
     */
    private static final String year = "2016";

    private String universityId;

    private SimpleViewPagerIndicator tabIndicator;
    private ViewPager viewPager;
    private TextView titleText;
    private ImageView logoImage;
    private ImageView collectionButton;
    private ImageView backButton;
    private TextView nameText;
    private TextView addressText;
    private TextView tag985Text;
    private TextView tag211Text;
    private TextView tag9daText;
    private TextView enrollmentText;
    private ListView articleListView;
    private UniversityArticleAdapter articleAdapter;
    private View footerView;
    private TextView footerTitle;

    private DataCenter apiClient;
    /**
     * Reused by requestArticles, which overwrites the same three keys on each call.
     */
    private Map<String, String> params;
    private ImageLoader imageLoader;
    private UniversityDetailPagerAdapter pagerAdapter;
    /**
     * Null until the detail request succeeds; onClick and onItemClick check it before use, and
     * getUniversity hands out whatever is held at the time.
     */
    private ExamDetail university;
    private UniversityDetailHandler universityRequest;
    private UniArticleListHandler articleRequest;
    private UniversityDao collectionHelper;
    /**
     * Mirrors whether UniversityDao holds the current university's title. It is set from the
     * database in showUniversity and flipped in memory before the database is changed.
     */
    private boolean collected;
    private String unusedKey;
    private TextView headerText;
    private TextView unusedText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_university_detail);
        initData();
        initViews();
        initCallbacks();
        // requestDetail stores universityId from the intent and requestArticles puts it into the
        // query, so this order must stay. Both run once the pager has been laid out, so that its
        // pages are listening when the detail is posted.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                requestDetail();
                requestArticles();
            }
        });
        bindListeners();
    }

    private void initData() {
        params = new HashMap<>();
        apiClient = DataCenter.getInstance(this);
        imageLoader = ImageLoader.getInstance();
        // The 4 passed here matches the offscreen limit set in initViews.
        pagerAdapter = new UniversityDetailPagerAdapter(this, getSupportFragmentManager(), 4);
        collectionHelper = new UniversityDao(this);
        articleAdapter = new UniversityArticleAdapter(this);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title_center);
        backButton = (ImageView) findViewById(R.id.iv_title_left);

        logoImage = (ImageView) findViewById(R.id.iv_detail_university_logo);
        nameText = (TextView) findViewById(R.id.tv_detail_university_name);
        addressText = (TextView) findViewById(R.id.tv_detail_university_add);
        tag985Text = (TextView) findViewById(R.id.tv_detail_university_feature_985);
        tag211Text = (TextView) findViewById(R.id.tv_detail_university_feature_211);
        tag9daText = (TextView) findViewById(R.id.tv_detail_university_feature_9da);
        enrollmentText = (TextView) findViewById(R.id.tv_detail_university_enrollment);
        collectionButton = (ImageView) findViewById(R.id.iv_detail_university_collection);

        articleListView = (ScrollListView) findViewById(R.id.lv_detail_university_top);
        tabIndicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);
        viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);


        articleListView.setAdapter(articleAdapter);
        // The footer is inflated from the article row layout so it looks like one more article. It
        // carries no adapter data, which onItemClick relies on to tell it apart.
        footerView = View.inflate(UniversityDetailActivity.this, R.layout.item_university_article, null);
        articleListView.addFooterView(footerView);
        footerTitle = (TextView) footerView.findViewById(R.id.tv_university_article_top);
        footerTitle.setText("考试成绩查询");

        tabIndicator.setTitles(getResources().getStringArray(R.array.university_deital_title));
        viewPager.setAdapter(pagerAdapter);
        // With an offscreen limit of 4, the pager keeps pages up to four positions away attached
        // instead of destroying them when swiped off screen.
        viewPager.setOffscreenPageLimit(4);
        tabIndicator.setViewpager(viewPager);
    }

    private void initCallbacks() {
        // Both onFailure bodies are empty, so on failure the header keeps its layout defaults and
        // the list keeps its current rows.
        universityRequest = new UniversityDetailHandler(new DataCallback<ExamDetail>() {

            @Override
            public void onSuccess(ExamDetail response) {
                showUniversity(response);
            }

            @Override
            public void onFailure(int errorCode, String errorHint) {

            }
        });
        articleRequest = new UniArticleListHandler(new DataCallback<List<UniversityArticle>>() {

            @Override
            public void onSuccess(List<UniversityArticle> response) {
                articleAdapter.appendItems(response);
            }

            @Override
            public void onFailure(int errorCode, String errorHint) {

            }
        });
    }

    /**
     * Both the title bar and the name field take getCode, and the address field takes
     * getDescription. All three tags are derived from the single region-name string.
     */
    private void showUniversity(ExamDetail university) {
        this.university = university;
        titleText.setText(university.getCode());
        imageLoader.displayImage(university.getImageUrl(),logoImage);
        nameText.setText(university.getCode());
        addressText.setText(university.getDescription());
        String tag = university.getRegionName();
        // Tags match by substring: a region name of "985 211" shows the 985 and 211 tags and hides
        // the third.
        setTagVisibility(tag, "985", tag985Text);
        setTagVisibility(tag, "211", tag211Text);
        setTagVisibility(tag, "九大", tag9daText);

        List<ExamDetail.ExamSection> sections = university.getSections();
        // Enrollment looks only at the first section. Index 2016 with weight 120 shows "招生人数 120";
        // a null or empty list, another index or a zero weight hides the field.
        int count = sections != null && !sections.isEmpty() ? sections.get(0).getWeight() : 0;
        if (sections != null && !sections.isEmpty() && sections.get(0).getIndex() == 2016 && count != 0) {
            enrollmentText.setText("招生人数 " + count);
        } else {
            enrollmentText.setVisibility(View.GONE);
        }
        // The lookup keys on getTitle, the same value toggleCollection later inserts and deletes
        // by.
        collected = collectionHelper.hasUniversity(university.getTitle());
        updateCollectionIcon();
        // Without a remark URL the footer row has nothing to open, so it is hidden and also
        // detached from the list.
        if (TextUtils.isEmpty(university.getRemark()) && footerView != null) {
            footerView.setVisibility(View.GONE);
            articleListView.removeFooterView(footerView);
        }
        // Posting the whole ExamDetail lets subscribers for that type receive it without holding a
        // reference to this activity.
        de.greenrobot.event.EventBus.getDefault().post(university);
    }

    private void updateCollectionIcon() {
        if (collected) {
            collectionButton.setImageResource(R.drawable.have_collected);
        } else {
            collectionButton.setImageResource(R.drawable.collect);
        }
    }

    /**
     * A null or empty tag hides the view, as does a tag that lacks the key.
     */
    private void setTagVisibility(String tag, String key, TextView result) {
        if (!TextUtils.isEmpty(tag) && tag.contains(key)) {
            result.setVisibility(View.VISIBLE);
        } else {
            result.setVisibility(View.GONE);
        }
    }

    private void requestDetail() {
        // universityId is read here rather than in onCreate, so requestArticles must run after
        // this. A missing extra gives null, which is passed on unchanged.
        universityId = getIntent().getStringExtra("university_id");
        apiClient.getUniversity(universityId, universityRequest);
    }

    private void requestArticles() {
        params.put("platform", "app");
        params.put("year", year);
        params.put("university_id", universityId);
        apiClient.getExamArticles(params, articleRequest);
    }


    private void bindListeners() {
        backButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        // Only scroll progress is forwarded, with the page position and fractional offset, so the
        // indicator can follow a partial swipe.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabIndicator.scroll(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        articleListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_detail_university_collection:
                // Nothing to collect until the detail request has succeeded.
                if (university == null) {
                    break;
                }
                // The flag and icon flip first so that toggleCollection sees the new state: true
                // inserts the entry, false deletes it.
                collected = !collected;
                updateCollectionIcon();
                toggleCollection();
                break;
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    private void toggleCollection() {
        if (collected) {
            // The entry is stored with both code and title, but it is looked up and deleted by
            // title alone.
            collectionHelper.insertUniversity(university.getCode(), university.getTitle());
        } else {
            collectionHelper.deleteUniversity(university.getTitle());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics session hooks are paired: each resume here is matched by the pause call
        // below.
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A tapped footer row yields null because it has no adapter data, so control falls through
        // to the remark URL branch. Article rows open ArticleDetailActivity.
        UniversityArticle article = (UniversityArticle) adapterView.getItemAtPosition(position);
        if (article != null) {
            ArticleDetailActivity.start(this, article.getId(), article.getUrl(), article.getTitle());
        } else if(university != null) {
            String url = university.getRemark();
            if(!TextUtils.isEmpty(url)) {
                WebActivity.startWebPage(this,url, "考试成绩查询");
            }
        }
    }

    public ExamDetail getUniversity() {
        return university;
    }
}

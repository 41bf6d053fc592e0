/*
 * Feeds a ViewPager an effectively endless carousel of banner images. getCount reports
 * Integer.MAX_VALUE whenever there is at least one banner, and each page position wraps to a
 * banner through position modulo count. Each page is a fresh ImageView whose image comes from the
 * banner's name via the universal image loader. A tap opens a web page for the banner's alias
 * while autoPlay is true. addBanners appends to the shared list and refreshes count before
 * notifying the pager.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.support.v4.view.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleren.artexam.R;
import com.norleren.artexam.activitys.WebActivity;
import com.norleren.artexam.model.NameHolder;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {
    private final Context context;
    private List<ImageView> views = new ArrayList<>();
    private int count;
    private int maxCount = Integer.MAX_VALUE;
    private boolean autoPlay = true;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private List<NameHolder> banners;

    public BannerAdapter(Context context, List<NameHolder> banners) {
        // The list is stored as passed in, so addBanners adds into that same object.
        this.banners = banners;
        // count is a snapshot of the list size and has to be refreshed whenever banners changes.
        // With an empty list, count is 0 and getCount reports no pages until banners are added.
        this.count = this.banners.size();

        this.context = context;
        imageLoader = ImageLoader.getInstance();
        // Placeholder drawables show while loading, for an empty URI and on failure, and loaded
        // images are cached both in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher).showImageForEmptyUri(R.drawable.shape_banner_ed).showImageOnFail(R.drawable.shape_banner_un).cacheInMemory(true).cacheOnDisk(true).build();
    }

    public void addBanners(List<NameHolder> list) {
        // Null or empty input is ignored, so no redraw is requested when there is nothing to add.
        if (list != null && list.size() > 0) {
            banners.addAll(list);
            count = banners.size();
            notifyDataSetChanged();
        }
    }

    private void buildViews(final Context context) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                NameHolder holder = banners.get(tag);
                WebActivity.startWebPage(context, holder.getAlias(), "");
            }
        };

        views.add(createImageView(context, count - 1, listener));
        for (int i = 0; i < count; i++) {
            views.add(createImageView(context, i, listener));
        }
        views.add(createImageView(context, 0, listener));
    }

    private ImageView createImageView(Context context, int tag, View.OnClickListener listener) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setOnClickListener(listener);
        iv.setTag(tag);

        return iv;
    }

    @Override
    public int getCount() {
        // Zero banners must report zero pages, because instantiateItem would otherwise compute
        // position % 0 and throw ArithmeticException.
        return count == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Example: with 3 banners, position 7 maps to index 1 and position 9 to index 0. The pager
        // can therefore scroll through repeated copies of the banners.
        final int index = position % count;

        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With autoPlay false, taps on a banner do nothing.
                if (autoPlay) {
                    WebActivity.startWebPage(context, banners.get(index).getAlias(), "");
                }

            }
        });

        imageLoader.displayImage(banners.get(index).getName(), iv, options);

        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}

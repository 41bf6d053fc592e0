/*
 * Builds a vertical column of banner images followed by a blank footer strip. onAttach keeps the
 * activity and the ImageLoader singleton, and onCreateView needs both. It finds the outline
 * LinearLayout and hands it the fixed list from getBanners. addBanners adds one full-width,
 * centre-cropped ImageView per entry, and the image loader fills each one from the address that
 * ApiEnvironment.local returns for the entry's name.
 */
package com.norleren.artexam.home.course;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleren.artexam.ApiEnvironment;
import com.norleren.artexam.R;
import com.norleren.artexam.model.NameHolder;
import com.norleren.artexam.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class OutlineFragment extends Fragment{

    private static OutlineFragment instance;
    private Activity activity;
    private ImageLoader imageLoader;

    /**
     * Only the first call creates the fragment, and later calls return the same shared instance.
     */
    public static Fragment getInstance() {
        if (instance == null) {
            instance = new OutlineFragment();
        }
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Fetched here so that it is ready before onCreateView calls addBanners.
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_outline, container, false);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.ll_outline);
        addBanners(linearLayout, getBanners());
        return view;
    }

    private void addBanners(LinearLayout parent, List<NameHolder> slides){
        // Each entry gets its own view, so repeated names still produce separate images. An empty
        // list adds only the footer.
        for (NameHolder nameHolder: slides) {
            ImageView imageView = new ImageView(this.activity);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(ApiEnvironment.local(nameHolder.getName()), imageView);
            parent.addView(imageView);
        }
        // The last 52dp TextView is empty and not clickable, so it only leaves blank space below
        // the final banner.
        TextView textView = new TextView(activity);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                UiUtil.dpToPx(52)));
        textView.setClickable(false);
        parent.addView(textView);
    }

    private List<NameHolder> getBanners(){
        // Returns five entries in display order, and the second and third addresses each appear
        // again at the end.
        List<NameHolder> res = new ArrayList<>();
        res.add(new NameHolder("http://static.test.example/sys/banner_teacher1.jpg"));
        res.add(new NameHolder("http://static.test.example/sys/banner_teacher2.jpg"));
        res.add(new NameHolder("http://static.test.example/sys/banner_teacher3.jpg"));
        res.add(new NameHolder("http://static.test.example/sys/banner_teacher2.jpg"));
        res.add(new NameHolder("http://static.test.example/sys/banner_teacher3.jpg"));
        return res;
    }

}

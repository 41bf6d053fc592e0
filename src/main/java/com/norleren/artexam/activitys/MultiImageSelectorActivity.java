/*
 * Lets the user choose images from the device's media store. loadImages reads every image path
 * once, keeps the full list and groups it into folders by parent directory; the grid and the
 * folder list both draw from those lists. In multi mode taps toggle paths in resultList up to
 * maxCount and the commit button returns them, while in single mode the first tap returns at once.
 * The camera tile starts a capture and returns the new photo's path. resultList holds the whole
 * selection and is reapplied to the grid whenever the folder changes.
 */
package com.norleren.artexam.activitys;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.adapter.FolderAdapter;
import com.norleren.artexam.adapter.PhotoAdapter;
import com.norleren.artexam.model.Contact;
import com.norleren.artexam.model.NamedRecord;
import com.norleren.artexam.util.ImageUtils;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.util.UiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks images of the device, folder by folder (tap the title for the folder list). Extras in:
 * show_camera (a camera tile first), max_select_count, select_count_mode (1 several images, else
 * one). The chosen paths come back as the ArrayList<String> extra "select_result" with RESULT_OK.
 */
public class MultiImageSelectorActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code for the capture; onActivityResult ignores every other code.
     */
    private static final int REQUEST_CAMERA = 100;

    private int maxCount;
    private int selectMode;
    /**
     * Paths chosen so far, in tap order. finishWithResult returns exactly this list.
     */
    private ArrayList<String> resultList = new ArrayList<String>();
    private List<Contact> allImages = new ArrayList<Contact>();
    private ArrayList<NamedRecord> folders = new ArrayList<NamedRecord>();
    private PhotoAdapter photoAdapter;
    private FolderAdapter folderAdapter;
    private TextView titleView;
    private TextView commitView;
    private ListView folderList;
    /**
     * File name handed to the capture, kept so that onActivityResult can rebuild the photo's path.
     */
    private String cameraFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_selector);
        // Without extras the defaults are 9 images in multi mode.
        maxCount = getIntent().getIntExtra("max_select_count", 9);
        selectMode = getIntent().getIntExtra("select_count_mode", 1);

        photoAdapter = new PhotoAdapter(this, getIntent().getBooleanExtra("show_camera", true));
        // Check marks are shown only when several images can be chosen.
        photoAdapter.setShowCheckmark(selectMode == 1);
        // three columns
        photoAdapter.setImageSize(getResources().getDisplayMetrics().widthPixels / 3);
        folderAdapter = new FolderAdapter(this);

        titleView = (TextView) findViewById(R.id.tv_title_center);
        titleView.setText("所有图片");
        titleView.setOnClickListener(this);
        commitView = (TextView) findViewById(R.id.tv_commit);
        commitView.setOnClickListener(this);
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        GridView imageGrid = (GridView) findViewById(R.id.gv_images);
        imageGrid.setAdapter(photoAdapter);
        imageGrid.setOnItemClickListener(this);
        folderList = (ListView) findViewById(R.id.lv_folders);
        folderList.setAdapter(folderAdapter);
        folderList.setOnItemClickListener(this);
        // Starts hidden; tapping the title toggles it.
        folderList.setVisibility(View.GONE);

        loadImages();
        // Shows the count before anything is picked, for example 完成(0/9).
        updateCommit();
    }

    /**
     * All images of the device, newest first, grouped by their directory.
     */
    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // With no cursor nothing is loaded, and the grid and the folder list stay empty.
        if (cursor == null) {
            return;
        }
        // Keyed by the absolute parent directory, so two folders with the same name in different
        // places stay separate.
        Map<String, NamedRecord> folderByDir = new HashMap<String, NamedRecord>();
        while (cursor.moveToNext()) {
            Contact image = new Contact();
            image.path = cursor.getString(0);
            allImages.add(image);
            File dir = new File(image.path).getParentFile();
            NamedRecord folder = folderByDir.get(dir.getAbsolutePath());
            if (folder == null) {
                folder = new NamedRecord();
                folder.label = dir.getName();
                // Rows arrive newest first, so a folder's cover is its newest image.
                folder.primary = image;
                folder.others = new ArrayList<Contact>();
                folderByDir.put(dir.getAbsolutePath(), folder);
                // Folders keep the order in which their newest image appears.
                folders.add(folder);
            }
            // Every image is added to its folder, the cover included.
            folder.others.add(image);
        }
        cursor.close();
        // The grid starts on all images.
        photoAdapter.setPhotos(allImages);
        folderAdapter.setFolders(folders);
    }

    private void updateCommit() {
        commitView.setText("完成(" + resultList.size() + "/" + maxCount + ")");
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra("select_result", resultList);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_title_center:
                folderList.setVisibility(folderList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.tv_commit:
                finishWithResult();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == folderList) {
            // row 0 is "all images"
            NamedRecord folder = folderAdapter.getFolder(position);
            folderAdapter.setSelectedIndex(position);
            // A null folder restores the full list.
            photoAdapter.setPhotos(folder == null ? allImages : folder.others);
            // Marks the chosen paths again in the new list, so a pick made in one folder still
            // shows as checked in another.
            photoAdapter.selectPaths(resultList);
            titleView.setText(folder == null ? "所有图片" : folder.label);
            folderList.setVisibility(View.GONE);
            return;
        }
        Contact image = photoAdapter.getPhoto(position);
        // getPhoto returns null for the camera tile.
        if (image == null) {
            // the camera tile
            cameraFileName = ImageUtils.createImageFileName();
            UiUtil.pickOrCaptureImage(1, null, cameraFileName, this, REQUEST_CAMERA);
            return;
        }
        // Single mode returns the tapped path right away, with no toggling.
        if (selectMode != 1) {
            resultList.add(image.path);
            finishWithResult();
            return;
        }
        // Tapping a chosen image always deselects it, even at the limit. Only new picks are
        // refused once the limit is reached: with a maximum of 9, the tenth tap shows the toast.
        if (resultList.contains(image.path)) {
            resultList.remove(image.path);
        } else if (resultList.size() >= maxCount) {
            ToastUtil.show(this, "最多只能选择" + maxCount + "张");
            return;
        } else {
            resultList.add(image.path);
        }
        // Reached only when resultList changed, so the grid's mark stays in step with it.
        photoAdapter.toggleSelection(image);
        updateCommit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture leaves the picker open with its selection.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            // where UiUtil.pickOrCaptureImage has the camera write the photo
            File photo = new File(new File(Environment.getExternalStorageDirectory(), "artexam_data"), cameraFileName);
            // The captured photo is added to whatever was already chosen, and everything is
            // returned at once.
            resultList.add(photo.getAbsolutePath());
            finishWithResult();
        }
    }
}

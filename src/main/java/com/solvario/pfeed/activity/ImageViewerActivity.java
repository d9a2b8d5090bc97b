/*
 * Shows a list of image URLs as horizontally swiped pages that snap to one image at a time,
 * starting at a requested position. The URL list and the start position come from the saved
 * instance state when there is one, and from the launching intent's "position" and "images" extras
 * otherwise. A scroll listener keeps currentPosition and the one-based "n/total" title in step
 * with the visible page. The right action-bar button saves the image at currentPosition.
 */
package com.solvario.pfeed.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.solvario.pfeed.PetBaseActivity;
import com.solvario.pfeed.R;
import com.solvario.pfeed.adapter.ImageViewerRecyclerAdapter;
import com.solvario.pfeed.utils.ImageSaver;
import com.github.piasy.biv.BigImageViewer;
import com.github.piasy.biv.loader.glide.GlideImageLoader;

import java.util.ArrayList;

public class ImageViewerActivity extends PetBaseActivity implements View.OnClickListener {

    private RecyclerView imageRecycler;

    /**
     * Zero-based index of the page treated as current. It is updated after each scroll-state
     * change and used by the save button.
     */
    private int currentPosition = 0;
    private ImageViewerRecyclerAdapter imageAdapter;
    private int imageCount = 0;
    private ArrayList<String> imageUrls = new ArrayList<>();

    @Override
    protected void onRightButtonClick() {
        // Saves the URL at currentPosition. This assumes the list is non-empty and the position is
        // within range.
        ImageSaver.saveImage(this, imageUrls.get(currentPosition));
    }

    @Override
    protected void initView() {
        imageRecycler = (RecyclerView) findViewById(R.id.recycler);
        imageRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the intent, so a recreated activity reopens at the last
        // viewed page rather than the one it was first launched with.
        if(savedInstanceState != null) {
            currentPosition = savedInstanceState.getInt("position", 0);
            imageUrls = savedInstanceState.getStringArrayList("images");
        } else {
            Intent intent = getIntent();
            currentPosition = intent.getIntExtra("position", 0);
            imageUrls = intent.getStringArrayListExtra("images");
        }
        setContentViewWithActionBar(R.layout.activity_image_viewer, true);
        // BigImageViewer is given a Glide-backed loader here; the library needs this set before
        // its image views load anything.
        BigImageViewer.initialize(GlideImageLoader.with(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any image loads still pending, so they do not run on after the activity is gone.
        BigImageViewer.imageLoader().cancelAll();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the same two keys that onCreate reads back.
        outState.putInt("position", currentPosition);
        outState.putStringArrayList("images", imageUrls);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initListener() {

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initData() {
        setRightText("保存图片");
        // The count is fixed when the adapter is created, so the title's total does not change
        // during this activity.
        imageCount = imageUrls.size();
        // The title is one-based: start position 2 with 5 images reads (3/5).
        setActionBarTitle("查看图片(" + (currentPosition + 1) + "/" + imageCount + ")");
        imageAdapter = new ImageViewerRecyclerAdapter(imageUrls);
        imageRecycler.setAdapter(imageAdapter);
        imageRecycler.smoothScrollToPosition(currentPosition);
        // The snap helper brings each swipe to rest on a single image.
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(imageRecycler);

        // keep the title's page counter in step with the visible image
        imageRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(recyclerView != null && recyclerView.getChildCount() > 0) {
                    try {
                        // The first attached child is taken as the current page. Any exception is
                        // swallowed, which leaves the previous position and title unchanged.
                        currentPosition = ((RecyclerView.LayoutParams)recyclerView.getChildAt(0).getLayoutParams()).getViewAdapterPosition();
                        setActionBarTitle("查看图片(" + (currentPosition + 1) + "/" + imageCount + ")");
                    } catch (Exception e) {

                    }
                }
            }
        });
    }
}

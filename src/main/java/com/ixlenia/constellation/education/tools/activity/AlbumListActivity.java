/*
 * Shows the images found in the app's directory as a four-column grid, with a full-screen preview
 * overlay on top. onCreate sets the layout and status bar, wires the back button, then asks for
 * read storage permission. Only the granted callback builds the grid, so if permission is refused
 * the list stays empty and a toast is shown instead. Tapping a thumbnail makes the overlay
 * container visible and loads that image into it with Glide. While the overlay is showing, the
 * back key hides it before it ever leaves the activity.
 */
package com.ixlenia.constellation.education.tools.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.gz.gb.gbpermisson.GBPermission;
import com.gz.gb.gbpermisson.callback.PermissionCallback;
import com.ixlenia.constellation.education.tools.adapter.AlbumAdapter;
import com.ixlenia.constellation.education.tools.adapter.SkinAdapter;
import com.ixlenia.constellation.education.tools.utils.FileUtils;
import com.ixlenia.constellation.education.tools.utils.Logger;
import com.ixlenia.constellation.education.tools.utils.WindowUtils;

import java.util.List;

import weightloss.constellation.education.tools.R;

public class AlbumListActivity extends SkinCompatActivity {

    private RecyclerView albumRecyclerView;
    /**
     * The preview view and its container are shared by the thumbnail click listener, which shows
     * them, and onBackPressed, which hides them.
     */
    private ImageView previewImage;
    private FrameLayout previewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_album_ist);

        // Lollipop and later get a fully transparent status bar and KitKat a translucent one;
        // older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowUtils.instance.setTransparentStatusBar(getWindow());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowUtils.instance.setTranslucentStatusBar(this);
        }

        initViews();

        // Reuses CropActivity's permission array so both screens ask for the same read permission.
        // Loading the grid is deferred to the permission callback.
        requestStoragePermission(CropActivity.STORAGE_PERMISSIONS);
    }

    /**
     * Only looks up views and sets the back action. The grid is set up later, because it needs the
     * file list that is read after permission is granted.
     */
    private void initViews() {
        LinearLayout backLayout = findViewById(R.id.back_layout);
        albumRecyclerView = findViewById(R.id.recyclerView);

        previewImage = findViewById(R.id.pic_fullscreen);
        previewContainer = findViewById(R.id.pic_bg);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadAlbumImages() {
        List<String> filePathList = FileUtils.listFilePaths(FileUtils.getAppDirPath());
        // A null or empty list returns here, so the RecyclerView never gets a layout manager or
        // adapter and shows nothing.
        if (filePathList == null || filePathList.size() == 0) {
            return;
        }
        Logger.debug("dev", "filePathList = " + filePathList);
        int horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.album_list_left_right_margin);
        int verticalSpacing = getResources().getDimensionPixelSize(R.dimen.album_list_bottom_margin);
        // Spacing comes from dimension resources and is handed to the decoration class that
        // SkinAdapter defines.
        albumRecyclerView.addItemDecoration(new SkinAdapter.SkinItemDecoration(horizontalSpacing, verticalSpacing));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        albumRecyclerView.setLayoutManager(gridLayoutManager);
        albumRecyclerView.setNestedScrollingEnabled(false);
        // The column count is read back from the layout manager, so the adapter gets the same
        // value the grid uses (4).
        AlbumAdapter adapter = new AlbumAdapter(this, filePathList, gridLayoutManager.getSpanCount());
        adapter.setOnAlbumClickListener(new AlbumAdapter.OnAlbumClickListener() {
            @Override
            public void onAlbumClick(AlbumAdapter.AlbumViewHolder holder, int position, String imagePath) {
                Logger.debug("dev", "onItemClick position = " + position + "  imagePath = " + imagePath);
                // The container is made visible first, then Glide loads the tapped path with
                // fitCenter, which scales the whole image to fit the view without cropping.
                previewContainer.setVisibility(View.VISIBLE);
                Glide.with(previewImage.getContext())
                        .load(imagePath)
                        .fitCenter()
                        .into(previewImage);
            }
        });
        albumRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // When the preview is visible, back only hides it and the activity stays open. Otherwise
        // the default behaviour finishes the screen.
        if (previewContainer != null && previewContainer.getVisibility() == View.VISIBLE) {
            previewContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Takes any number of permissions. The granted callback loads the album and the denied
     * callback shows a toast.
     */
    private void requestStoragePermission(String... permissions) {
        GBPermission.with(this)
                .permissions(permissions)
                .onGranted(new PermissionCallback() {
                    @Override
                    public void onResult(List<String> permissions) {
                        loadAlbumImages();
                    }
                })
                .onDenied(new PermissionCallback() {
                    @Override
                    public void onResult(List<String> permissions) {
                        Toast.makeText(AlbumListActivity.this, getResources().
                                getString(R.string.have_not_sdcard_permission), Toast.LENGTH_SHORT).show();
                    }
                }).start();
    }
}

/*
 * Lets the user crop an image, given by path in the intent, to a fixed 90:160 frame and saves the
 * result as the custom skin. onCreate sets the layout and status bar, records a usage event, then
 * requests read storage permission. loadSourceImage runs only on grant, and it is the only place
 * that shows and wires the apply button, so without permission or a readable image nothing can be
 * saved. Saving writes the crop to a new media file, stores its path under "custom_image_path",
 * switches the skin to "custom" and returns RESULT_OK. The decoded source bitmap is kept in a
 * field and recycled in onDestroy.
 */
package com.ixlenia.constellation.education.tools.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.core.prefs.SharedPrefs;
import com.cootek.business.bbase;
import com.gz.gb.gbpermisson.GBPermission;
import com.gz.gb.gbpermisson.callback.PermissionCallback;
import com.ixlenia.constellation.education.tools.g.SkinHelper;
import com.ixlenia.constellation.education.tools.utils.ImageUtils;
import com.ixlenia.constellation.education.tools.utils.Logger;
import com.ixlenia.constellation.education.tools.utils.MediaFileUtils;
import com.ixlenia.constellation.education.tools.utils.WindowUtils;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

import com.edmodo.cropper.CropImageView;
import vip.frendy.edit.util.BitmapUtils;

import weightloss.constellation.education.tools.R;

public class CropActivity extends SkinCompatActivity {

    /**
     * Public so AlbumListActivity requests the same permission.
     */
    public static String[] STORAGE_PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE"};

    /**
     * Intent extra key for the source image path. SkinListActivity fills it before starting this
     * screen.
     */
    public static String EXTRA_IMAGE_PATH = "image_path";

    private TextView applyButton;
    private CropImageView cropImageView;
    /**
     * Owned by this activity. It is released only through recycleSourceBitmap.
     */
    private Bitmap sourceBitmap;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_crop);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowUtils.instance.setTransparentStatusBar(getWindow());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowUtils.instance.setTranslucentStatusBar(this);
        }
        // After transparency is set, the status bar is tinted with the skin-aware
        // setting_background color.
        WindowUtils.instance.adaptStatusBarColor(this, SkinCompatResources.getColor(this, R.color.setting_background));
        bbase.usage().record("cut_show");

        initViews();

        requestStoragePermission(STORAGE_PERMISSIONS);
    }

    private void initViews() {
        LinearLayout backLayout = findViewById(R.id.back_layout);
        applyButton = findViewById(R.id.apply);
        cropImageView = findViewById(R.id.pic);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("cut_back_click");
                finish();
            }
        });
    }

    private void loadSourceImage() {
        // Read here rather than in onCreate, so the path is only used once storage permission is
        // granted.
        imagePath = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        Logger.debug("dev", "imgPath = " + imagePath);
        // With a missing or empty path the method stops here, so the apply button is never made
        // visible or given a listener.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        sourceBitmap = ImageUtils.decodeRotatedBitmap(this, imagePath);
        // A null decode, such as for an unreadable file, likewise ends setup with no image and no
        // apply action.
        if (sourceBitmap == null) {
            return;
        }
        cropImageView.setImageBitmap(sourceBitmap);
        cropImageView.setGuidelines(1);
        cropImageView.requestLayout();
        // The aspect ratio is set in a posted runnable, so it runs after the layout pass requested
        // above. The crop window then keeps a fixed 90:160 (9:16) shape.
        cropImageView.post(new Runnable() {
            @Override
            public void run() {
                cropImageView.setAspectRatio(90, 160);
                cropImageView.setFixedAspectRatio(true);
            }
        });

        applyButton.setVisibility(View.VISIBLE);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bbase.usage().record("cut_apply_click");
                saveCroppedImage();
            }
        });
    }

    public void saveCroppedImage() {
        // A null crop writes nothing and leaves the activity open.
        Bitmap bmpToSave = cropImageView.getCroppedImage();
        if (bmpToSave == null) {
            return;
        }
        String filePath = MediaFileUtils.createMediaFilePath(this, 1);
        BitmapUtils.saveBitmap(bmpToSave, filePath, 100);

        // The path is saved before the skin is switched. SkinListActivity reads this same key to
        // build its custom-image tile.
        SharedPrefs.getInstance().putString("custom_image_path", filePath);
        // The cropped bitmap is recycled once written, since only the file path is used after
        // this.
        if (!bmpToSave.isRecycled()) {
            bmpToSave.recycle();
        }
        Logger.debug("dev", "onEditSaved path = " + filePath);
        SkinHelper.instance.setSkin("custom", filePath);
        // RESULT_OK tells SkinListActivity, which started this screen with request code 2, to
        // finish as well.
        setResult(RESULT_OK);
        finish();
    }

    private void requestStoragePermission(String... permissions) {
        GBPermission.with(this)
                .permissions(permissions)
                .onGranted(new PermissionCallback() {
                    @Override
                    public void onResult(List<String> permissions) {
                        loadSourceImage();
                    }
                })
                .onDenied(new PermissionCallback() {
                    @Override
                    public void onResult(List<String> permissions) {
                        Toast.makeText(CropActivity.this, getResources().
                                getString(R.string.have_not_sdcard_permission), Toast.LENGTH_SHORT).show();
                    }
                }).start();
    }

    /**
     * Nulls the field after recycling, so a second call does nothing.
     */
    private void recycleSourceBitmap() {
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the source bitmap after super.onDestroy, when the crop view no longer draws it.
        recycleSourceBitmap();
    }
}

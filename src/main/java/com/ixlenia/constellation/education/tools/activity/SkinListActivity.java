/*
 * A skin picker shown as a two-column grid. buildSkinItems fills skinItems with a gallery tile
 * (type 0), a custom-image tile (type 1) when a saved custom path decodes, and one tile (type 2)
 * for each built-in drawable. The adapter and the click handler index into that same list. Picking
 * a built-in skin applies it at once and returns RESULT_OK. The gallery tile starts a flow that
 * runs gallery, then CropActivity, then back here through onActivityResult, and a successful crop
 * also finishes this screen with RESULT_OK. When an embedded ad is fetched, it is inserted at
 * position 0 as a type 3 item.
 */
package com.ixlenia.constellation.education.tools.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.common.core.prefs.SharedPrefs;
import com.cootek.business.bbase;
import com.cootek.business.func.hades.BBaseMaterialViewCompat;
import com.cootek.business.func.hades.DefaultCustomMaterialView;
import com.cootek.business.func.hades.HadesManager;
import com.mobutils.android.mediation.api.IEmbeddedMaterial;
import com.ixlenia.constellation.education.tools.adapter.SkinAdapter;
import com.ixlenia.constellation.education.tools.bean.SkinBean;
import com.ixlenia.constellation.education.tools.g.SkinHelper;
import com.ixlenia.constellation.education.tools.utils.ImageUtils;
import com.ixlenia.constellation.education.tools.utils.IntentUtils;
import com.ixlenia.constellation.education.tools.utils.Logger;
import com.ixlenia.constellation.education.tools.utils.WindowUtils;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import weightloss.constellation.education.tools.R;

public class SkinListActivity extends SkinCompatActivity {

    /**
     * This order sets the order of the built-in tiles, which follow the gallery and custom tiles.
     * Each entry needs a case in buildSkinItems, or its skin name stays null.
     */
    private static final int[] ITEM_DRAWABLES = new int[]{
            R.drawable.list_item_carnival,
            R.drawable.list_item_red,
            R.drawable.list_item_light,
            R.drawable.list_item_default
    };

    private RecyclerView recyclerView;
    /**
     * One list instance is shared throughout. buildSkinItems clears and refills it and returns it,
     * so the adapter and the click listener see the same items and the same positions.
     */
    private List<SkinBean> skinItems = new ArrayList<>();
    private SkinAdapter skinAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_skin_list);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowUtils.instance.setTransparentStatusBar(getWindow());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowUtils.instance.setTranslucentStatusBar(this);
        }
        WindowUtils.instance.adaptStatusBarColor(this, SkinCompatResources.getColor(this, R.color.setting_background));
        bbase.usage().record("skin_list_show");

        initViews();

        // The ad is requested after initViews, so skinAdapter and the tile list already exist when
        // the callback arrives.
        showEmbeddedAd();
    }

    private void showEmbeddedAd() {
        final BBaseMaterialViewCompat bBaseMaterialViewCompat = findViewById(R.id.bbase_view);
        final LinearLayout nativeAdContainer = findViewById(R.id.ad_container);
        // The ad id is read from the second entry of the account's other-material list.
        bbase.hades().showEmbeddedUseBBase(bbase.account().getMaterial().getOthers().get(1).getDavinciId(),
                bBaseMaterialViewCompat,
                new DefaultCustomMaterialView(R.layout.custom_material_skin),
                new HadesManager.OnEmbeddedMaterialFetchCallback() {
                    @Override
                    public void onSuccess(IEmbeddedMaterial embeddedMaterial) {
                        // The fetched view is detached from its placeholder container first,
                        // because a view can have only one parent before the adapter shows it.
                        nativeAdContainer.removeView(bBaseMaterialViewCompat);
                        // The ad goes in at index 0 and every tile shifts down by one. For
                        // example, with no custom skin the list grows from 5 to 6 items and the
                        // gallery tile moves to position 1.
                        if (!skinItems.isEmpty()) {
                            SkinBean adItem = new SkinBean(3);
                            adItem.setAdView(bBaseMaterialViewCompat);
                            skinItems.add(0, adItem);
                            skinAdapter.updateSkins(skinItems);
                            if (skinAdapter != null) {
                                skinAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailed() {
                    }
                });
    }

    private void initViews() {
        LinearLayout backLayout = findViewById(R.id.back_layout);
        recyclerView = findViewById(R.id.recyclerView);

        int horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.skin_left_right_margin);
        int verticalSpacing = getResources().getDimensionPixelSize(R.dimen.skin_bottom_margin);
        recyclerView.addItemDecoration(new SkinAdapter.SkinItemDecoration(horizontalSpacing, verticalSpacing));
        // Two columns of skin previews.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        skinAdapter = new SkinAdapter(this, buildSkinItems());
        skinAdapter.setOnSkinClickListener(new SkinAdapter.OnSkinClickListener() {
            @Override
            public void onSkinClick(SkinAdapter.SkinViewHolder holder, int position) {
                // Dispatches on the tile type at the tapped position. Type 0 opens the gallery.
                // Type 1 records the click and closes without changing the skin or the result.
                // Type 2 applies a built-in skin. The ad type 3 and any other value are ignored.
                switch (skinItems.get(position).getType()) {
                    case 0:
                        // This is switched off while the gallery is open, and onResume switches it
                        // back on when the user returns.
                        bbase.material().resume().setEnable(false);
                        IntentUtils.pickImageFromGallery(SkinListActivity.this);
                        break;
                    case 1:
                        bbase.usage().record("more_skin_click", SkinHelper.instance.mapSkinDisplayName(skinItems.get(position).getSkinName()));
                        finish();
                        break;
                    case 2:
                        // Clearing the stored path means the next build of the list shows no
                        // custom tile.
                        SharedPrefs.getInstance().putString("custom_image_path", "");
                        // The default tile's empty name is passed unchanged, and null is given as
                        // the image path because built-in skins need no file.
                        SkinHelper.instance.setSkin(skinItems.get(position).getSkinName(), null);
                        bbase.usage().record("more_skin_click", SkinHelper.instance.mapSkinDisplayName(skinItems.get(position).getSkinName()));
                        setResult(RESULT_OK);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
        recyclerView.setAdapter(skinAdapter);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private List<SkinBean> buildSkinItems() {
        skinItems.clear();
        // The gallery tile is always first, at index 0, until an ad is inserted.
        SkinBean addItem = new SkinBean(0);
        addItem.setImage(getResources().getDrawable(R.drawable.gallery_item_selector));
        skinItems.add(addItem);

        String customSkin = SharedPrefs.getInstance().
                getString("custom_image_path", "");
        // The custom tile appears only if a path is stored and decodes. An unreadable file is
        // dropped from the list without notice.
        if (!TextUtils.isEmpty(customSkin)) {
            Bitmap bmp = ImageUtils.decodeRotatedBitmap(this, customSkin);
            if (bmp != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
                SkinBean customItem = new SkinBean(1);
                customItem.setImage(bitmapDrawable);
                customItem.setSkinName("custom");
                skinItems.add(customItem);
            }
        }

        // Adds one type 2 tile for each entry of ITEM_DRAWABLES, in array order.
        for (int i = 0; i < ITEM_DRAWABLES.length; i++) {
            SkinBean skinBean = new SkinBean(2);
            skinBean.setImage(getResources().getDrawable(ITEM_DRAWABLES[i]));
            String skinName = null;
            switch (ITEM_DRAWABLES[i]) {
                case R.drawable.list_item_carnival:
                    skinName = "carnival";
                    break;
                case R.drawable.list_item_red:
                    skinName = "red";
                    break;
                case R.drawable.list_item_light:
                    skinName = "light";
                    break;
                case R.drawable.list_item_default:
                    // The default skin is identified by an empty name.
                    skinName = "";
                    break;
            }
            skinBean.setSkinName(skinName);
            skinItems.add(skinBean);
        }
        return skinItems;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables what the gallery click disabled. This also runs on the first resume.
        bbase.material().resume().setEnable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 carries the picked image URI. It is turned into a file path and
            // passed to CropActivity under request code 2.
            case 1:
                //导入照片
                if (resultCode == RESULT_OK && data != null) {
                    final Uri uri = data.getData();
                    Logger.debug("dev", "uri = " + uri + "\nparseFilePath = " + ImageUtils.getPathFromUri(SkinListActivity.this, uri));
                    Intent intent = new Intent(SkinListActivity.this, CropActivity.class);
                    intent.putExtra(CropActivity.EXTRA_IMAGE_PATH, ImageUtils.getPathFromUri(SkinListActivity.this, uri));
                    startActivityForResult(intent, 2);
                }
                break;
            case 2:
                Logger.debug("dev", "intent = " + data);
                // A successful crop passes RESULT_OK on to this screen's caller and closes. A
                // cancelled crop leaves the picker open.
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}

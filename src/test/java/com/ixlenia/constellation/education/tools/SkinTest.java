/*
 * Checks the skin feature end to end with Robolectric: built-in skins picked from the list that
 * the drawer or the calculator opens, the stored choice surviving a new MainActivity, a gallery
 * picture cropped into a custom skin, the skin name rules, and the drawer's privacy, rate and
 * feedback actions. MainActivity opens SkinListActivity with request 3, and the list opens the
 * gallery pick with request 1 and CropActivity with request 2. Each result is fed back by hand
 * with receiveResult. The looper and layout helpers and the fake gallery come from AlbumTest, and
 * the gallery's row map is filled here, so setUp must install the gallery before each test.
 */
package com.ixlenia.constellation.education.tools;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.core.prefs.SharedPrefs;
import com.cootek.business.bbase;
import com.ixlenia.constellation.education.tools.activity.CropActivity;
import com.ixlenia.constellation.education.tools.activity.MainActivity;
import com.ixlenia.constellation.education.tools.activity.SkinListActivity;
import com.ixlenia.constellation.education.tools.adapter.SkinAdapter;
import com.ixlenia.constellation.education.tools.g.SkinHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import skin.support.content.res.SkinCompatResources;
import weightloss.constellation.education.tools.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ixlenia.constellation.education.tools.AlbumTest.idle;
import static com.ixlenia.constellation.education.tools.AlbumTest.layout;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 11: the skin list with built-in skins and a cropped picture of one's own, and the drawer's
 * privacy, rate and feedback items. The gallery and the media store are played as in AlbumTest.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinTest {

    /**
     * Holds the Robolectric application, which setUp assigns before each test.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The fake gallery must be in place before any activity starts, so that a picked content
        // URI can be turned into a file path.
        AlbumTest.installGallery(app);
    }

    @Test
    public void choosingRedFromDrawerReskinsMainAndShowsRateGuideOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        SkinListActivity list = openSkinList(main, R.id.themes_btn);
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // the ad tile first, then the gallery and the built-ins; the tick on the current (default)
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(3, grid.getAdapter().getItemViewType(0));
        assertEquals(0, grid.getAdapter().getItemViewType(1));
        int[] tiles = {R.drawable.list_item_carnival, R.drawable.list_item_red,
                R.drawable.list_item_light, R.drawable.list_item_default};
        for (int i = 0; i < tiles.length; i++) {
            SkinAdapter.SkinViewHolder tile = tile(grid, i + 2);
            assertEquals(tiles[i], shadowOf(tile.skinPicture.getDrawable()).getCreatedFromResId());
            assertEquals(i == 3 ? View.VISIBLE : View.GONE, tile.selectedMark.getVisibility());
        }
        // a refresh binds the ad again; the ticked tile reused for another skin drops the tick
        grid.getAdapter().notifyDataSetChanged();
        layout(list);
        SkinAdapter.SkinViewHolder ticked = tile(grid, 5);
        ((SkinAdapter) grid.getAdapter()).bindViewHolder(ticked, 2);
        assertEquals(View.GONE, ticked.selectedMark.getVisibility());

        // the ad's close removes it
        tile(grid, 0).closeButton.performClick();
        layout(list);
        // Removing the ad moves every tile up by one, so position 0 is now the gallery and red
        // sits at 2.
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(0, grid.getAdapter().getItemViewType(0));

        // red: saved and applied, the main screen re-resolves its colours and background
        tile(grid, 2).skinPicture.performClick();
        assertEquals("red", SkinHelper.instance.getCurrentSkinName());
        // Choosing a built-in skin clears the stored custom picture path. The fallback x makes a
        // missing key fail this check too.
        assertEquals("", SharedPrefs.getInstance().getString("custom_image_path", "x"));
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The colour and the window background are resolved again through the skin library, so the
        // main screen changes while the list is still finishing.
        assertEquals(Color.parseColor("#7F1D1D"), SkinCompatResources.getColor(main, R.color.main_theme_color));
        assertEquals(R.drawable.main_bg_red, shadowOf(main.getWindow().getDecorView().getBackground()).getCreatedFromResId());

        // back on the main screen the rate guide shows once
        Intent skinList = new Intent(main, SkinListActivity.class);
        // receiveResult delivers the list's OK result to MainActivity as onActivityResult would.
        // The first delivery shows the rate dialog and the second adds none, so it is shown only
        // once.
        shadowOf(main).receiveResult(skinList, Activity.RESULT_OK, null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        shadowOf(main).receiveResult(skinList, Activity.RESULT_OK, null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // the app opened again keeps red; its list (from the calculator's skin key) ticks red
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertEquals(R.drawable.main_bg_red, shadowOf(again.getWindow().getDecorView().getBackground()).getCreatedFromResId());
        list = openSkinList(again, R.id.button_skin);
        // The new list has the ad back at 0, so red sits at 3 and carries the tick.
        assertEquals(View.VISIBLE, tile(list.findViewById(R.id.recyclerView), 3).selectedMark.getVisibility());
        // the back arrow leaves without a result
        list.findViewById(R.id.back_layout).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void croppedPictureBecomesTheCustomSkin() throws Exception {
        // The storage read permission is granted before the picture flow starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String photo = rotatedPhoto();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        SkinListActivity list = openSkinList(main, R.id.themes_btn);

        // the gallery tile opens the pick; the picked path goes to the cropper (request 2)
        tile(list.findViewById(R.id.recyclerView), 1).skinPicture.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertFalse(bbase.material().resume().isEnable());
        // The pick result is a media store URI for row 7, which the fake gallery maps to the
        // photo's path.
        shadowOf(list).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7)));
        ShadowActivity.IntentForResult crop = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(2, crop.requestCode);
        assertEquals(photo, crop.intent.getStringExtra(CropActivity.EXTRA_IMAGE_PATH));

        // the cropper shows the 300x200 photo upright (EXIF 90°) and crops it at 90:160
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        layout(cropper);
        Bitmap shown = ((BitmapDrawable) firstImage(cropper.findViewById(R.id.pic)).getDrawable()).getBitmap();
        // EXIF rotate-90 swaps the sides, so the 300 × 200 file is shown 200 wide and 300 high.
        assertEquals(200, shown.getWidth());
        assertEquals(300, shown.getHeight());
        cropper.findViewById(R.id.apply).performClick();
        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        String saved = SharedPrefs.getInstance().getString("custom_image_path", "");
        // The cropped file is written under the app's private files folder.
        assertTrue(saved.startsWith(app.getFilesDir().getAbsolutePath()));
        // The saved file's two leading bytes are checked, which ties the cropper to the image
        // format it writes.
        try (FileInputStream in = new FileInputStream(saved)) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        Bitmap picture = BitmapFactory.decodeFile(saved);
        // 90 / 160 is 0.5625; the 0.02 margin allows for whole-pixel rounding in the crop.
        assertEquals(90f / 160f, (float) picture.getWidth() / picture.getHeight(), 0.02f);
        assertEquals("custom", SkinHelper.instance.getCurrentSkinName());
        // The main window already shows the custom picture while the list is still open.
        assertSameSize(picture, main.getWindow().getDecorView().getBackground());

        // The list receives the cropper's result and then finishes with OK itself.
        shadowOf(list).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // next time the custom tile follows the gallery tile, ticked
        RecyclerView grid = openSkinList(main, R.id.themes_btn).findViewById(R.id.recyclerView);
        // There are seven tiles now: the ad, the gallery, the custom tile (view type 1) at 2, then
        // the four built-ins. The custom tile holds the tick.
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals(1, grid.getAdapter().getItemViewType(2));
        assertEquals(View.VISIBLE, tile(grid, 2).selectedMark.getVisibility());

        // a new start of MainActivity shows the picture again
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSameSize(picture, again.getWindow().getDecorView().getBackground());
        // The custom picture also replaces setting_bg, not only the main background.
        assertSameSize(picture, SkinCompatResources.getDrawable(again, R.drawable.setting_bg));
    }

    @Test
    public void skinNameRules() {
        // With nothing stored, the current skin is default.
        assertEquals("default", SkinHelper.instance.getCurrentSkinName());
        assertEquals("default", SkinHelper.instance.mapSkinDisplayName(""));
        // custom displays as personalize; other names map to themselves, and an empty name maps to
        // default.
        assertEquals("personalize", SkinHelper.instance.mapSkinDisplayName("custom"));
        assertEquals("light", SkinHelper.instance.mapSkinDisplayName("light"));
        SkinHelper.instance.setSkin("carnival", null);
        assertEquals("carnival", SkinHelper.instance.getCurrentSkinName());
        // blue is not a known skin, so setSkin ignores it and carnival stays current; an empty
        // name goes back to default.
        SkinHelper.instance.setSkin("blue", null);
        assertEquals("carnival", SkinHelper.instance.getCurrentSkinName());
        SkinHelper.instance.setSkin("", null);
        assertEquals("default", SkinHelper.instance.getCurrentSkinName());
    }

    @Test
    public void drawerPrivacyRateAndFeedback() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.privacy_btn).performClick();
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The privacy item opens a view intent for the URL that PrivacyPolicyUrl.getOther returns.
        assertEquals(Uri.parse(new PrivacyPolicyUrl().getOther()), privacy.getData());

        main.findViewById(R.id.rate_btn).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The rate item shows a dialog titled with the app name.
        assertEquals(app.getString(R.string.app_name),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        main.findViewById(R.id.feedback_btn).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // Feedback goes through a chooser that wraps a mailto send intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:support@contact.example"), mail.getData());
    }

    /**
     * The skin list opened by the drawer's themes item or the calculator's skin key (request 3).
     */
    private SkinListActivity openSkinList(MainActivity main, int button) {
        // The calculator's skin key lives in the fragment in main_content, while the drawer's
        // themes item is found on the activity itself.
        View key = button == R.id.button_skin
                ? main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView().findViewById(button)
                : main.findViewById(button);
        key.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The list is started for a result with request 3. It is then built from that same intent
        // and laid out so that its tiles exist.
        assertEquals(3, started.requestCode);
        assertEquals(SkinListActivity.class.getName(), started.intent.getComponent().getClassName());
        SkinListActivity list = Robolectric.buildActivity(SkinListActivity.class, started.intent).setup().get();
        layout(list);
        return list;
    }

    /**
     * A 300x200 JPEG in the gallery whose EXIF says "rotate by 90°", as media store row 7.
     */
    private String rotatedPhoto() throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Saves the bitmap as a quality-90 JPEG. The orientation tag is added afterwards by
            // rewriting the file's EXIF.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // Registers the path under row 7 in AlbumTest's shared gallery map, which is the row the
        // pick result names.
        AlbumTest.Gallery.rows.put(7L, file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * Searches depth-first for the first ImageView, counting the view itself, and returns null
     * when there is none. The first call must get an ImageView or a ViewGroup, since anything else
     * is cast to ViewGroup and throws.
     */
    private static ImageView firstImage(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child instanceof ImageView || child instanceof ViewGroup) {
                ImageView found = firstImage(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void assertSameSize(Bitmap expected, Drawable drawable) {
        // The drawable must be a BitmapDrawable, and only width and height are compared, not
        // pixels.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        assertEquals(expected.getWidth(), bitmap.getWidth());
        assertEquals(expected.getHeight(), bitmap.getHeight());
    }

    private static SkinAdapter.SkinViewHolder tile(RecyclerView grid, int position) {
        // Returns null when the position is not laid out, so callers lay out the list first.
        return (SkinAdapter.SkinViewHolder) grid.findViewHolderForAdapterPosition(position);
    }
}

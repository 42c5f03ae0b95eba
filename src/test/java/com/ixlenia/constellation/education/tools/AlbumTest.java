/*
 * Drives the private album end to end under Robolectric by tapping real views. Gallery answers as
 * the media store provider, and a registered picker activity answers ACTION_PICK, so an import can
 * turn a picked id into a file path and then delete that row. After each tap, idle() runs the main
 * looper so that posted fragment transactions land before shown() reads the main_content
 * container. Screens opened for a result (picker, delete dialog, password OK dialog) are played by
 * taking the next started-for-result intent, building the target activity or skipping it, and
 * feeding a result back through receiveResult. The stored album code and Gallery's static maps
 * carry across activities within one test.
 */
package com.ixlenia.constellation.education.tools;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.common.core.prefs.SharedPrefs;
import com.cootek.business.bbase;
import com.ixlenia.constellation.education.tools.activity.AlbumListActivity;
import com.ixlenia.constellation.education.tools.activity.DialogActivity;
import com.ixlenia.constellation.education.tools.activity.MainActivity;
import com.ixlenia.constellation.education.tools.adapter.AlbumAdapter;
import com.ixlenia.constellation.education.tools.fragment.AlbumFragment;
import com.ixlenia.constellation.education.tools.fragment.SetPasswordFragment;
import com.ixlenia.constellation.education.tools.utils.FileUtils;
import com.ixlenia.constellation.education.tools.utils.ImageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weightloss.constellation.education.tools.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 10: the private album (import, grid, preview), its lock code and the album list screen.
 * The gallery app and the media store are played by {@link Gallery}.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Tests that import grant these up front so no permission request interrupts them;
     * deniedStorageShowsToast never grants them, so the requests go out and can be answered with
     * deny.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Application app;

    /**
     * The media store's image rows (id to file path) and the paths whose rows were deleted.
     */
    public static class Gallery extends ContentProvider {
        /**
         * Static so that test code filling it through picture() and the provider instance
         * Robolectric builds share one map; installGallery empties it.
         */
        static final Map<Long, String> rows = new HashMap<>();
        /**
         * Appended in call order by delete; setUp clears it, so assertions see only the current
         * test's deletions.
         */
        static final List<String> deleted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Each row holds only the file path, so it fits a one-column projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            // parseId reads the trailing id of the content uri; an unknown id leaves the cursor
            // empty, which is how the import of id 3 finds no file.
            String path = rows.get(ContentUris.parseId(uri));
            if (path != null) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            // Only a delete by file path on the external images table is recorded; any other
            // delete reports 0 rows, so a different query shows up as a missing entry in deleted.
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    && (MediaStore.Images.Media.DATA + "=?").equals(where)) {
                // args[0] is the path bound to the single ? in the where clause.
                deleted.add(args[0]);
                return 1;
            }
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert and update are never exercised here, so they only return null and 0.
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Only deleted is cleared here; rows is cleared inside installGallery so that other test
        // classes calling it also start with an empty store.
        Gallery.deleted.clear();
        installGallery(app);
    }

    /**
     * The test's media store and a gallery app that answers the image pick (SkinTest uses them too).
     */
    static void installGallery(Application app) {
        Gallery.rows.clear();
        // Registers the provider under the media store authority, so the app's content resolver
        // queries and deletes reach Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        ComponentName picker = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        // The picker activity has to exist before a filter can be attached to it, otherwise an
        // image pick would resolve to nothing.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        // Implicit activity intents only match filters that declare CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // A malformed literal here is a broken test setup, so the checked exception becomes an
            // AssertionError.
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
    }

    @Test
    public void importTwoPicturesShowsThemInGridWithPreview() throws Exception {
        // Granting both storage permissions first keeps permission requests out of the way, so the
        // only started-for-result intents are the pick and the dialog.
        shadowOf(app).grantPermissions(STORAGE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The first visit is where the guide must still be showing.
        AlbumFragment album = openAlbum(main);
        View view = album.getView();

        // the guide shows on the first visit; close hides it, also on the next visit; ? opens it
        assertEquals(View.VISIBLE, view.findViewById(R.id.guide_content).getVisibility());
        view.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, view.findViewById(R.id.guide_content).getVisibility());
        // Opening the album again builds a fresh fragment, so the guide staying hidden proves the
        // closed state is kept outside the fragment.
        album = openAlbum(main);
        view = album.getView();
        assertEquals(View.GONE, view.findViewById(R.id.guide_content).getVisibility());
        view.findViewById(R.id.question_big).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.guide_content).getVisibility());
        // The preview icon shows while the album holds no pictures; it is gone once two are
        // imported.
        assertEquals(View.VISIBLE, view.findViewById(R.id.preview_icon).getVisibility());

        // Ids 1 and 2 get media store rows; id 3 below never does.
        String a = picture("a.jpg", "first", 1);
        String b = picture("b.jpg", "second", 2);
        importPicture(controller, view, 1);
        importPicture(controller, view, 2);
        // an id the media store has no row for copies and deletes nothing
        importPicture(controller, view, 3);

        // copied into the app folder as <name>.db, and the gallery entries deleted on allow
        String dir = Environment.getExternalStorageDirectory() + "/Norvale/";
        assertEquals("first", new String(Files.readAllBytes(new File(dir + "a.jpg.db").toPath())));
        assertEquals("second", new String(Files.readAllBytes(new File(dir + "b.jpg.db").toPath())));
        // Order follows the import order; id 3 adds nothing because its query returned no path.
        assertEquals(Arrays.asList(a, b), Gallery.deleted);

        RecyclerView grid = view.findViewById(R.id.recyclerView);
        // Without a measure and layout pass the RecyclerView binds no rows, and
        // findViewHolderForAdapterPosition below would return null.
        layout(main);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.preview_icon).getVisibility());
        assertEquals(2, grid.getAdapter().getItemCount());
        // The album grid uses 3 columns, while AlbumListActivity uses 4.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // updating an adapter with its own list keeps the pictures
        List<String> pictures = new ArrayList<>(Arrays.asList(a, b));
        AlbumAdapter adapter = new AlbumAdapter(main, pictures, 3);
        adapter.updatePictures(pictures);
        assertEquals(2, adapter.getItemCount());

        // a tap shows the picture full screen; back closes it and stays on the album
        ((AlbumAdapter.AlbumViewHolder) grid.findViewHolderForAdapterPosition(1)).picture.performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.pic_bg).getVisibility());
        main.onBackPressed();
        // Back may post fragment work, so the looper is run before the checks.
        idle();
        assertEquals(View.GONE, view.findViewById(R.id.pic_bg).getVisibility());
        assertTrue(shown(main) instanceof AlbumFragment);
    }

    @Test
    public void lockCodeHidesAlbumUntilTypedOnCalculator() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlbumFragment album = openAlbum(main);
        ((Switch) album.getView().findViewById(R.id.switch1)).performClick();
        idle();
        SetPasswordFragment setting = (SetPasswordFragment) shown(main);
        // The first 1234= is the entry and the second 1234= the confirmation; each = submits what
        // is in the field.
        type(setting, "1234=1234=");
        assertEquals("1234", SharedPrefs.getInstance().getString("sp_album_code", ""));
        closePasswordOkDialog(main);

        // the code is on: switch on (set by code, no new screen), container disabled, entries gone
        idle();
        assertTrue(shown(main) instanceof AlbumFragment);
        // No back stack entry is left behind, so a later back press cannot return to the password
        // screen.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(((Switch) album.getView().findViewById(R.id.switch1)).isChecked());
        assertFalse(album.getView().findViewById(R.id.album_container).isEnabled());
        assertEquals(View.GONE, main.findViewById(R.id.item_album).getVisibility());

        // the app opened again: only typing the code and = on the calculator opens the album
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View calculator = shown(again).getView();
        assertEquals(View.GONE, calculator.findViewById(R.id.private_album).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.item_album).getVisibility());
        // The code digits followed by = are what open the album; any other entry is only
        // calculated.
        for (int key : new int[]{R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4, R.id.button_equal}) {
            calculator.findViewById(key).performClick();
        }
        idle();
        // The cast fails with ClassCastException if the code did not open the album.
        album = (AlbumFragment) shown(again);

        // switching off asks for the code; the right one clears it and goes back
        ((Switch) album.getView().findViewById(R.id.switch1)).performClick();
        idle();
        // Verify mode needs a single entry, not an entry and a confirmation.
        type((SetPasswordFragment) shown(again), "1234=");
        idle();
        // The default "x" makes an absent key fail, so this proves the code was stored as an empty
        // string rather than removed.
        assertEquals("", SharedPrefs.getInstance().getString("sp_album_code", "x"));
        assertTrue(shown(again) instanceof AlbumFragment);
        assertFalse(((Switch) album.getView().findViewById(R.id.switch1)).isChecked());
        assertEquals(View.VISIBLE, again.findViewById(R.id.item_album).getVisibility());
    }

    @Test
    public void lockCodeRules() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Switch) openAlbum(main).getView().findViewById(R.id.switch1)).performClick();
        idle();
        SetPasswordFragment setting = (SetPasswordFragment) shown(main);
        View view = setting.getView();
        EditText input = view.findViewById(R.id.input_data);
        TextView tips = view.findViewById(R.id.input_tips);
        View highWarning = view.findViewById(R.id.input_warning_high_group);

        // a leading 0 is refused with the warning
        type(setting, "0");
        assertEquals("", input.getText().toString());
        assertEquals(View.VISIBLE, highWarning.getVisibility());
        // an entry that is not four long is not taken
        type(setting, "123=");
        assertEquals(View.VISIBLE, highWarning.getVisibility());
        assertEquals(app.getString(R.string.input_tips_first), tips.getText().toString());
        // four digits are taken, then a different confirmation says so and stores nothing
        type(setting, "4=1235=");
        assertEquals(app.getString(R.string.input_tips_second), tips.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.error_reason_group).getVisibility());
        assertEquals(app.getString(R.string.password_not_match),
                ((TextView) view.findViewById(R.id.error_reason)).getText().toString());
        assertEquals("", SharedPrefs.getInstance().getString("sp_album_code", ""));
        // the confirmation is still compared with the first entry
        type(setting, "<4=");
        assertEquals("1234", SharedPrefs.getInstance().getString("sp_album_code", ""));
        closePasswordOkDialog(main);

        // verify mode: a wrong code says so and keeps the code
        idle();
        AlbumFragment album = (AlbumFragment) shown(main);
        ((Switch) album.getView().findViewById(R.id.switch1)).performClick();
        idle();
        SetPasswordFragment verify = (SetPasswordFragment) shown(main);
        type(verify, "9999=");
        assertEquals(app.getString(R.string.wrong_password),
                ((TextView) verify.getView().findViewById(R.id.error_reason)).getText().toString());
        assertEquals("1234", SharedPrefs.getInstance().getString("sp_album_code", ""));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void albumListShowsPicturesInFourColumnsWithPreview() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // The files are copied straight into the app folder as <name>.db, as an import would leave
        // them, so no pick or dialog is needed.
        FileUtils.copyFile(picture("a.jpg", "first", 1), FileUtils.getAppDirPath(), "a.jpg.db");
        FileUtils.copyFile(picture("b.jpg", "second", 2), FileUtils.getAppDirPath(), "b.jpg.db");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // album_list starts AlbumListActivity as a plain start, not for a result.
        openAlbum(main).getView().findViewById(R.id.album_list).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumListActivity.class.getName(), open.getComponent().getClassName());
        // Building the list with the started intent passes on whatever extras the album sent.
        AlbumListActivity list = Robolectric.buildActivity(AlbumListActivity.class, open).setup().get();
        layout(list);
        RecyclerView grid = list.findViewById(R.id.recyclerView);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Four columns here against three in the album grid.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // the cells fit the screen's four columns without overlapping
        assertTrue(grid.getChildAt(0).getRight() <= grid.getChildAt(1).getLeft());

        ((AlbumAdapter.AlbumViewHolder) grid.findViewHolderForAdapterPosition(0)).picture.performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.pic_bg).getVisibility());
        // The first back only closes the preview; the list finishes only through back_layout.
        list.onBackPressed();
        assertEquals(View.GONE, list.findViewById(R.id.pic_bg).getVisibility());
        assertFalse(list.isFinishing());
        list.findViewById(R.id.back_layout).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void deniedStorageShowsToast() {
        String toast = app.getString(R.string.have_not_sdcard_permission);
        // No permissions are granted in this test, so every storage request can be denied.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlbumFragment album = openAlbum(main);
        // Opening the album already asks for storage, so the first deny answers that request.
        deny(main);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());

        // Reset so that the next check sees only a toast raised by the second denial.
        ShadowToast.reset();
        // Import asks again because the earlier deny went through the platform dispatch and
        // cleared the pending request.
        album.getView().findViewById(R.id.import_icon).performClick();
        idle();
        deny(main);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // no gallery pick, only the two permission requests
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(main).getNextStartedActivityForResult()) != null) {
            assertNotEquals(Intent.ACTION_PICK, started.intent.getAction());
        }

        ShadowToast.reset();
        // AlbumListActivity asks for storage on its own when it starts, and shows the same toast
        // on deny.
        AlbumListActivity list = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
        deny(list);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileRules() throws Exception {
        File root = app.getFilesDir();
        File src = new File(root, "src.jpg");
        Files.write(src.toPath(), "picture".getBytes());
        // dst does not exist yet, so the first successful copy also has to create both folders.
        String dst = root + "/new/dir";

        assertFalse(FileUtils.copyFile(root + "/missing.jpg", dst, "x.db"));
        assertEquals("0", FileUtils.countFiles(dst));
        // A missing folder gives null here, while an empty folder gives an empty list; countFiles
        // gives "0" for both.
        assertNull(FileUtils.listFilePaths(dst));
        assertTrue(FileUtils.copyFile(src.getPath(), dst, "src.jpg.db"));
        assertEquals("picture", new String(Files.readAllBytes(new File(dst, "src.jpg.db").toPath())));
        // a longer existing target is replaced, not partly overwritten
        Files.write(new File(dst, "old.db").toPath(), "a much longer old content".getBytes());
        assertTrue(FileUtils.copyFile(src.getPath(), dst, "old.db"));
        assertEquals("picture", new String(Files.readAllBytes(new File(dst, "old.db").toPath())));
        assertEquals("2", FileUtils.countFiles(dst));
        List<String> paths = FileUtils.listFilePaths(dst);
        // The order of a directory listing is not guaranteed, so the paths are sorted before
        // comparing.
        paths.sort(null);
        assertEquals(Arrays.asList(dst + "/old.db", dst + "/src.jpg.db"), paths);
        File empty = new File(root, "empty");
        assertTrue(empty.mkdir());
        assertEquals("0", FileUtils.countFiles(empty.getPath()));
        assertTrue(FileUtils.listFilePaths(empty.getPath()).isEmpty());

        // Only the last path segment is kept and ".db" is appended: "/a/b/notes" gives notes.db,
        // and "notes.jpg" keeps its extension to give notes.jpg.db.
        assertEquals("notes.db", FileUtils.getDbFileName("/a/b/notes"));
        assertEquals("notes.jpg.db", FileUtils.getDbFileName("notes.jpg"));
    }

    @Test
    public void inSampleSizeRules() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // With the same 4000×3000 source and the 1080×1920 target, the boolean alone changes the
        // factor from 2 to 4.
        assertEquals(2, ImageUtils.calculateInSampleSize(1080, 1920, options, true));
        assertEquals(4, ImageUtils.calculateInSampleSize(1080, 1920, options, false));
        options.outWidth = 800;
        options.outHeight = 600;
        // A source smaller than the target is not downsampled.
        assertEquals(1, ImageUtils.calculateInSampleSize(1080, 1920, options, false));
        // -1 is what BitmapFactory leaves in outWidth and outHeight when it cannot decode the
        // bounds; the factor then falls back to 1.
        options.outWidth = -1;
        options.outHeight = -1;
        assertEquals(1, ImageUtils.calculateInSampleSize(1080, 1920, options, true));
    }

    /**
     * A picture in the gallery: its file and its media store row.
     */
    private String picture(String name, String content, long id) throws Exception {
        // Pictures go into the public DCIM folder, outside the app folder the import copies into.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        // The absolute path is both the media store row and the return value, so the test can
        // compare it with Gallery.deleted.
        Gallery.rows.put(id, file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * The import icon, the gallery (the app goes to the background meanwhile) and the delete
     * dialog answered with allow.
     */
    private void importPicture(ActivityController<MainActivity> controller, View album, long id) {
        MainActivity main = controller.get();
        album.findViewById(R.id.import_icon).performClick();
        idle();
        // The pick must be the next started-for-result intent, with request code 1.
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // The resume setting is turned off as soon as the pick starts, before the app goes to the
        // background.
        assertFalse(bbase.material().resume().isEnable());

        // The result is delivered while the activity is stopped, as if the gallery were in front,
        // and the activity then restarts and resumes.
        controller.pause().stop();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)));
        controller.restart().resume();
        idle();
        // back from the gallery the album is kept and the resume material is on again
        assertTrue(shown(main) instanceof AlbumFragment);
        assertTrue(bbase.material().resume().isEnable());

        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        // The delete confirmation arrives as a DialogActivity started with request code 11.
        assertEquals(11, ask.requestCode);
        // The dialog is built from the app's own intent so that it gets the extras the app put in.
        ActivityController<DialogActivity> dialog = Robolectric.buildActivity(DialogActivity.class, ask.intent).setup();
        dialog.get().findViewById(R.id.allow).performClick();
        assertTrue(dialog.get().isFinishing());
        // The main activity is paused before the dialog's result is delivered, as when the dialog
        // covered it.
        controller.pause();
        // The code set by tapping allow is the one fed back, so the test follows what the dialog
        // itself returns.
        shadowOf(main).receiveResult(ask.intent, shadowOf(dialog.get()).getResultCode(), null);
        dialog.pause().stop().destroy();
        controller.resume();
        // Running the looper lets the work posted after the result finish before the caller checks
        // files and deletions.
        idle();
    }

    /**
     * The password OK dialog the set mode opens (request 10), closed with its button.
     */
    private void closePasswordOkDialog(MainActivity main) {
        ShadowActivity.IntentForResult ok = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10, ok.requestCode);
        DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, ok.intent).setup().get();
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(dialog.isFinishing());
        // The dialog's own result code is passed back so the activity handles the close as it
        // would on a device.
        shadowOf(main).receiveResult(ok.intent, shadowOf(dialog).getResultCode(), null);
    }

    /**
     * The drawer's album item.
     */
    private AlbumFragment openAlbum(MainActivity main) {
        // Pending transactions from earlier steps are run first so that the drawer item is
        // attached and clickable.
        idle();
        main.findViewById(R.id.item_album).performClick();
        idle();
        // The cast fails if the drawer tap did not put an AlbumFragment in main_content.
        return (AlbumFragment) shown(main);
    }

    /**
     * Keys of the password keypad: digits, '=' and '<' (backspace).
     */
    private void type(SetPasswordFragment fragment, String keys) {
        int[] digits = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3, R.id.button_4,
                R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};
        for (char key : keys.toCharArray()) {
            // Any character other than a digit, = or < would index outside digits and throw
            // ArrayIndexOutOfBoundsException.
            int id = key == '=' ? R.id.button_equal : key == '<' ? R.id.button_backspace : digits[key - '0'];
            // The view is looked up again for every key because the fragment's views are read
            // fresh on each tap.
            fragment.getView().findViewById(id).performClick();
        }
    }

    /**
     * The system's answer "denied" to the pending storage permission request, delivered as the
     * platform does, so that the activity may ask again.
     */
    private void deny(Activity activity) {
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The first requested permission must be READ_EXTERNAL_STORAGE, so this also checks what
        // the app asked for.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Every requested permission gets its own DENIED entry, so the result array matches the
        // names array in length.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", denied);
        // dispatchRequestPermissionsResult is not public on Activity, hence reflection; passing
        // the request's own code lets the activity match the answer to its request.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ReflectionHelpers.ClassParameter.from(int.class, request.requestCode),
                ReflectionHelpers.ClassParameter.from(Intent.class, answer));
        idle();
    }

    private static Fragment shown(FragmentActivity activity) {
        // main_content holds whichever screen MainActivity currently shows.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /**
     * Package-private and static so other test classes in this package can use it.
     */
    static void layout(Activity activity) {
        idle();
        View root = activity.getWindow().getDecorView();
        // An exact 1080×1920 pass gives views real bounds, which the column and overlap checks
        // need.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        idle();
    }

    static void idle() {
        // Runs every task queued on the main looper, including posted fragment transactions and
        // focus callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

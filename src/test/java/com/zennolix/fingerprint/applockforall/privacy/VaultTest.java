/*
 * Tests the photo and video vaults. Each test creates files under external storage and puts a
 * hand-built cursor on the resolver shadow as the MediaStore index. It opens the vault screens
 * from HomeActivity, then taps folder rows, grid items and the hide button. It checks which files
 * moved into or out of the vault folders, what the resolver recorded as deleted or inserted, and
 * which origin paths went into preferences. The helpers share one flow: open goes from home to a
 * vault screen, openFolder goes from a folder row to its list, tapItem selects a grid cell, and
 * start checks which activity an intent targets before building it.
 */
package com.zennolix.fingerprint.applockforall.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.karumi.dexter.Dexter;
import com.zennolix.fingerprint.applockforall.privacy.activity.*;
import com.zennolix.fingerprint.applockforall.privacy.common.Constant;
import com.zennolix.fingerprint.applockforall.privacy.common.SharedPrefrencesData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowContentResolver.InsertStatement;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri VIDEOS = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    /**
     * All three fields are set anew in setUp for each test: the application, the external storage
     * root where media helper files are created, and the home screen that open taps entries on.
     */
    private Application app;
    private File ext;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        // Dexter keeps a static singleton; setting it to null makes each test build a fresh one
        // instead of reusing one from an earlier test.
        Field f = Dexter.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // FileProvider caches its roots for the whole run; each test has its own storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the permission checks made by the screens find them already allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The app stores files in legacy mode (requestLegacyExternalStorage) and gives MediaStore
        // "_data", which Robolectric's scoped-storage FakeMediaProvider refuses: the media index here
        // is the resolver shadow's cursor, and its inserts and deletes are recorded.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        // AsyncTasks run their background step at once; results still wait for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ext = Environment.getExternalStorageDirectory();
        // Built after the resolver and executor are set up, so anything it starts already uses
        // them.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void photoVault_foldersSelectHideTwoBatches_thenUnhideAllPutsBack() throws Exception {
        // media creates empty files; only their paths and whether they exist matter in this test.
        File a = media("DCIM/Camera/a.jpg"), b = media("DCIM/Camera/b.jpg"), c = media("Pictures/Shots/c.jpg");
        // The media index as the system returns it, bucket name descending; gone.jpg has no file.
        index(IMAGES, new Object[][]{{c.getPath(), "Shots"}, {a.getPath(), "Camera"}, {b.getPath(), "Camera"},
                {ext + "/DCIM/Camera/gone.jpg", "Camera"}}, "_data", "bucket_display_name");

        Activity folders = open(R.id.tvPhotoVault, PhotoValuteNewActivity.class);
        RecyclerView rows = folders.findViewById(R.id.rvPhotoValut);
        // Waits for the folder adapter for at most 500 rounds of 10 ms each, about 5 seconds,
        // idling the main looper each round so posted results can arrive.
        for (int i = 0; i < 500 && rows.getAdapter() == null; i++) {
            Thread.sleep(10);
            Screens.idle();
        }
        // Lays the window out at 480x800 so the RecyclerView creates and binds its rows before
        // their texts are read.
        Screens.layout(folders.getWindow().getDecorView(), 480, 800);
        // The index has four rows but "All" counts 3, because gone.jpg has no file. Folders follow
        // index order: Shots, then Camera with a and b.
        assertEquals(Arrays.asList("All", "(3)", "Shots", "(1)", "Camera", "(2)"), Screens.texts(rows));

        // Row 2 is Camera: row 0 is All and row 1 is Shots.
        Activity list = openFolder(folders, 2, PhotoValutListofImageActivity.class);
        list.findViewById(R.id.tvPhotoHide).performClick();
        // Hiding with nothing selected only shows a toast and moves no file.
        assertEquals(app.getString(R.string.please_select_one_photo), ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists() && b.exists());

        tapItem(list, 0);
        list.findViewById(R.id.tvPhotoHide).performClick();
        Screens.idle();
        File vault = new File(app.getExternalFilesDir(null), ".AppLock/.Photos");
        assertTrue(!a.exists() && b.exists() && new File(vault, "a.jpg").exists());
        // The delete went to the images URI, and its selection argument is the file's original
        // path.
        assertEquals(IMAGES, resolver().getDeletedUris().get(0));
        assertEquals(a.getPath(), resolver().getDeleteStatements().get(0).getSelectionArgs()[0]);
        // The origin path is stored so that unhide can put the file back where it was.
        assertTrue(SharedPrefrencesData.GetStringData(Constant.ACTULPHOTOSPATHLIST).contains(a.getPath()));
        assertTrue(list.isFinishing());
        // A second batch keeps the first one's origin.
        list = openFolder(folders, 1, PhotoValutListofImageActivity.class);
        tapItem(list, 0);
        list.findViewById(R.id.tvPhotoHide).performClick();
        Screens.idle();
        assertTrue(!c.exists() && new File(vault, "c.jpg").exists());

        // A file in the vault with no recorded origin goes to DCIM.
        assertTrue(new File(vault, "old.jpg").createNewFile());
        // Opening the unhide screen restores every file in the vault without any further tap.
        open(R.id.tvUnhidePhoto, PhotoValutUnHideActivity.class);
        Screens.idle();
        String old = ext + "/DCIM/old.jpg";
        // a and c return to their own folders, old.jpg goes to DCIM, and the vault ends up empty.
        assertTrue(a.exists() && c.exists() && new File(old).exists() && vault.list().length == 0);
        Set<String> registered = new HashSet<>();
        // Every re-registration goes to the images table, and the set of "_data" values must be
        // exactly the three restored paths.
        for (InsertStatement s : resolver().getInsertStatements()) {
            assertEquals(IMAGES, s.getUri());
            registered.add(s.getContentValues().getAsString("_data"));
        }
        assertEquals(new HashSet<>(Arrays.asList(a.getPath(), c.getPath(), old)), registered);
    }

    @Test
    public void photoVault_imagesWithNoBucketName_groupedInOneFolder_indexClosed() throws Exception {
        // r1 and r2 sit directly in the storage root, so their bucket name is null in the index.
        File c = media("Pictures/Shots/c.jpg"), r1 = media("r1.jpg"), r2 = media("r2.jpg");
        // Images in the storage root have no bucket name; the index sorts them last.
        RoboCursor rowsIndex = index(IMAGES, new Object[][]{{c.getPath(), "Shots"}, {r1.getPath(), null},
                {r2.getPath(), null}}, "_data", "bucket_display_name");

        Activity folders = open(R.id.tvPhotoVault, PhotoValuteNewActivity.class);
        RecyclerView rows = folders.findViewById(R.id.rvPhotoValut);
        Screens.until(() -> rows.getAdapter() != null);
        Screens.layout(folders.getWindow().getDecorView(), 480, 800);
        // The null-named images form one row that shows only its count, "(2)", after Shots.
        assertEquals(Arrays.asList("All", "(3)", "Shots", "(1)", "(2)"), Screens.texts(rows));
        // The screen must close the index cursor after reading it.
        assertTrue(rowsIndex.isClosed());
    }

    @Test
    public void videoVault_selectAllNoneThenHide_thenUnhidePutsBack() throws Exception {
        File v1 = media("Movies/Trip/v1.mp4"), v2 = media("Movies/Trip/v2.mp4");
        // Video rows carry a third column, "_id".
        index(VIDEOS, new Object[][]{{v1.getPath(), "Trip", "1"}, {v2.getPath(), "Trip", "2"}},
                "_data", "bucket_display_name", "_id");

        Activity folders = open(R.id.tvVideoVault, VideoValuteNewActivity.class);
        RecyclerView rows = folders.findViewById(R.id.rvPhotoValut);
        Screens.layout(folders.getWindow().getDecorView(), 480, 800);
        // Both videos are in Trip, so All and Trip each count 2.
        assertEquals(Arrays.asList("All", "(2)", "Trip", "(2)"), Screens.texts(rows));

        // Row 1 is Trip.
        Activity list = openFolder(folders, 1, VideoValutListofVideoActivity.class);
        View hide = list.findViewById(R.id.tvPhotoHide), all = list.findViewById(R.id.ivSelectAll);
        hide.performClick();
        assertEquals(app.getString(R.string.please_select_one_video), ShadowToast.getTextOfLatestToast());
        // One selected shows the select-all control; it selects all, a second tap none.
        tapItem(list, 1);
        // The select-all control appears only after something is selected.
        assertEquals(View.VISIBLE, all.getVisibility());
        all.performClick();
        // With both selected, the hide label shows the count "(2)"; with none selected, it shows
        // no count and the control hides again.
        assertEquals(app.getString(R.string.video_hide) + " (2)", Screens.texts(hide).get(0));
        all.performClick();
        assertEquals(app.getString(R.string.video_hide), Screens.texts(hide).get(0));
        assertEquals(View.GONE, all.getVisibility());
        // Selects one video again so the control comes back, then selects both and hides them.
        tapItem(list, 1);
        all.performClick();
        hide.performClick();
        Screens.idle();
        File vault = new File(app.getExternalFilesDir(null), ".AppLock/.Video");
        // Both videos are in the video vault under their own names, and the originals are gone.
        assertEquals(new HashSet<>(Arrays.asList("v1.mp4", "v2.mp4")), new HashSet<>(Arrays.asList(vault.list())));
        assertFalse(v1.exists() || v2.exists());
        // There is one delete per video, both on the video URI.
        assertEquals(Arrays.asList(VIDEOS, VIDEOS), resolver().getDeletedUris());
        String origins = SharedPrefrencesData.GetStringData("actual_video_path");
        assertTrue(origins, origins.contains(v1.getPath()) && origins.contains(v2.getPath()));
        assertTrue(list.isFinishing());

        // Unhide brings the videos back to their folder and into the video table.
        open(R.id.tvUnhidePhoto, PhotoValutUnHideActivity.class);
        Screens.idle();
        // Unhide also restores videos, which go back to Trip, and the vault is left empty.
        assertTrue(v1.exists() && v2.exists() && vault.list().length == 0);
        for (InsertStatement s : resolver().getInsertStatements()) assertEquals(VIDEOS, s.getUri());
        assertEquals(2, resolver().getInsertStatements().size());
    }

    @Test
    public void videoVault_videosWithNoBucketName_groupedInOther_indexClosed() throws Exception {
        // o1 and o2 are in the storage root, with a null bucket name.
        File v1 = media("Movies/Trip/v1.mp4"), v2 = media("Movies/Trip/v2.mp4"), o1 = media("o1.mp4"), o2 = media("o2.mp4");
        // Newest first, so videos with no bucket name come between the others.
        RoboCursor rowsIndex = index(VIDEOS, new Object[][]{{v1.getPath(), "Trip", "1"}, {o1.getPath(), null, "2"},
                {v2.getPath(), "Trip", "3"}, {o2.getPath(), null, "4"}}, "_data", "bucket_display_name", "_id");

        Activity folders = open(R.id.tvVideoVault, VideoValuteNewActivity.class);
        Screens.layout(folders.getWindow().getDecorView(), 480, 800);
        // Although the nameless rows are interleaved with Trip rows in the index, they form one
        // "Other" folder of 2.
        assertEquals(Arrays.asList("All", "(4)", "Trip", "(2)", "Other", "(2)"),
                Screens.texts(folders.findViewById(R.id.rvPhotoValut)));
        assertTrue(rowsIndex.isClosed());
    }

    @Test
    public void vault_sameFileNameFromTwoFolders_noFileOverwritten() throws Exception {
        File a = media("DCIM/Camera/a.jpg"), b = media("Pictures/Shots/a.jpg");
        File v = media("Movies/Trip/v.mp4"), w = media("Movies/Clips/v.mp4");
        // Each file gets distinct content so its copy can be told apart after the moves.
        Files.write(a.toPath(), "camera".getBytes());
        Files.write(b.toPath(), "shots".getBytes());
        Files.write(v.toPath(), "trip".getBytes());
        Files.write(w.toPath(), "clips".getBytes());
        index(IMAGES, new Object[][]{{b.getPath(), "Shots"}, {a.getPath(), "Camera"}}, "_data", "bucket_display_name");
        index(VIDEOS, new Object[][]{{v.getPath(), "Trip", "1"}, {w.getPath(), "Clips", "2"}},
                "_data", "bucket_display_name", "_id");

        // Both photos in one batch from "All".
        Activity folders = open(R.id.tvPhotoVault, PhotoValuteNewActivity.class);
        RecyclerView rows = folders.findViewById(R.id.rvPhotoValut);
        Screens.until(() -> rows.getAdapter() != null);
        Screens.layout(folders.getWindow().getDecorView(), 480, 800);
        // Row 0 is "All", which lists both a.jpg files even though they come from two folders.
        Activity list = openFolder(folders, 0, PhotoValutListofImageActivity.class);
        tapItem(list, 0);
        tapItem(list, 1);
        list.findViewById(R.id.tvPhotoHide).performClick();
        Screens.idle();
        File vault = new File(app.getExternalFilesDir(null), ".AppLock/.Photos");
        // The second a.jpg gets the "1_" prefix in the vault instead of overwriting the first.
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "1_a.jpg")), new HashSet<>(Arrays.asList(vault.list())));
        // Both videos likewise.
        folders = open(R.id.tvVideoVault, VideoValuteNewActivity.class);
        Screens.layout(folders.getWindow().getDecorView(), 480, 800);
        list = openFolder(folders, 0, VideoValutListofVideoActivity.class);
        tapItem(list, 0);
        tapItem(list, 1);
        list.findViewById(R.id.tvPhotoHide).performClick();
        Screens.idle();
        File videos = new File(app.getExternalFilesDir(null), ".AppLock/.Video");
        // The same naming applies to v.mp4 in the video vault.
        assertEquals(new HashSet<>(Arrays.asList("v.mp4", "1_v.mp4")), new HashSet<>(Arrays.asList(videos.list())));

        // A new a.jpg saved in Shots meanwhile stays; the hidden one comes back beside it.
        Files.write(b.toPath(), "new".getBytes());
        open(R.id.tvUnhidePhoto, PhotoValutUnHideActivity.class);
        Screens.idle();
        // The new file is kept. Both restored photos come back as 1_a.jpg in their own folders,
        // and the Shots one does not replace the new a.jpg.
        assertEquals("new", read(b));
        assertEquals("shots", read(new File(b.getParentFile(), "1_a.jpg")));
        assertEquals("camera", read(new File(a.getParentFile(), "1_a.jpg")));
        // Trip's video returns under its own name, and Clips' video returns as 1_v.mp4.
        assertEquals("trip", read(v));
        assertEquals("clips", read(new File(w.getParentFile(), "1_v.mp4")));
    }

    @Test
    public void vault_mediaIndexFailsDelete_originStillRecorded() throws Exception {
        File a = media("DCIM/Camera/a.jpg"), v = media("Movies/Trip/v.mp4");
        index(IMAGES, new Object[][]{{a.getPath(), "Camera"}}, "_data", "bucket_display_name");
        index(VIDEOS, new Object[][]{{v.getPath(), "Trip", "1"}}, "_data", "bucket_display_name", "_id");
        // Both folder screens read the index here, before the provider below replaces the cursor.
        Activity photos = open(R.id.tvPhotoVault, PhotoValuteNewActivity.class);
        RecyclerView rows = photos.findViewById(R.id.rvPhotoValut);
        Screens.until(() -> rows.getAdapter() != null);
        Screens.layout(photos.getWindow().getDecorView(), 480, 800);
        Activity videos = open(R.id.tvVideoVault, VideoValuteNewActivity.class);
        Screens.layout(videos.getWindow().getDecorView(), 480, 800);
        // The media index now fails each delete (here with a SecurityException).
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] cols, String where, String[] args, String order) { return null; }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues values) { return null; }
            public int delete(Uri u, String where, String[] args) { throw new SecurityException("not the owner"); }
            public int update(Uri u, ContentValues values, String where, String[] args) { return 0; }
        });

        Activity list = openFolder(photos, 1, PhotoValutListofImageActivity.class);
        tapItem(list, 0);
        list.findViewById(R.id.tvPhotoHide).performClick();
        Screens.idle();
        list = openFolder(videos, 1, VideoValutListofVideoActivity.class);
        tapItem(list, 0);
        list.findViewById(R.id.tvPhotoHide).performClick();
        Screens.idle();
        // The files are still moved into the vault even though the index delete failed.
        assertFalse(a.exists() || v.exists());
        String origins = SharedPrefrencesData.GetStringData(Constant.ACTULPHOTOSPATHLIST);
        // The origin is stored anyway, so unhide could still find where each file belongs.
        assertTrue(origins, origins.contains(a.getPath()));
        origins = SharedPrefrencesData.GetStringData(Constant.ACTUAL_VIDEO_PATH);
        assertTrue(origins, origins.contains(v.getPath()));
    }

    private File media(String path) throws Exception {
        File f = new File(ext, path);
        f.getParentFile().mkdirs();
        // createNewFile returns false if the file already exists, so each path must be new in the
        // test.
        assertTrue(f.createNewFile());
        return f;
    }

    private ShadowContentResolver resolver() {
        return shadowOf(app.getContentResolver());
    }

    private RoboCursor index(Uri uri, Object[][] rows, String... columns) {
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(columns));
        cursor.setResults(rows);
        // The resolver shadow returns this cursor for queries on that URI. It is returned so tests
        // can check isClosed.
        resolver().setCursor(uri, cursor);
        return cursor;
    }

    private static String read(File f) throws Exception {
        // Uses the platform's default charset, the same one getBytes used when the files were
        // written.
        return new String(Files.readAllBytes(f.toPath()));
    }

    private Activity open(int entry, Class<? extends Activity> screen) {
        home.findViewById(entry).performClick();
        // Asserts that the tapped home entry started the expected screen, then builds that screen.
        return start(shadowOf(home).getNextStartedActivity(), screen);
    }

    private Activity openFolder(Activity folders, int row, Class<? extends Activity> screen) {
        RecyclerView rows = folders.findViewById(R.id.rvPhotoValut);
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.llMainFolder).performClick();
        // Folder rows start their list with startActivityForResult, so the intent is taken from
        // the for-result list.
        Activity list = start(shadowOf(folders).getNextStartedActivityForResult().intent, screen);
        Screens.layout(list.getWindow().getDecorView(), 480, 800);
        Screens.idle();
        return list;
    }

    private static Activity start(Intent next, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private void tapItem(Activity list, int position) {
        // Lays the window out first; without that, findViewHolderForAdapterPosition finds no bound
        // holder for the position and returns null.
        Screens.layout(list.getWindow().getDecorView(), 480, 800);
        RecyclerView grid = list.findViewById(R.id.rvImageList);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.llMainImageList).performClick();
    }
}

/*
 * Runs the app under Robolectric against files written to the emulated external storage. The tests
 * drive MainActivity through its pager, its status and saved grids, the permission flow, the Save
 * button and the preview screen. Helpers write files, start the activity with or without the
 * storage permission, force a layout so RecyclerView cells exist, and follow a cell tap into
 * PreviewActivity. Each test writes its files before it starts the activity.
 */
package com.fenrinor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.fenrinor.commons.Constant;
import com.fenrinor.commons.MyVideoView;
import com.fenrinor.fragments.FragmentSaved;
import com.fenrinor.fragments.FragmentStatusList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The folder the status tab is expected to list.
     */
    private final File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    private final File saved = new File(Environment.getExternalStorageDirectory(), Constant.SAVE_PATH_FOLDER);

    /**
     * Creates the folder first so the write has a place to go, and returns the written file.
     */
    private static File file(File folder, String name, String content) throws Exception {
        folder.mkdirs();
        return Files.write(new File(folder, name).toPath(), content.getBytes()).toFile();
    }

    /**
     * Granting before the activity is built makes the grant visible during setup. Idling the main
     * looper afterwards runs any work that was posted during setup.
     */
    private static MainActivity start(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * forceLayout makes the measure pass run again even when the specs are unchanged, and the
     * exact specs fix the size so that sizes can be asserted.
     */
    private static void measure(View view, int width, int height) {
        view.forceLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * RecyclerView creates holders only during layout, so the list is laid out at 1080×1920 before
     * a position is looked up; a position with no holder makes this throw a NullPointerException.
     */
    private static View cell(MainActivity activity, int recyclerId, int position) {
        RecyclerView recyclerView = activity.findViewById(recyclerId);
        measure(recyclerView, 1080, 1920);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(MainActivity activity, int recyclerId) {
        return ((RecyclerView) activity.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    /**
     * Taps the first status cell and checks that the Intent carries the file under the key that
     * matches its extension. It then starts PreviewActivity with that same Intent.
     */
    private static PreviewActivity open(File file) {
        MainActivity activity = start(true);
        cell(activity, R.id.rvStatusList, 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(file.getPath(), intent.getStringExtra(file.getName().endsWith(".mp4") ? Constant.KEY_VIDEO_PATH : Constant.KEY_IMAGE_PATH));
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }

    @Test
    public void startsWithStatusAndSavedTabs() {
        MainActivity activity = start(true);
        assertEquals(Constant.APP_NAME, activity.getTitle());
        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        assertEquals(Constant.STATUS, viewPager.getAdapter().getPageTitle(0));
        assertEquals(Constant.SAVED, viewPager.getAdapter().getPageTitle(1));
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof FragmentStatusList);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof FragmentSaved);
    }

    @Test
    public void statusTabShowsFilesReversedWithPlayIconOnVideos() throws Exception {
        file(statuses, "a.jpg", "image");
        file(statuses, "b.mp4", "video");
        // Captures the order in which the file system lists the files. The grid is expected in
        // reverse order, so cell i matches listed entry 1 - i.
        List<File> listed = Arrays.asList(statuses.listFiles());
        MainActivity activity = start(true);
        assertEquals(2, count(activity, R.id.rvStatusList));
        for (int i = 0; i < 2; i++) {
            ImageView play = cell(activity, R.id.rvStatusList, i).findViewById(R.id.ivPlay);
            // Only the .mp4 cell is expected to have a play drawable.
            assertEquals(listed.get(1 - i).getName().endsWith(".mp4"), play.getDrawable() != null);
        }
    }

    @Test
    public void emptyStatusFolderShowsNoStatusFound() {
        statuses.mkdirs();
        View statusTab = start(true).getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals(View.VISIBLE, statusTab.findViewById(R.id.tvNoStatusFound).getVisibility());
    }

    @Test
    public void storagePermissionDeniedToastsAndGrantedLoads() throws Exception {
        file(statuses, "a.jpg", "image");
        MainActivity activity = start(false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // -1 and 0 are the values of PERMISSION_DENIED and PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertEquals("Please Allow External Storage Permission", ShadowToast.getTextOfLatestToast());

        // The grant comes before the second result, so a permission check made while handling that
        // result succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0});
        assertEquals(1, count(activity, R.id.rvStatusList));
    }

    @Test
    public void savedTabShowsSavedFilesWithoutSaveButton() throws Exception {
        file(saved, "b.mp4", "video");
        View cell = cell(start(true), R.id.rvSaved, 0);
        assertTrue(((ImageView) cell.findViewById(R.id.ivPlay)).getDrawable() != null);
        assertEquals(View.GONE, cell.findViewById(R.id.btnSave).getVisibility());
    }

    @Test
    public void saveCopiesStatusAndSavedTabShowsItWhenShown() throws Exception {
        File status = file(statuses, "a.jpg", "image bytes");
        MainActivity activity = start(true);
        cell(activity, R.id.rvStatusList, 0).findViewById(R.id.btnSave).performClick();
        assertEquals(Constant.SAVE_SUCCESS_MESSAGE, ShadowToast.getTextOfLatestToast());
        // The copy must match the source byte for byte and keep its name.
        assertArrayEquals(Files.readAllBytes(status.toPath()), Files.readAllBytes(new File(saved, "a.jpg").toPath()));

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Read after switching to page 1, where the saved list is expected to include the new
        // file.
        assertEquals(1, count(activity, R.id.rvSaved));
    }

    @Test
    public void saveOfVanishedStatusToastsFailure() throws Exception {
        File status = file(statuses, "a.jpg", "image");
        MainActivity activity = start(true);
        // Deleting the file after start leaves a cell that points at a missing file, so the copy's
        // input cannot be opened.
        status.delete();
        cell(activity, R.id.rvStatusList, 0).findViewById(R.id.btnSave).performClick();
        assertEquals(Constant.SAVE_FAIELD_MESSAGE, ShadowToast.getTextOfLatestToast());
        // save created the folder before failing, so list() returns an empty array, not null, and
        // no destination file was made.
        assertEquals(0, saved.list().length);
    }

    @Test
    public void tappedImageShowsFullSize() throws Exception {
        statuses.mkdirs();
        File image = new File(statuses, "a.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 30×20 PNG, so decodeFile yields a bitmap whose width can be checked.
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView shown = open(image).findViewById(R.id.ivImage);
        assertEquals(30, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void tappedVideoPlaysSizedToTheVideo() throws Exception {
        File video = file(statuses, "b.mp4", "video");
        MyVideoView videoView = open(video).findViewById(R.id.videoView);
        ShadowVideoView shadow = shadowOf(videoView);
        assertEquals(video.getPath(), shadow.getVideoPath());
        measure(videoView, 1080, 1920);
        // Before preparation, the view fills the exact height it is given.
        assertEquals(1920, videoView.getMeasuredHeight());
        // Calls the prepared callback with a MediaPlayer that reports a 1920×1080 video.
        shadow.getOnPreparedListener().onPrepared(new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return 1920;
            }

            @Override
            public int getVideoHeight() {
                return 1080;
            }
        });
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        measure(videoView, 1080, 1920);
        // Keeping the 16:9 ratio at a width of 1080 gives 1080 × 1080 / 1920 = 607.5, which the
        // test expects as 607.
        assertEquals(607, videoView.getMeasuredHeight());
        assertEquals(1080, videoView.getMeasuredWidth());
    }
}

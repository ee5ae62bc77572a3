/*
 * Runs the download manager end to end. Photos are either picked on the card screen or seeded into
 * ACache, DownloadActivity fetches them from the ApiServer into Common.PHOTO_DOWNLOAD_PATH, and
 * finished rows open PreviewDownloadPhotosActivity. The downloader works on background threads, so
 * the tests poll each row's DownloadBean status with await instead of relying on idle alone. Each
 * file's bytes are compared with ApiServer.placeholderImage for the path it came from. One test
 * stops the server to make a download fail, then restarts it on the old port and retries.
 */
package com.welvaNex.photos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.alibaba.fastjson.JSON;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.welvaNex.R;
import com.welvaNex.activity.DownloadActivity;
import com.welvaNex.activity.PhotoActivity;
import com.welvaNex.activity.PhotoSelectActivity;
import com.welvaNex.activity.PreviewDownloadPhotosActivity;
import com.welvaNex.common.Common;
import com.welvaNex.mode.bean.DownloadBean;
import com.welvaNex.mode.bean.Photos;
import com.welvaNex.utils.ACache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import backend.ApiServer;

/**
 * Downloading photos into the phone's download folder and viewing them there offline.
 */
public class DownloadTest extends PhotosTest {

    /**
     * Android creates the downloader's provider when the app starts; Robolectric only on demand.
     */
    @Before
    public void startDownloader() {
        // Runs before each test, so the provider exists before any DownloadActivity starts a
        // download.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
    }

    /**
     * Waits until the downloads have these statuses (2 done, 3 failed) and returns their statuses.
     */
    private static List<Integer> await(RecyclerView list, Integer... statuses) throws InterruptedException {
        // The list is read once; each poll rereads the statuses of those same beans.
        List<DownloadBean> beans = adapter(list).getData();
        // The whole list is compared in order, so [2, 2] matches neither [2, 2, 2] nor [2, 3].
        waitFor(() -> Arrays.asList(statuses).equals(statuses(beans)));
        // The statuses are read again after the wait, so the caller's assertEquals reports the
        // list that was seen.
        return statuses(beans);
    }

    private static List<Integer> statuses(List<DownloadBean> beans) {
        return beans.stream().map(DownloadBean::getStatus).collect(Collectors.toList());
    }

    private Photos.PhotosBean photo(String id) {
        // Round-trips the stored JSON through fastjson into the bean type the app caches, so a
        // seeded cache matches what the server serves.
        return JSON.parseObject(server.store.find("photos", "_id", id).toJSONString(), Photos.PhotosBean.class);
    }

    private static byte[] file(String name) throws Exception {
        // Each download is stored under its file name inside the download folder, for example
        // lake-01.jpg.
        return Files.readAllBytes(new File(Common.PHOTO_DOWNLOAD_PATH, name).toPath());
    }

    @Test
    public void thePaidPhotosPickedLandOnThePhoneAndOpenOffline() throws Exception {
        PhotoActivity photos = openCard(ANNAS_CARD);
        // action_iv opens the action bar, and download_tv starts PhotoSelectActivity. There,
        // selecting all and confirming starts DownloadActivity, which is built from that started
        // intent.
        photos.findViewById(R.id.action_iv).performClick();
        idle();
        photos.findViewById(R.id.download_tv).performClick();
        PhotoSelectActivity select = next(PhotoSelectActivity.class);
        select.findViewById(R.id.select_all).performClick();
        idle();
        select.findViewById(R.id.select_photo_ok).performClick();
        ActivityController<DownloadActivity> downloads = Robolectric.buildActivity(DownloadActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        RecyclerView grid = downloads.get().findViewById(R.id.recycler_download_manager);
        // Both picks finish with status 2: lake-01 as a photo and lake-03 as a video.
        assertEquals(Arrays.asList(2, 2), await(grid, 2, 2));
        assertArrayEquals(ApiServer.placeholderImage("/photos/lake-01.jpg"), file("lake-01.jpg"));
        assertArrayEquals(ApiServer.placeholderImage("/videos/lake-03.mp4"), file("lake-03.mp4"));

        click(grid, 1, R.id.iv_download_photos);
        // Pausing the list screen mirrors leaving it as the preview opens.
        downloads.pause();
        PreviewDownloadPhotosActivity preview = next(PreviewDownloadPhotosActivity.class);
        ViewPager pages = preview.findViewById(R.id.view_pager);
        // The pager opens on the clicked row's index, 1.
        assertEquals(1, pages.getCurrentItem());
        // the photo's page shows the file; the video's page plays it full screen
        View first = pages.getChildAt(0), second = pages.getChildAt(1);
        // The video's page is found by its visible video_iv rather than by the order of the
        // pager's children.
        View videoPage = first.findViewById(R.id.video_iv).getVisibility() == View.VISIBLE ? first : second;
        ImageView photo = (videoPage == first ? second : first).findViewById(R.id.iv_photo);
        // The image loads off the main thread, so the test waits for its drawable.
        waitFor(() -> photo.getDrawable() != null);
        assertNotNull(photo.getDrawable());
        videoPage.findViewById(R.id.video_iv).performClick();
        JZVideoPlayer player = JZVideoPlayerManager.getCurrentJzvd();
        assertEquals(JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN, player.currentScreen);
        // In full screen the player sits directly in the preview's content view.
        assertSame(preview.findViewById(android.R.id.content), player.getParent());
    }

    @Test
    public void onceAllowedAFailedDownloadRestartsAndTheFinishedOnesBesideItOpen() throws Exception {
        logIn("anna@example.com");
        // Seeds lake-02 and then lake-01 as the pending downloads before the screen starts.
        ACache.get(app).put("downloadPhotosCache", (Serializable) Arrays.asList(photo("lake-02"), photo("lake-01")));
        ActivityController<DownloadActivity> downloads = Robolectric.buildActivity(DownloadActivity.class).setup();
        // the list loads once storage is allowed
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(storage);
        // Permission is granted on the shadow first, and the result is then delivered with request
        // code 3 as the system would send it.
        downloads.get().onRequestPermissionsResult(3, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList(2, 2), await(downloads.get().findViewById(R.id.recycler_download_manager), 2, 2));
        downloads.pause().stop().destroy();

        String url = server.url();
        server.stop();
        // With the server stopped, a new screen seeded with lake-04 lists its failed download (3)
        // first, then the two finished ones (2, 2).
        ACache.get(app).put("downloadPhotosCache", (Serializable) Collections.singletonList(photo("lake-04")));
        downloads = Robolectric.buildActivity(DownloadActivity.class).setup();
        RecyclerView grid = downloads.get().findViewById(R.id.recycler_download_manager);
        assertEquals(Arrays.asList(3, 2, 2), await(grid, 3, 2, 2));

        // lake-01, the first finished one, opens on the first page of the finished ones
        click(grid, 1, R.id.iv_download_photos);
        // Pausing the list screen mirrors leaving it as the preview opens.
        downloads.pause();
        PreviewDownloadPhotosActivity preview = next(PreviewDownloadPhotosActivity.class);
        // Row 1 is index 1 of the list but page 0 of the preview.
        assertEquals(0, ((ViewPager) preview.findViewById(R.id.view_pager)).getCurrentItem());

        // The server restarts on the old port before the retry. resume puts the list screen back
        // in front before restart_download is clicked.
        server = new ApiServer(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1))).start();
        downloads.resume();
        click(grid, 0, R.id.restart_download);
        assertEquals(Arrays.asList(2, 2, 2), await(grid, 2, 2, 2));
        // The retried download is written under its own name.
        assertArrayEquals(ApiServer.placeholderImage("/photos/lake-04.jpg"), file("lake-04.jpg"));
        click(grid, 0, R.id.iv_download_photos);
        // Once finished, row 0 opens the preview too.
        next(PreviewDownloadPhotosActivity.class);
    }

    @Test
    public void afterADeleteInDeleteModeNothingIsSelected() {
        // Two finished beans pointing at the same image are cached as the full download list.
        // Storage is granted before setup, so the list loads at once.
        List<DownloadBean> beans = new java.util.ArrayList<>(Arrays.asList(new DownloadBean(), new DownloadBean()));
        for (DownloadBean bean : beans) {
            bean.setStatus(2);
            bean.setImg(server.url() + "/photos/lake-01-512.jpg");
        }
        ACache.get(app).put("downloadAllPhotosCache", (Serializable) beans);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // top_right_layout enters delete mode. Row 0 is ticked, then deleted through the confirm
        // dialog.
        downloads.findViewById(R.id.top_right_layout).performClick();
        RecyclerView grid = downloads.findViewById(R.id.recycler_download_manager);
        click(grid, 0, R.id.iv_download_photos);
        downloads.findViewById(R.id.download_select_ok).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        idle();
        downloads.findViewById(R.id.download_select_all).performClick();
        idle();
        // Selecting all after the delete must count only the one remaining row, which gives 1 of
        // 1.
        assertEquals(downloads.getString(R.string.select_total_num, 1, 1), ((TextView) downloads.findViewById(R.id.download_select_ok)).getText().toString());
    }
}

/*
 * Exercises MyStoryActivity's grid of card pictures and the ImagePagerActivity it opens, mostly as
 * the phone user, whose cards give two pictures. stories logs in and keeps the ActivityController
 * so a test can pause and resume the same screen; openPicture clicks a grid cell and captures the
 * pager that starts. Results are read from the grid adapter, started intents, shown dialogs,
 * toasts, the first posted notification and the server store.
 */
package com.welvaNex.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvaNex.R;
import com.welvaNex.activity.ImagePagerActivity;
import com.welvaNex.activity.InputCodeActivity;
import com.welvaNex.activity.MainActivity;
import com.welvaNex.activity.MipcaActivityCapture;
import com.welvaNex.activity.MyStoryActivity;
import com.welvaNex.activity.UpdatePasswordActivity;
import com.welvaNex.mode.bean.UserInfoBean;
import com.welvaNex.mode.viewmodle.BaseViewModel;
import com.welvaNex.util.RequestTask;
import com.welvaNex.utils.JsonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.HashMap;

/**
 * The older home screen (MyStoryActivity: the pictures of the user's cards) and its picture pager
 * (ImagePagerActivity), as the phone log-in opens them.
 */
public class StoryScreensTest extends LegacyTest {
    /**
     * Kept so aTypedCodeAddsItsStory can pause and resume the screen it built.
     */
    private ActivityController<MyStoryActivity> controller;

    private MyStoryActivity stories(Intent intent) {
        logIn(PHONE_USER);
        controller = Robolectric.buildActivity(MyStoryActivity.class, intent).setup();
        return controller.get();
    }

    private static GridView grid(MyStoryActivity screen) {
        return screen.findViewById(R.id.image_grid);
    }

    /**
     * Consumes the next started intent and returns its class name, so each call needs an activity
     * to have been started.
     */
    private String started() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The text of the notification at index 0 of all posted ones.
     */
    private String notice() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        return notice.extras.getString(Notification.EXTRA_TEXT);
    }

    private ImagePagerActivity openPicture(int position) {
        MyStoryActivity screen = stories(new Intent());
        // The position also serves as the item id, and no cell view is passed.
        grid(screen).performItemClick(null, position, position);
        return next(ImagePagerActivity.class);
    }

    @Test
    public void theStoriesShowTheCardsPicturesOldestFirst() {
        GridView grid = grid(stories(new Intent()));
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 holds the later date, so the grid puts the oldest picture first; paging to
        // item 0 shows the earlier date.
        ImagePagerActivity pager = openPicture(1);
        assertEquals("2019.05.13", ((TextView) pager.findViewById(R.id.image_pager_tv_index)).getText().toString());
        ((ViewPager) pager.findViewById(R.id.image_pager_viewpager)).setCurrentItem(0);
        assertEquals("2019.05.12", ((TextView) pager.findViewById(R.id.image_pager_tv_index)).getText().toString());
    }

    @Test
    public void aTypedCodeAddsItsStory() {
        MyStoryActivity screen = stories(new Intent());
        click(screen, R.id.input_code_button);
        InputCodeActivity input = next(InputCodeActivity.class);
        type(input, R.id.enter_code_input, "PPFREE0000000005");
        click(input, R.id.input_submit_button);
        idle();
        // Pausing and resuming makes the screen reload, after which the grid holds three pictures.
        controller.pause().resume();
        idle();
        assertEquals(3, grid(controller.get()).getAdapter().getCount());
        click(controller.get(), R.id.import_photo_ticket);
        assertEquals(MipcaActivityCapture.class.getName(), started());
    }

    @Test
    public void aLongPressDeletesTheStory() throws InterruptedException {
        MyStoryActivity screen = stories(new Intent());
        // Calls the long-click listener directly on the first cell, which opens the confirm
        // dialog.
        grid(screen).getOnItemLongClickListener().onItemLongClick(grid(screen), null, 0, 0);
        TextView title = (TextView) dialogView(R.id.dia_title);
        assertEquals(app.getString(R.string.confirm_delete), title.getText().toString());
        dialogView(R.id.yes_button).performClick();
        // The grid empties asynchronously, so the test waits; afterwards the card PPLENA0000000004
        // has no owner and a delete_success notification is posted.
        waitFor(() -> grid(screen).getAdapter().getCount() == 0);
        assertEquals(0, grid(screen).getAdapter().getCount());
        assertNull(server.store.find("cards", "code", "PPLENA0000000004").getString("owner"));
        assertEquals(app.getString(R.string.delete_success), notice());
    }

    @Test
    public void withoutStoriesTheMainScreenOpens() {
        logIn(EMAIL_USER);
        // The email user has no stories, so the screen starts MainActivity instead.
        Robolectric.buildActivity(MyStoryActivity.class).setup();
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void aShortPasswordOffersTheChangeAndBackTwiceLeaves() {
        // isPWDshort 1 makes the screen show the reset_password dialog at start, whose yes button
        // opens the password change.
        MyStoryActivity screen = stories(new Intent().putExtra("isPWDshort", 1));
        TextView title = (TextView) dialogView(R.id.dia_title);
        assertEquals(app.getString(R.string.reset_password), title.getText().toString());
        dialogView(R.id.yes_button).performClick();
        assertEquals(UpdatePasswordActivity.class.getName(), started());
        // The first back press only shows the esc toast; the second finishes the screen.
        screen.onBackPressed();
        assertEquals(app.getString(R.string.esc), tip());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPictureIsSharedAsItsCardsLink() {
        ImagePagerActivity pager = openPicture(0);
        click(pager, R.id.image_pager_share_button);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        // The share menu's more item starts a chooser whose wrapped intent carries the card's
        // share link as its text.
        menu.getContentView().findViewById(R.id.share_menu_more).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://web.parkphoto.example/share/PPLENA0000000004", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPictureIsDownloadedOnceTheUsersCardsAreKnown() throws InterruptedException {
        ImagePagerActivity pager = openPicture(0);
        click(pager, R.id.image_pager_code_button);
        TextView title = (TextView) dialogView(R.id.dia_title);
        assertEquals(app.getString(R.string.pls_inputcode), title.getText().toString());
        // While the user's info is unknown, the download button asks for a code and its yes button
        // opens InputCodeActivity.
        dialogView(R.id.yes_button).performClick();
        assertEquals(InputCodeActivity.class.getName(), started());

        // Fetches the user info through RequestTask and stores it in BaseViewModel; after that the
        // same button saves lena-02.jpg under PHOTO_DOWNLOAD_PATH and posts a notification once it
        // is written.
        BaseViewModel.getInstance().setUserInfo(JsonUtil.parseObject(RequestTask.call(
                "https://api.photo-service.example/ai/user/getUserInfo", new HashMap<String, Object>()).getResult().toString(), UserInfoBean.class));
        click(pager, R.id.image_pager_code_button);
        File saved = new File(com.welvaNex.common.Common.PHOTO_DOWNLOAD_PATH, "lena-02.jpg");
        waitFor(() -> notice().startsWith("Saved"));
        assertEquals(app.getString(R.string.legacy_downloaded, saved.getPath()), notice());
        assertTrue(saved.length() > 0);
    }

    @Test
    public void offlineThePagerOnlyTells() {
        ImagePagerActivity pager = openPicture(0);
        // Offline, both buttons show network_error and no share popup appears.
        offline();
        click(pager, R.id.image_pager_share_button);
        assertEquals(app.getString(R.string.network_error), tip());
        click(pager, R.id.image_pager_code_button);
        assertEquals(app.getString(R.string.network_error), tip());
        assertNull(shadowOf(app).getLatestPopupWindow());
    }
}

package com.welvaNex.photos;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.cameraview.CameraView;
import com.welvaNex.AppTest;
import com.welvaNex.R;
import com.welvaNex.activity.FaceCameraActivity;
import com.welvaNex.activity.MainActivity;
import com.welvaNex.activity.PhotoActivity;
import com.welvaNex.adapter.AlbumsAdapter;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

import backend.ApiServer;

/**
 * Base of the photos tests: the seeded user anna, logged in, with camera and storage granted and
 * the first-use guides seen, opens a card's photos from the albums tab.
 */
public abstract class PhotosTest extends AppTest {
    static final String ANNAS_CARD = "PPANNA0000000001";
    static final String LAKE_CARD = "PPLAKE0000000003";

    protected ActivityController<PhotoActivity> photoScreen;

    /**
     * Runs what the test left waiting: ButterKnife ignores every click until its re-enabling post ran.
     */
    @After
    public void settle() {
        idle();
        System.clearProperty(CameraView.PICTURE_PROPERTY);
    }

    protected PhotoActivity openCard(String code, String... guidesSeen) {
        logIn("anna@example.com");
        SharedPreferences.Editor guides = app.getSharedPreferences("NewbieGuide", 0).edit().putBoolean("Guide_Main_1", true);
        for (String label : guidesSeen) {
            guides.putBoolean(label, true);
        }
        guides.commit();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView cards = main.findViewById(R.id.recycler_view);
        AlbumsAdapter adapter = (AlbumsAdapter) cards.getAdapter();
        int position = 0;
        while (!adapter.getData().get(position).getCode().equals(code)) {
            position++;
        }
        click(cards, position, R.id.front_view);
        Intent intent = shadowOf(app).getNextStartedActivity();
        photoScreen = Robolectric.buildActivity(PhotoActivity.class, intent).setup();
        idle();
        return photoScreen.get();
    }

    protected PhotoActivity openCard(String code) {
        return openCard(code, "Guide_Photos", "Guide_Photos_Shopping", "photo_select");
    }

    /**
     * The fragment of the photo screen's tab: 0 the card's photos, 1 the park's.
     */
    protected Fragment tab(int position) {
        return photoScreen.get().getSupportFragmentManager().getFragments().get(position);
    }

    protected RecyclerView grid(int position) {
        return tab(position).getView().findViewById(R.id.recycler_view);
    }

    static BaseQuickAdapter adapter(RecyclerView list) {
        return (BaseQuickAdapter) list.getAdapter();
    }

    /**
     * Clicks the child view of the list's row, laid out first.
     */
    static void click(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        layout(list);
        adapter(list).getViewByPosition(list, position, viewId).performClick();
        idle();
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * The face camera's picture becomes the image that the server shows for the face.
     */
    protected static void pictureOf(String faceUrl) throws Exception {
        File file = File.createTempFile("face", ".png");
        file.deleteOnExit();
        Files.write(file.toPath(), ApiServer.placeholderImage("/" + faceUrl));
        System.setProperty(CameraView.PICTURE_PROPERTY, file.getPath());
    }

    /**
     * Takes the picture on the face camera that the app asked for last, and sends it.
     */
    protected static FaceCameraActivity shoot() {
        FaceCameraActivity camera = next(FaceCameraActivity.class);
        camera.findViewById(R.id.confirm_tv).performClick();
        idle();
        return camera;
    }

    /**
     * Waits for the work of background threads (downloads, shares) until the app starts a screen.
     */
    protected static void awaitStart() throws InterruptedException {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }
}

/*
 * Tests the face flows. Card LAKE_CARD shows a face list, face_rv, above its grid. pictureOf makes
 * a placeholder image the picture the camera returns, by setting a system property that the base
 * class clears after each test. shoot confirms that picture on the FaceCameraActivity started
 * last. Each test checks the app's screens and also the ApiServer store, where a bind shows up as
 * the face's codes or a card's owner.
 */
package com.welvaNex.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvaNex.R;
import com.welvaNex.activity.FaceCameraActivity;
import com.welvaNex.activity.MoreFaceActivity;
import com.welvaNex.view.FaceView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Faces: the faces found on a card's day, binding one by a face picture, the screen of all faces,
 * and binding cards by a face.
 */
public class FacesTest extends PhotosTest {

    @Test
    public void aMatchingPictureBindsTheFaceAndItsPhotosJoinTheCard() throws Exception {
        // The card starts with one photo, and the face list is visible.
        openCard(LAKE_CARD);
        RecyclerView faces = tab(0).getView().findViewById(R.id.face_rv);
        assertEquals(View.VISIBLE, faces.getVisibility());
        assertEquals(1, adapter(grid(0)).getData().size());

        // The picture is set before the click, so the camera started by the click returns it.
        pictureOf("faces/lake-01.png");
        click(faces, 0, R.id.face_blur_iv);
        // The camera finishes only when the bind succeeds.
        assertTrue(shoot().isFinishing());
        // Pause and resume reload the card screen; the bound face's photos bring the grid from 1
        // to 3, and the face's blur view hides.
        photoScreen.pause().resume();
        idle();
        assertEquals(3, adapter(grid(0)).getData().size());
        assertEquals(View.GONE, adapter(faces).getViewByPosition(faces, 0, R.id.face_blur_iv).getVisibility());
    }

    @Test
    public void anotherPictureBindsNothing() {
        openCard(LAKE_CARD);
        // No picture is set in this test, and the camera stays open with a face_not_match toast.
        click(tab(0).getView().findViewById(R.id.face_rv), 0, R.id.face_blur_iv);
        FaceCameraActivity camera = shoot();
        assertFalse(camera.isFinishing());
        assertTrue(ShadowToast.showedToast(camera.getString(R.string.face_not_match)));
        // The face's codes in the store stay empty.
        assertTrue(server.store.find("faces", "_id", "face-lake-01").getJSONArray("codes").isEmpty());
    }

    @Test
    public void moreThanTenFacesOpenTheScreenOfAllFaces() {
        // Ten more faces alongside the card's own face make 11 rows in face_rv.
        for (int i = 0; i < 10; i++) {
            server.store.list("faces").add(new JSONObject().fluentPut("_id", "extra-" + i).fluentPut("siteId", "park1")
                    .fluentPut("date", "2019.05.12").fluentPut("url", "faces/extra.png").fluentPut("codes", new JSONArray()));
        }
        openCard(LAKE_CARD);
        RecyclerView faces = tab(0).getView().findViewById(R.id.face_rv);
        assertEquals(11, adapter(faces).getItemCount());
        faces.scrollToPosition(10);
        layout(faces);
        ((ViewGroup) faces.findViewHolderForAdapterPosition(10).itemView).getChildAt(0).performClick();
        MoreFaceActivity more = next(MoreFaceActivity.class);
        idle();
        assertEquals(1, ((RecyclerView) more.findViewById(R.id.bind_rv)).getAdapter().getItemCount());
        // On that screen one face is listed as bound and 11 as not bound.
        assertEquals(11, ((RecyclerView) more.findViewById(R.id.no_bind_rv)).getAdapter().getItemCount());
    }

    @Test
    public void aFacePictureBindsTheFreeCardsOfThatFaceOnceTheCameraIsAllowed() throws Exception {
        logIn("anna@example.com");
        pictureOf("faces/lake-03.png");
        // No card is open here; the camera is started with an empty Intent.
        FaceCameraActivity camera = Robolectric.buildActivity(FaceCameraActivity.class, new Intent()).setup().get();
        // the camera starts once its permission is granted
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The camera starts only once the result for request code 1002 is delivered after the
        // grant.
        camera.onRequestPermissionsResult(1002, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        camera.findViewById(R.id.confirm_tv).performClick();
        idle();
        // Confirming the picture sets anna as the owner of that free card in the store.
        assertEquals("anna@example.com", server.store.find("cards", "code", "PPFREE0000000002").getString("owner"));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void aFailedBindAfterARetakeTakesNoPictureOfItsOwn() throws Exception {
        logIn("anna@example.com");
        // Camera permission is granted before setup, so the camera starts directly.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FaceCameraActivity camera = Robolectric.buildActivity(FaceCameraActivity.class, new Intent()).setup().get();
        camera.onViewClicked(camera.findViewById(R.id.confirm_tv));
        // Runs only the next main-thread task, so the confirm's work is still partly queued when
        // rebind_tv is tapped.
        shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        camera.onViewClicked(camera.findViewById(R.id.rebind_tv));
        // the picture that the camera would take now binds the cards of a face
        pictureOf("faces/lake-03.png");
        idle();
        assertFalse(camera.isFinishing());
        // The camera stays open, and the card still has no owner.
        assertEquals(null, server.store.find("cards", "code", "PPFREE0000000002").getString("owner"));
    }

    @Test
    public void theFaceRingStillDrawsOnceTheScreenIsClosed() {
        // The screen is destroyed before its FaceView draws on a 100 by 100 bitmap. The test
        // passes if draw throws nothing.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<FaceCameraActivity> camera = Robolectric.buildActivity(FaceCameraActivity.class, new Intent()).setup();
        FaceView ring = camera.get().findViewById(R.id.face_view);
        camera.pause().stop().destroy();
        ring.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }
}

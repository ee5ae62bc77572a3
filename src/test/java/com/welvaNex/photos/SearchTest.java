package com.welvaNex.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.welvaNex.R;
import com.welvaNex.activity.PreviewPhotosActivity;
import com.welvaNex.activity.SearchPhotoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Searching the park's shared photos by a number on them or by a face picture; a result opens in
 * the preview.
 */
public class SearchTest extends PhotosTest {

    @Test
    public void aKeywordFindsTheParksPhotosAndAResultOpensInThePreview() {
        openCard(LAKE_CARD);
        EditText search = tab(1).getView().findViewById(R.id.search_input_edt);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("1234");
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        SearchPhotoActivity results = next(SearchPhotoActivity.class);
        idle();
        RecyclerView grid = results.findViewById(R.id.recycler_view);
        assertEquals(2, adapter(grid).getData().size());

        click(grid, 1, R.id.item_iv);
        PreviewPhotosActivity preview = next(PreviewPhotosActivity.class);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.action_ll).getVisibility());
    }

    @Test
    public void aFacePictureFindsThePhotosOfThatFace() throws Exception {
        openCard(LAKE_CARD);
        pictureOf("faces/lake-01.png");
        tab(1).getView().findViewById(R.id.search_face_iv).performClick();
        shoot();
        SearchPhotoActivity results = next(SearchPhotoActivity.class);
        idle();
        RecyclerView grid = results.findViewById(R.id.recycler_view);
        assertEquals(2, adapter(grid).getData().size());
        click(grid, 0, R.id.item_iv);
        PreviewPhotosActivity preview = next(PreviewPhotosActivity.class);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.pay_ll).getVisibility());
    }

    @Test
    public void aFaceWithoutMatchFindsNothing() {
        openCard(LAKE_CARD);
        tab(1).getView().findViewById(R.id.search_face_iv).performClick();
        shoot();
        SearchPhotoActivity results = next(SearchPhotoActivity.class);
        idle();
        assertEquals(0, adapter((RecyclerView) results.findViewById(R.id.recycler_view)).getData().size());
        assertTrue(ShadowToast.showedToast(results.getString(R.string.no_more_data)));
    }
}

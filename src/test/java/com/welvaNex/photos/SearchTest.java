/*
 * Drives the photo search screens against the fake server. A keyword typed in the second tab of an
 * opened card, or a face picture taken from that tab, opens SearchPhotoActivity, whose grid is
 * filled from the server once pending work has been run. A result then opens
 * PreviewPhotosActivity, where the row that shows depends on the photo. The last two cases start
 * SearchPhotoActivity straight from an intent, to check paging and a refresh that has no picture.
 */
package com.welvaNex.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;

import com.welvaNex.R;
import com.welvaNex.activity.PreviewPhotosActivity;
import com.welvaNex.activity.SearchPhotoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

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
        // The done action submits the keyword, and the next line expects it to have started the
        // search screen.
        search.onEditorAction(EditorInfo.IME_ACTION_DONE);
        SearchPhotoActivity results = next(SearchPhotoActivity.class);
        // The grid is filled after the screen starts, so pending work must run before the results
        // are counted.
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
        // The picture is set up before the camera button is pressed; the no-match case below skips
        // this step and gets no results.
        pictureOf("faces/lake-01.png");
        tab(1).getView().findViewById(R.id.search_face_iv).performClick();
        shoot();
        SearchPhotoActivity results = next(SearchPhotoActivity.class);
        idle();
        RecyclerView grid = results.findViewById(R.id.recycler_view);
        assertEquals(2, adapter(grid).getData().size());
        click(grid, 0, R.id.item_iv);
        PreviewPhotosActivity preview = next(PreviewPhotosActivity.class);
        // For this photo the pay row shows, where the keyword result above showed the action row.
        assertEquals(View.VISIBLE, preview.findViewById(R.id.pay_ll).getVisibility());
    }

    @Test
    public void aFaceWithoutMatchFindsNothing() {
        openCard(LAKE_CARD);
        tab(1).getView().findViewById(R.id.search_face_iv).performClick();
        shoot();
        SearchPhotoActivity results = next(SearchPhotoActivity.class);
        idle();
        assertEquals(0, adapter(results.findViewById(R.id.recycler_view)).getData().size());
        // An empty result also shows the no_more_data toast, so the user is told rather than left
        // with a blank grid.
        assertTrue(ShadowToast.showedToast(results.getString(R.string.no_more_data)));
    }

    @Test
    public void keywordResultsOfSeveralPagesFollowPageByPage() {
        // a server that answers the keyword search one photo a page
        server.route("/ai/photo/searchSharePhotosBySiteId", request -> {
            List<Object> found = server.store.list("photos").stream()
                    .filter(photo -> ((JSONObject) photo).getJSONArray("keywords").contains("1234")).collect(Collectors.toList());
            // A request without pageNum counts as page 1.
            int page = request.param("pageNum") == null ? 1 : Integer.parseInt(request.param("pageNum"));
            // Each page holds one photo and totalPage equals the number of matches, so with two
            // matching photos page 1 returns the first, page 2 the second, and there is no page 3
            // to ask for.
            return new JSONObject().fluentPut("photos", found.subList(page - 1, page)).fluentPut("pageNum", page).fluentPut("totalPage", found.size());
        });
        logIn("anna@example.com");
        // The intent carries the search type, site and keyword the screen reads, and no face
        // picture.
        Intent intent = new Intent().putExtra("searchType", SearchPhotoActivity.SEAR_TYPE_OCR).putExtra("siteId", "park1").putExtra("keyword", "1234");
        RecyclerView grid = Robolectric.buildActivity(SearchPhotoActivity.class, intent).setup().get().findViewById(R.id.recycler_view);
        idle();
        // Laying out the grid lets it reach its end and ask for page 2; the second idle() runs
        // that request, which leaves two photos with lake-07 second.
        layout(grid);
        idle();
        assertEquals(2, adapter(grid).getData().size());
        assertEquals("lake-07", ((com.welvaNex.mode.bean.Photos.PhotosBean) adapter(grid).getData().get(1)).getId());
    }

    @Test
    public void refreshingWithoutAFacePictureStopsTheSpinner() {
        logIn("anna@example.com");
        // An empty intent gives the screen neither a keyword nor a picture to search with.
        SearchPhotoActivity results = Robolectric.buildActivity(SearchPhotoActivity.class, new Intent()).setup().get();
        results.onRefresh();
        idle();
        // The spinner must be off even though no search was made.
        assertFalse(((SwipeRefreshLayout) results.findViewById(R.id.refresh_view)).isRefreshing());
    }
}

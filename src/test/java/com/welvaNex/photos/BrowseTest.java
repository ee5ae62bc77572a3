/*
 * Drives PhotoActivity through the PhotosTest base: openCard picks a card on the albums list and
 * builds the photo screen, and grid(0) and grid(1) read the RecyclerViews of its two tabs. The
 * asserts check those grids against the photos seeded in the ApiServer store. Store edits must
 * come before openCard for the screen to list them. An idle() after each click or refresh lets
 * posted work and network answers land before the asserts. When a test stops the server, it starts
 * a new one on the old port taken from server.url(), so the app's requests reach the same address
 * again.
 */
package com.welvaNex.photos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.welvaNex.R;
import com.welvaNex.activity.PhotoActivity;
import com.welvaNex.activity.ShoppingCartChoiceActivity;
import com.welvaNex.fragment.PhotoFragment;
import com.welvaNex.fragment.SharedFragment;
import com.welvaNex.mode.bean.Photos;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.ApiServer;

/**
 * Browsing: a card's photos with their paid filter, the park's shared photos, paging and the
 * first-use guides.
 */
public class BrowseTest extends PhotosTest {

    @Test
    public void theCardsPhotosFilterByPaymentAndTheParksPhotosShowInTheOtherTab() {
        PhotoActivity photos = openCard(ANNAS_CARD);
        // Before any filter is picked the card's tab lists all three of its photos, and the pay
        // bar shows on this tab.
        assertEquals(3, adapter(grid(0)).getData().size());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.pay_ll).getVisibility());

        TabLayout tabs = photos.findViewById(R.id.myTabLayout);
        // Selecting tab 0 again brings up the filter row, select_content.
        tabs.getTabAt(0).select();
        assertEquals(View.VISIBLE, photos.findViewById(R.id.select_content).getVisibility());
        photos.findViewById(R.id.select_buyed).performClick();
        // select_buyed narrows the list from 3 to 2, and select_unbuy then puts lake-02 first.
        assertEquals(2, adapter(grid(0)).getData().size());
        // Without this idle the next click would be dropped, because ButterKnife ignores clicks
        // until its re-enabling post has run.
        idle();
        photos.findViewById(R.id.select_unbuy).performClick();
        assertEquals("lake-02", ((Photos.PhotosBean) adapter(grid(0)).getData().get(0)).getId());

        tabs.getTabAt(1).select();
        idle();
        // The pager follows the selected tab only after idle. On page 1 the pay bar hides and the
        // park's three photos are listed.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) photos.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(View.GONE, photos.findViewById(R.id.pay_ll).getVisibility());
        assertEquals(3, adapter(grid(1)).getData().size());
    }

    @Test
    public void onAPrintCardThePickedPhotosGoToTheCart() {
        // This card is opened by its code. The first cart click comes before any checkbox is
        // ticked; the second one starts ShoppingCartChoiceActivity carrying the picked row.
        PhotoActivity photos = openCard("PPSHOP0000000004");
        TextView cart = photos.findViewById(R.id.pay_shoppingCart);
        cart.performClick();
        idle();
        click(grid(0), 1, R.id.item_checkbox);
        // The count bar shows the one ticked row, which is harbour-02, as the cart check below
        // confirms.
        assertEquals("1", ((TextView) photos.findViewById(R.id.pay_selectCount)).getText().toString());
        cart.performClick();
        assertEquals(ShoppingCartChoiceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("harbour-02", app.getShoppingCart().get(0).getId());
    }

    @Test
    public void pagesOfFiftyAreAppendedInOrderAfterTheLast() {
        // Adds 52 copies of lake-01, more-10 to more-61, so the card holds 55 photos: a first page
        // of 50 and a second page of 5.
        for (int i = 10; i < 62; i++) {
            // The clone keeps fluentPut from renaming the stored lake-01 itself.
            JSONObject photo = (JSONObject) server.store.find("photos", "_id", "lake-01").clone();
            server.store.list("photos").add(photo.fluentPut("_id", "more-" + i));
        }
        openCard(ANNAS_CARD);
        RecyclerView grid = grid(0);
        assertEquals(50, adapter(grid).getData().size());
        // Scrolling to row 50 and laying out by hand binds the load-more row, which asks for the
        // next page; idle lets that answer arrive.
        grid.scrollToPosition(50);
        layout(grid);
        idle();
        List<Photos.PhotosBean> shown = adapter(grid).getData();
        assertEquals(55, shown.size());
        // The first page is the 3 originals plus more-10 to more-56, so index 49 is more-56 and
        // the appended page ends with more-61 at index 54.
        assertEquals("more-56", shown.get(49).getId());
        assertEquals("more-61", shown.get(54).getId());
    }

    @Test
    public void aRecreatedScreenShowsTheCardAgainAndItsFiltersWork() {
        openCard(ANNAS_CARD);
        // After recreate, photoScreen.get() returns the new activity. Both tabs must reload their
        // 3 photos from the same intent, and the paid filter must still narrow tab 0 to 2.
        photoScreen.recreate();
        idle();
        assertEquals(3, adapter(grid(0)).getData().size());
        assertEquals(3, adapter(grid(1)).getData().size());
        photoScreen.get().findViewById(R.id.select_buyed).performClick();
        assertEquals(2, adapter(grid(0)).getData().size());
    }

    @Test
    public void withoutACardBackClosesTheScreen() {
        // An empty Intent carries no card code; back must still finish the screen.
        PhotoActivity photos = Robolectric.buildActivity(PhotoActivity.class, new Intent()).setup().get();
        photos.onBackPressed();
        assertTrue(photos.isFinishing());
    }

    @Test
    public void onAPrintCardWithoutPayingTheCartBarComesBackAfterTheActions() {
        // allowPay is switched off in the store before the card opens, so the screen reads it on
        // load.
        server.store.find("cards", "code", "PPSHOP0000000004").put("allowPay", false);
        PhotoActivity photos = openCard("PPSHOP0000000004");
        photos.findViewById(R.id.action_iv).performClick();
        idle();
        assertEquals(View.VISIBLE, photos.findViewById(R.id.action_ll).getVisibility());
        // The second click on action_iv closes the action bar, and pay_ll must come back.
        photos.findViewById(R.id.action_iv).performClick();
        idle();
        assertEquals(View.VISIBLE, photos.findViewById(R.id.pay_ll).getVisibility());
    }

    @Test
    public void theGuideStopsWaitingForPhotosWhenTheScreenCloses() throws Exception {
        // Snapshots the threads that are alive before the screen opens, so only threads started
        // later are checked.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        PhotoActivity photos = openCard(ANNAS_CARD);
        // With the server stopped, the refresh below gets no photos.
        server.stop();
        ((PhotoFragment) tab(0)).onRefresh();
        idle();
        TabLayout tabs = photos.findViewById(R.id.myTabLayout);
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        photoScreen.pause().stop().destroy();
        // Gives any thread that is still waiting 2.5 seconds to notice the destroyed screen and
        // end.
        Thread.sleep(2500);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Fails for any new thread whose stack is inside an inner class of PhotoActivity,
            // whose name begins with PhotoActivity$.
            assertFalse(!before.contains(thread) && Arrays.stream(thread.getStackTrace())
                    .anyMatch(frame -> frame.getClassName().startsWith(PhotoActivity.class.getName() + "$")));
        }
    }

    @Test
    public void aLateAnswerAfterTheTabsAreGoneIsDropped() {
        PhotoActivity photos = openCard(ANNAS_CARD);
        ((PhotoFragment) tab(0)).onRefresh();
        ((SharedFragment) tab(1)).onRefresh();
        // Both refreshes are still pending when commitNow detaches the fragments, so their answers
        // arrive after the fragments' views are gone.
        photos.getSupportFragmentManager().beginTransaction().detach(tab(0)).detach(tab(1)).commitNow();
        // a callback that throws on the main thread crashes the app
        Throwable[] crash = new Throwable[1];
        // idle() runs those callbacks on this thread; the handler records any throw, and it is
        // cleared again before the assert.
        Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> crash[0] = error);
        idle();
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertNull(crash[0]);
    }

    @Test
    public void aFailedPageOfTheParksPhotosIsAskedForAgain() throws Exception {
        // 53 copies of lake-05, more-10 to more-62, give the park tab 56 photos: 50 on the first
        // page and 6 on the second.
        for (int i = 10; i < 63; i++) {
            JSONObject photo = (JSONObject) server.store.find("photos", "_id", "lake-05").clone();
            server.store.list("photos").add(photo.fluentPut("_id", "more-" + i));
        }
        PhotoActivity photos = openCard(ANNAS_CARD);
        ((TabLayout) photos.findViewById(R.id.myTabLayout)).getTabAt(1).select();
        idle();
        RecyclerView grid = grid(1);
        String url = server.url();
        // With the server stopped, the request for the page at row 50 fails. The second layout
        // binds the load-more row's fail view after that failure.
        server.stop();
        grid.scrollToPosition(50);
        layout(grid);
        idle();
        layout(grid);
        View failed = adapter(grid).getViewByPosition(grid, 50, R.id.load_more_load_fail_view);
        assertEquals(View.VISIBLE, failed.getVisibility());

        // Keeps the photo list so the new server on the same port can serve the same photos; the
        // user logs in again against it.
        List<Object> shared = server.store.list("photos");
        server = new ApiServer(Integer.parseInt(url.substring(url.lastIndexOf(':') + 1))).start();
        server.store.list("photos").clear();
        server.store.list("photos").addAll(shared);
        logIn("anna@example.com");
        ((View) failed.getParent()).performClick();
        layout(grid);
        idle();
        // Clicking the fail view's parent asks for the page again, and the 6 photos are appended
        // to the 50.
        assertEquals(56, adapter(grid).getData().size());
    }
}

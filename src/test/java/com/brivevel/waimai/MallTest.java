/*
 * Exercises the mall page on MainActivity's found tab, pager page 2. The tests cover its category
 * and product grids, paging by pull, the rolling banner and its thread, recovery after the server
 * goes away, and exchanging points for products. mall() clicks the tab and waits for the
 * fragment's view. exchange() goes from the product grid through the details screen to the
 * exchange screen and presses exchange. Only the exchange test logs in, because the other entries
 * are checked while logged out.
 */
package com.brivevel.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import apiserver.ApiServer;

import com.brivevel.waimai.activity.IntegralActivity;
import com.brivevel.waimai.activity.IntegralExchangeActivity;
import com.brivevel.waimai.activity.LoginActivity;
import com.brivevel.waimai.activity.MallListActivity;
import com.brivevel.waimai.activity.ProductDetailsActivity;
import com.brivevel.waimai.activity.RecordActivity;
import com.brivevel.waimai.fragment.FoundFragment;
import com.brivevel.waimai.model.Data;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MallTest extends Harness {

    private static View mall(MainActivity main) throws Exception {
        main.findViewById(R.id.found_page).performClick();
        return page(main, R.id.viewPager, 2);
    }

    private static int count(View root, int id) {
        return ((GridView) root.findViewById(id)).getAdapter().getCount();
    }

    /**
     * The index of the first enabled dot, which marks the banner image being shown; -1 when no dot
     * is enabled.
     */
    private static int dot(View mall) {
        LinearLayout dots = (LinearLayout) mall.findViewById(R.id.find_point_group);
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (dots.getChildAt(i).isEnabled()) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void mallPagesProductsRollsTheBannerAndRetriesAfterAFailure() throws Exception {
        // Threads already running a FoundFragment loop, some left by other tests' screens, are
        // recorded so the last check only concerns this test's thread.
        Set<Thread> earlier = bannerThreads();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View mall = mall(main);
        // 8 categories and a first page of 10 products.
        waitFor(() -> count(mall, R.id.find_title_gv) == 8 && count(mall, R.id.find_goods_gv) == 10);
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) mall.findViewById(R.id.find_scroll);
        pull(scroll, true);
        waitFor(() -> count(mall, R.id.find_goods_gv) == 12);
        // A pull down reloads page 1, bringing 12 back to 10, and the refreshing state has to end
        // before the next pull.
        pull(scroll, false);
        waitFor(() -> count(mall, R.id.find_goods_gv) == 10 && !scroll.isRefreshing());
        // a full first page lets the list page on again
        pull(scroll, true);
        waitFor(() -> count(mall, R.id.find_goods_gv) == 12);

        assertEquals(4, ((LinearLayout) mall.findViewById(R.id.find_point_group)).getChildCount());
        int shown = dot(mall);
        // The next dot wraps around with % 4: if dot 3 is shown, dot 0 must come next, which shows
        // the banner turning on its own.
        waitFor(() -> dot(mall) == (shown + 1) % 4);

        // With the server gone, a pull down fails: the page swaps the scroll view for the
        // no-network panel and stops refreshing.
        server.stop();
        pull(scroll, false);
        waitFor(() -> mall.findViewById(R.id.no_network).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, scroll.getVisibility());
        assertFalse(scroll.isRefreshing());
        // The new server may listen on another port, so the address property is set again before
        // the retry.
        server = ApiServer.start(0);
        System.setProperty("waimai.api", server.url());
        // The fresh button retries the load and brings the scroll view back.
        mall.findViewById(R.id.fresh).performClick();
        waitFor(() -> scroll.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mall.findViewById(R.id.no_network).getVisibility());

        // the banner's thread ends with the screen
        controller.pause().stop().destroy();
        // Passes once every banner thread still running was already running before this test.
        waitFor(() -> earlier.containsAll(bannerThreads()));
    }

    /** The threads that run a loop of FoundFragment's, other tests' screens included. */
    private static Set<Thread> bannerThreads() {
        // A thread counts when any frame of its stack is in a nested class of FoundFragment, whose
        // names start with the outer name and "$".
        return Thread.getAllStackTraces().entrySet().stream().filter(thread -> Arrays.stream(thread.getValue())
                .anyMatch(frame -> frame.getClassName().startsWith(FoundFragment.class.getName() + "$")))
                .map(Map.Entry::getKey).collect(Collectors.toSet());
    }

    @Test
    public void categoryProductAndLoginGatedEntriesOpenTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mall = mall(main);
        waitFor(() -> count(mall, R.id.find_title_gv) == 8 && count(mall, R.id.find_goods_gv) == 10);
        GridView categories = (GridView) mall.findViewById(R.id.find_title_gv);
        // Position 1 opens a list in which every product has cate_id 2.
        categories.performItemClick(null, 1, 1);
        MallListActivity list = next(main, MallListActivity.class);
        ListView products = (ListView) list.findViewById(R.id.listview);
        waitFor(() -> products.getAdapter().getCount() > 0);
        for (int i = 0; i < products.getAdapter().getCount(); i++) {
            assertEquals(2, ((Data) products.getAdapter().getItem(i)).cate_id);
        }
        // The last category, position 7, passes cate_id "0" as a string extra.
        categories.performItemClick(null, 7, 7);
        assertEquals("0", next(main, MallListActivity.class).getIntent().getStringExtra("cate_id"));

        ((GridView) mall.findViewById(R.id.find_goods_gv)).performItemClick(null, 0, 0);
        ProductDetailsActivity details = next(main, ProductDetailsActivity.class);
        assertEquals("5元代金券", text(details.getWindow().getDecorView(), R.id.tv_product_title));
        // While logged out, exchange, my points and my records each open LoginActivity.
        details.findViewById(R.id.exchange_product).performClick();
        next(details, LoginActivity.class);
        mall.findViewById(R.id.ll_my_point).performClick();
        next(main, LoginActivity.class);
        mall.findViewById(R.id.ll_my_record).performClick();
        next(main, LoginActivity.class);
    }

    /**
     * Opens the product at the given grid position, goes through its details to the exchange
     * screen and presses exchange, then returns that screen so the caller can wait for the reply.
     */
    private static IntegralExchangeActivity exchange(MainActivity main, View mall, int product) throws Exception {
        ((GridView) mall.findViewById(R.id.find_goods_gv)).performItemClick(null, product, product);
        ProductDetailsActivity details = next(main, ProductDetailsActivity.class);
        details.findViewById(R.id.exchange_product).performClick();
        IntegralExchangeActivity exchange = next(details, IntegralExchangeActivity.class);
        exchange.findViewById(R.id.list_button).performClick();
        return exchange;
    }

    @Test
    public void exchangeTakesThePointsAndShowsInRecordsAndPoints() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mall = mall(main);
        waitFor(() -> count(mall, R.id.find_goods_gv) == 10);
        // Product 6 costs more than the member's 500 points, so it is refused and the screen stays
        // open.
        IntegralExchangeActivity tooDear = exchange(main, mall, 6);
        waitForToast("积分不足");
        assertTrue(!tooDear.isFinishing());
        // Product 0 costs 100 points: 500 − 100 leaves 400, and the screen closes.
        IntegralExchangeActivity exchange = exchange(main, mall, 0);
        waitForToast("兑换成功，剩余积分400");
        assertTrue(exchange.isFinishing());

        mall.findViewById(R.id.ll_my_record).performClick();
        RecordActivity records = next(main, RecordActivity.class);
        ListView rows = (ListView) records.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter() != null);
        // Row 0's text1 starts with the name of the product just exchanged.
        assertTrue(((java.util.Map<?, ?>) rows.getAdapter().getItem(0)).get("text1").toString().startsWith("5元代金券"));
        mall.findViewById(R.id.ll_my_point).performClick();
        IntegralActivity points = next(main, IntegralActivity.class);
        // The points screen shows the 400 that were left after the exchange.
        waitFor(() -> text(points.getWindow().getDecorView(), R.id.list_header).equals("我的积分：400"));
    }
}

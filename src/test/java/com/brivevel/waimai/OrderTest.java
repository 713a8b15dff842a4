package com.brivevel.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.brivevel.waimai.activity.ComplainActivity;
import com.brivevel.waimai.activity.EvaluationMerchantActivity;
import com.brivevel.waimai.activity.MdyPwdActivity;
import com.brivevel.waimai.activity.OrderDetailsActivity;
import com.brivevel.waimai.activity.OrderPayActivity;
import com.brivevel.waimai.activity.ShopActivity;
import com.brivevel.waimai.dialog.PayBalanceDialog;
import com.brivevel.waimai.utils.Global;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class OrderTest extends Harness {

    /**
     * Each call starts a new details activity, so calling it again after an action reloads the
     * order from the server instead of reading the screen already open.
     */
    private static OrderDetailsActivity order(String id) {
        return start(OrderDetailsActivity.class, new Intent().putExtra("order_id", id));
    }

    /** The order's status page, once loaded. */
    private static View schedule(OrderDetailsActivity activity) throws Exception {
        View view = page(activity, R.id.order_details_viewpager, 0);
        // The status text stays empty until the detail reply is bound, so non-empty text is the
        // sign that the request has finished.
        waitFor(() -> text(view, R.id.schedule_status).length() > 0);
        return view;
    }

    private static View row(ListView list, int position) {
        // Passes no view to reuse, so each call binds a fresh row even when the list has never
        // been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** The last order row whose button reads the given text; each row is bound over the view of the row below it, as a scrolled list recycles them. */
    private static View rowWithButton(ListView list, String button, View recycled) {
        // The loop has no lower bound, so callers must only ask for a button that some row shows.
        for (int i = list.getAdapter().getCount() - 1; ; i--) {
            // Passing the previous row's view as convertView makes the adapter rebind it, so a
            // match also proves that binding resets the button's text and visibility left by
            // another order.
            recycled = list.getAdapter().getView(i, recycled, list);
            // A hidden button can still hold old text, so visibility is checked before the text.
            if (recycled.findViewById(R.id.button).getVisibility() == View.VISIBLE && button.equals(text(recycled, R.id.button))) {
                return recycled;
            }
        }
    }

    @Test
    public void ordersTabListsBothPagesAndOpensPayEvaluateAndTheOrder() throws Exception {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.order_page).performClick();
        // Pages 0 and 1 of the orders pager hold the unfinished and finished lists, each as the
        // first child of its page.
        ListView unfinished = (ListView) ((ViewGroup) page(main, R.id.order_viewpager, 0)).getChildAt(0);
        ListView finished = (ListView) ((ViewGroup) page(main, R.id.order_viewpager, 1)).getChildAt(0);
        waitFor(() -> unfinished.getAdapter().getCount() == 4 && finished.getAdapter().getCount() == 3);

        rowWithButton(unfinished, "去支付", null).findViewById(R.id.button).performClick();
        OrderPayActivity pay = next(main, OrderPayActivity.class);
        assertEquals("订单编号：1001", text(pay.getWindow().getDecorView(), R.id.order_pay_orderid));

        View uncommented = rowWithButton(finished, "评价得积分", null);
        uncommented.findViewById(R.id.button).performClick();
        EvaluationMerchantActivity evaluate = next(main, EvaluationMerchantActivity.class);
        assertEquals("粥面坊", text(evaluate.getWindow().getDecorView(), R.id.eva_title));
        // Starts from the view just bound for "评价得积分", so the evaluated row is found on a recycled
        // view; its button must start no screen.
        rowWithButton(finished, "订单已评价", uncommented).findViewById(R.id.button).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // A null view is enough for performItemClick; position 3 is the row whose order the server
        // reports as order_status 3, which gives "订单配送中".
        unfinished.performItemClick(null, 3, 0);
        OrderDetailsActivity details = next(main, OrderDetailsActivity.class);
        assertEquals("订单配送中", text(schedule(details), R.id.schedule_status));
    }

    @Test
    public void unpaidOrderPaysFromBalanceWithThePasswordSetInMdyPwd() throws Exception {
        login();
        OrderDetailsActivity details = order("1001");
        View schedule = schedule(details);
        // The server gives "订单待支付" only for order_status 0 with pay_status 0 and online_pay 1.
        assertEquals("订单待支付", text(schedule, R.id.schedule_status));
        assertTrue(text(schedule, R.id.schedule_paybtn).startsWith("去支付(剩余"));
        schedule.findViewById(R.id.schedule_paybtn).performClick();
        OrderPayActivity pay = next(details, OrderPayActivity.class);

        ListView ways = (ListView) pay.findViewById(R.id.order_pay_listview);
        row(ways, 2).performClick();
        // Choosing adapter row 2 stores 3 in Global.position.
        assertEquals(3, Global.position);
        pay.findViewById(R.id.order_pay_btn).performClick();
        // With balance chosen, the pay button opens a PayBalanceDialog instead of an online
        // payment, taken here as the latest dialog.
        PayBalanceDialog dialog = (PayBalanceDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.pay_balance_pay).performClick();
        // None of the server's replies carries this text, so the empty password is stopped in the
        // app before any call.
        waitForToast("密码为空，请输入密码");

        dialog.findViewById(R.id.pay_balance_forgetpass).performClick();
        MdyPwdActivity mdy = next(pay, MdyPwdActivity.class);
        // The new password goes to member/paypasswd, which stores it as the user's passwd; the
        // activity finishing marks success.
        type(mdy, R.id.mdy_pwd_edit, "654321");
        mdy.findViewById(R.id.mdy_pwd_commit).performClick();
        waitFor(() -> mdy.isFinishing());

        ((EditText) dialog.findViewById(R.id.pay_balance_edit)).setText("123456");
        dialog.findViewById(R.id.pay_balance_pay).performClick();
        // payMoney compares the stored passwd with the one sent, so 123456 fails against 654321
        // and the order stays unpaid.
        waitForToast("支付密码错误");
        ((EditText) dialog.findViewById(R.id.pay_balance_edit)).setText("654321");
        dialog.findViewById(R.id.pay_balance_pay).performClick();
        // On success the server takes the amount from the balance, sets pay_status 1 and adds a
        // type 1 log; the pay screen then closes.
        waitForToast("余额支付成功");
        assertTrue(pay.isFinishing());
        assertEquals("订单待接单", text(schedule(order("1001")), R.id.schedule_status));

        // both pages of the screen still open, pulled, show the paid order; its countdowns stop
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) schedule.findViewById(R.id.scrollView);
        // The first screen still shows the unpaid state, so both of its pages are pulled and the
        // test waits until the status text changes and the refresh has ended.
        pull(scroll, false);
        pull((PullToRefreshScrollView) page(details, R.id.order_details_viewpager, 1).findViewById(R.id.scrollView), false);
        waitFor(() -> "订单待接单".equals(text(schedule, R.id.schedule_status)) && !scroll.isRefreshing());
        assertEquals(View.GONE, schedule.findViewById(R.id.schedule_paybtn_ll).getVisibility());
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.schedule_bottom_ll).getVisibility());
        // 1501 seconds is enough for the unpaid countdown to run out, as the recreated-screen test
        // shows; the sleep gives any request fired by a stopped countdown time to arrive before
        // lastData is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1501));
        Thread.sleep(500);
        assertFalse(server.lastData.containsKey("order/cancel"));
    }

    @Test
    public void onlinePaymentGoesThroughTheBillingStandIns() throws Exception {
        login();
        // The price and order id come as extras, and no way is chosen yet, so the first click only
        // shows the prompt.
        OrderPayActivity pay = start(OrderPayActivity.class, new Intent().putExtra("js_price", "32.0").putExtra("order_id", "1001"));
        pay.findViewById(R.id.order_pay_btn).performClick();
        waitForToast("请先选择支付方式");
        ListView ways = (ListView) pay.findViewById(R.id.order_pay_listview);
        row(ways, 0).performClick();
        pay.findViewById(R.id.order_pay_btn).performClick();
        waitForToast("支付未完成");
        assertFalse(pay.isFinishing());

        // paid is static, so it stays true after this test unless it is set back.
        IWXAPI.paid = true;
        row(ways, 1).performClick();
        pay.findViewById(R.id.order_pay_btn).performClick();
        waitForToast("支付成功");
        assertTrue(pay.isFinishing());
    }

    @Test
    public void unpaidOrderIsCancelledByHandAndWhenItsTimeRunsOut() throws Exception {
        login();
        View schedule = schedule(order("1001"));
        // order/cancel accepts only order_status 0; it sets -1, logs a cancel and refunds the
        // balance only if the order was paid.
        schedule.findViewById(R.id.schedule_exit_order).performClick();
        waitForToast("退单成功");
        assertEquals("订单已取消", text(schedule(order("1001")), R.id.schedule_status));
        // The old screen still offers the button, but the order is now -1, and the server answers
        // any status other than 0 with "商家已接单，不能退单".
        schedule.findViewById(R.id.schedule_exit_order).performClick();
        waitForToast("商家已接单，不能退单");
    }

    @Test
    public void countdownEndCancelsTheUnpaidOrderAfterTheScreenIsRecreated() throws Exception {
        login();
        // The controller is kept so that the activity can be recreated.
        ActivityController<OrderDetailsActivity> shown = Robolectric.buildActivity(OrderDetailsActivity.class, new Intent().putExtra("order_id", "1001")).setup();
        schedule(shown.get());
        // recreate destroys the activity and builds a new one, so the countdown that cancels must
        // be started again by the new instance, from the reloaded order.
        shown.recreate();
        assertEquals("订单待支付", text(schedule(shown.get()), R.id.schedule_status));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1501));
        waitForToast("退单成功");
    }

    @Test
    public void deliveringOrderIsRemindedConfirmedComplainedAndLinksItsShop() throws Exception {
        login();
        OrderDetailsActivity details = order("1004");
        View schedule = schedule(details);
        ListView timeline = (ListView) schedule.findViewById(R.id.schedule_listview);
        assertEquals("等待送达", text(row(timeline, 0), R.id.schedule_status));
        // order/cuidan accepts status 0 to 3 when the order is paid or not paid online, then
        // counts the reminder and logs type 4.
        schedule.findViewById(R.id.schedule_bottom_reminder).performClick();
        waitForToast("催单成功");
        // order/confrim needs order_status 3; it sets 8 and logs delivery, which a fresh screen
        // shows as "订单已完成".
        schedule.findViewById(R.id.schedule_service_pay).performClick();
        waitForToast("确认送达成功");
        assertEquals("订单已完成", text(schedule(order("1004")), R.id.schedule_status));

        schedule.findViewById(R.id.schedule_bottom_complain).performClick();
        ComplainActivity complain = next(details, ComplainActivity.class);
        // Both empty-form toasts differ from the server's complaint errors, so the checks happen
        // in the app before it sends anything.
        complain.findViewById(R.id.complain_commit).performClick();
        waitForToast("请选择投诉类型");
        row((ListView) complain.findViewById(R.id.lv_complain), 2).findViewById(R.id.complain_radio).performClick();
        complain.findViewById(R.id.complain_commit).performClick();
        waitForToast("请输入投诉内容");
        type(complain, R.id.et_complain_content, "送餐太慢");
        complain.findViewById(R.id.complain_commit).performClick();
        waitForToast("投诉提交成功");

        // Page 1 of the details pager holds the shop, buyer and delivery information; the shop
        // name is filled in only after the detail reply.
        View info = page(details, R.id.order_details_viewpager, 1);
        waitFor(() -> text(info, R.id.details_shop_name).length() > 0);
        ListView buyer = (ListView) info.findViewById(R.id.details_buyer_msg);
        // Each buyer row puts its label in text1 and its value in text2.
        assertEquals("联系人", text(row(buyer, 0), android.R.id.text1));
        assertEquals("小明", text(row(buyer, 0), android.R.id.text2));
        assertEquals(View.VISIBLE, info.findViewById(R.id.details_send).getVisibility());
        ListView dispatch = (ListView) info.findViewById(R.id.details_send_msg);
        assertEquals("13600000002", text(row(dispatch, 1), android.R.id.text2));
        info.findViewById(R.id.details_other).performClick();
        ShopActivity shop = next(details, ShopActivity.class);
        assertEquals("川味小馆", text(shop.getWindow().getDecorView(), R.id.shop_name));

        // a pull with the network lost ends with an error
        offline();
        PullToRefreshScrollView scroll = (PullToRefreshScrollView) schedule.findViewById(R.id.scrollView);
        pull(scroll, false);
        waitForToast(details.getString(R.string.error_network));
        assertFalse(scroll.isRefreshing());
    }

    @Test
    public void evaluationIsStoredAndShowsUnderTheShop() throws Exception {
        login();
        EvaluationMerchantActivity evaluate = start(EvaluationMerchantActivity.class, new Intent()
                .putExtra("order_id", "1005").putExtra("jifen", "35").putExtra("shop_id", "2").putExtra("logo", "").putExtra("title", "粥面坊"));
        ((RatingBar) evaluate.findViewById(R.id.eva_kouwei)).setRating(3);
        type(evaluate, R.id.eva_content, "粥很香");
        // order/comment needs order_status 8 and comment_status 0; it stores the comment, adds it
        // to the shop's totals, sets comment_status 1 and awards the order's points.
        evaluate.findViewById(R.id.eva_commit).performClick();
        waitForToast("评价成功");
        assertTrue(evaluate.isFinishing());

        View info = page(order("1005"), R.id.order_details_viewpager, 1);
        waitFor(() -> text(info, R.id.details_shop_name).length() > 0);
        info.findViewById(R.id.details_other).performClick();
        // The info page's context is the details activity, which is the one that starts the shop
        // screen.
        ShopActivity shop = next((FragmentActivity) info.getContext(), ShopActivity.class);
        ListView evaluations = (ListView) shop.findViewById(R.id.shop_evaluations);
        waitFor(() -> evaluations.getAdapter().getCount() > 0);
        // shop/comment lists the newest dateline first, and among equal times the later comment
        // first, so the new evaluation is at row 0.
        assertEquals("粥很香", text(row(evaluations, 0), R.id.shop_evaluation_eva));
        assertEquals(3f, ((RatingBar) row(evaluations, 0).findViewById(R.id.shop_evaluation_kouwei)).getRating(), 0);
    }
}

/*
 * Covers login by SMS code, the saved account surviving a restart, the mine tab and its entries,
 * the member's own screens, the balance with recharge, and rebinding the phone. login() types the
 * phone, waits until the server has recorded the code it sent to that number, types that code back
 * and waits for LoginActivity to finish. Screens built after that read the token the login left in
 * statics, so each test logs in before it opens them.
 */
package com.brivevel.waimai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brivevel.waimai.activity.AboutActivity;
import com.brivevel.waimai.activity.AddressActivity;
import com.brivevel.waimai.activity.BalanceActivity;
import com.brivevel.waimai.activity.CollectActivity;
import com.brivevel.waimai.activity.HelpCenterActivity;
import com.brivevel.waimai.activity.LoginActivity;
import com.brivevel.waimai.activity.NoticeCenterActivity;
import com.brivevel.waimai.activity.PhoneActivity;
import com.brivevel.waimai.activity.RechargeActivity;
import com.brivevel.waimai.activity.RedpaperActivity;
import com.brivevel.waimai.activity.ShareAboutActivity;
import com.brivevel.waimai.activity.UserActivity;
import com.brivevel.waimai.activity.WaitEvaluateActivity;
import com.brivevel.waimai.model.AccountInfo;
import com.brivevel.waimai.model.UserInfos;
import com.brivevel.waimai.utils.Global;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class LoginMineTest extends Harness {

    private static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static int rows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // A list whose data has not arrived may still have no adapter; that counts as zero rows,
        // so waitFor keeps polling instead of failing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    @Test
    public void loginNeedsAPhoneAndTheSentCodeAndSavesTheAccount() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        // With the phone still empty, the code request is refused first.
        login.findViewById(R.id.code).performClick();
        waitForToast("手机号为空!");
        type(login, R.id.login_phonenumber, "1380013");
        // Seven digits fail the length check.
        login.findViewById(R.id.login).performClick();
        waitForToast("手机号长度为11位!");
        type(login, R.id.login_phonenumber, "13800138000");
        login.findViewById(R.id.code).performClick();
        waitForToast("获取验证码成功");
        // A code the server never sent is refused, and no token is kept.
        type(login, R.id.login_verifynumber, "000000");
        login.findViewById(R.id.login).performClick();
        waitForToast("验证码错误!");
        assertNull(Global.token);

        login();
        assertNotNull(Global.token);
        assertEquals("小明", UserInfos.nickname);
        // The account is also saved to storage, which the restart below depends on.
        assertNotNull(AccountInfo.getInstance().loadAccount());
        assertTrue(AccountInfo.getInstance().isLogin());

        // a restart empties the statics, and the saved account keeps the user logged in
        UserInfos.token = null;
        UserInfos.nickname = null;
        Global.token = null;
        // The new MainActivity has to restore the token from the saved account, so the mine tab
        // shows the nickname with no second login.
        ActivityController<MainActivity> restarted = Robolectric.buildActivity(MainActivity.class).setup();
        restarted.get().findViewById(R.id.mine_page).performClick();
        assertEquals("小明", text(decor(restarted.get()), R.id.mine_login_status));
        assertNotNull(Global.token);
        // the member info that the tab asked for comes after the screen has gone
        restarted.pause().stop().destroy();
        // Once the server has the request, the loop idles the main looper for about one second (20
        // × 50 ms), so the reply reaches the destroyed screen within this test.
        waitFor(() -> server.lastData.containsKey("member/info"));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void mineTabShowsTheMemberLogsOutAndOpensEachEntry() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.mine_page).performClick();
        // While logged out, the tab offers login, and the money entry opens LoginActivity instead
        // of the balance.
        assertEquals("立即登录", text(decor(main), R.id.mine_login_status));
        main.findViewById(R.id.mine_mymoney).performClick();
        next(main, LoginActivity.class);

        login();
        // Pausing and resuming makes the tab load the member again now that a token is set.
        controller.pause().resume();
        waitFor(() -> "小明".equals(text(decor(main), R.id.mine_login_status)));
        assertEquals("200.00", text(decor(main), R.id.mine_mymoney));
        assertEquals("500", text(decor(main), R.id.mine_myintegral));
        ListView entries = (ListView) main.findViewById(R.id.mine_listview);
        // The first entry's count is 1, which matches the one order the evaluation screen lists in
        // the next test.
        assertEquals("1", text(entries.getAdapter().getView(0, null, entries), R.id.mine_item_count));

        // The entries in row order; the null at position 3 opens no screen and switches the pager
        // to page 2 instead.
        Class<?>[] screens = {WaitEvaluateActivity.class, AddressActivity.class, CollectActivity.class, null,
                ShareAboutActivity.class, AboutActivity.class, HelpCenterActivity.class};
        for (int i = 0; i < screens.length; i++) {
            entries.performItemClick(null, i, i);
            if (screens[i] == null) {
                assertEquals(2, main.viewPager.getCurrentItem());
            } else {
                // getNextStartedActivity also takes the intent off the queue, so each check sees
                // only the entry just clicked.
                assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }
        main.findViewById(R.id.title_notice).performClick();
        next(main, NoticeCenterActivity.class);
        main.findViewById(R.id.mine_myredpaper).performClick();
        next(main, RedpaperActivity.class);

        // The logout button is in the title of the fragment on pager page 3; it clears the token
        // and resets the tab's label.
        page(main, R.id.viewPager, 3).findViewById(R.id.title_right).performClick();
        assertNull(Global.token);
        assertEquals("立即登录", text(decor(main), R.id.mine_login_status));
        main.findViewById(R.id.mine_title).performClick();
        next(main, LoginActivity.class);
    }

    @Test
    public void mineScreensShowTheMembersData() throws Exception {
        login();
        // The evaluation list is the first child of the fragment in fragment_container, and it
        // holds one order.
        WaitEvaluateActivity wait = start(WaitEvaluateActivity.class, null);
        waitFor(() -> {
            View page = wait.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
            return ((ListView) ((ViewGroup) page).getChildAt(0)).getAdapter().getCount() == 1;
        });
        AddressActivity address = start(AddressActivity.class, null);
        // Each screen fills from its own request: 2 addresses, 1 collection, 3 notices and 2 red
        // papers for this member.
        waitFor(() -> rows(address) == 2);
        CollectActivity collect = start(CollectActivity.class, null);
        waitFor(() -> rows(collect) == 1);
        NoticeCenterActivity notices = start(NoticeCenterActivity.class, null);
        waitFor(() -> rows(notices) == 3);
        RedpaperActivity redpapers = start(RedpaperActivity.class, null);
        waitFor(() -> rows(redpapers) == 2);
        ShareAboutActivity share = start(ShareAboutActivity.class, null);
        waitFor(() -> text(decor(share), R.id.list_header).equals("已邀请3人，获得奖励¥15.00"));
        // Sharing opens a chooser, and the intent it wraps carries text that contains a link.
        share.findViewById(R.id.list_button).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("http"));
        assertEquals("江湖外卖 1.0", text(decor(start(AboutActivity.class, null)), R.id.list_header));
        assertTrue(text(decor(start(HelpCenterActivity.class, null)), R.id.list_header).length() > 0);
    }

    @Test
    public void balanceShowsMoneyAndItsLogAndRechargeSendsTheChosenAmount() throws Exception {
        login();
        ActivityController<BalanceActivity> shown = Robolectric.buildActivity(BalanceActivity.class).setup();
        BalanceActivity balance = shown.get();
        // Both the balance and the first page of ten log rows have to arrive before the pull.
        waitFor(() -> "200.00".equals(text(decor(balance), R.id.balance)) && rows(balance) == 10);
        pull((PullToRefreshScrollView) balance.findViewById(R.id.scrollView), true);
        // A pull up adds the second page, three more rows.
        waitFor(() -> rows(balance) == 13);
        balance.findViewById(R.id.recharge_button).performClick();
        RechargeActivity recharge = next(balance, RechargeActivity.class);

        ListView amounts = (ListView) recharge.findViewById(R.id.recharge_listview);
        // Amount row 1 is 100, as the server's record of the payment/money request confirms below.
        amounts.getAdapter().getView(1, null, amounts).findViewById(R.id.recharge_radio_btn).performClick();
        ListView ways = (ListView) recharge.findViewById(R.id.recway_listview);
        // Way row 1 is sent as code wxpay; the payment is not completed, and the app toasts that.
        ways.getAdapter().getView(1, null, ways).performClick();
        recharge.findViewById(R.id.button).performClick();
        waitForToast("支付未完成");
        assertEquals(100.0, server.lastData.get("payment/money").get("amount").getAsDouble(), 0);
        assertEquals("wxpay", server.lastData.get("payment/money").get("code").getAsString());
        // back from recharge, the log is loaded afresh
        shown.pause().stop().restart().resume();
        waitFor(() -> server.lastData.get("member/log/money").get("page").getAsInt() == 1 && rows(balance) == 10);
        // with the network lost, the loading HUD closes and the error shows
        offline();
        // A pull down now fails against the closed port; after the error toast, no dialog that was
        // shown, the loading one included, may still be showing.
        pull((PullToRefreshScrollView) balance.findViewById(R.id.scrollView), false);
        waitForToast(balance.getString(R.string.error_network));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void userProfileRebindsThePhoneWithTheSentCode() throws Exception {
        login();
        UserActivity user = start(UserActivity.class, null);
        // The header ends with the mobile the account is bound to.
        waitFor(() -> text(decor(user), R.id.list_header).endsWith("13800138000"));
        user.findViewById(R.id.list_button).performClick();
        PhoneActivity phone = next(user, PhoneActivity.class);
        type(phone, R.id.login_phonenumber, "13900002222");
        phone.findViewById(R.id.code).performClick();
        // The code goes to the new number, so that is where it has to be read.
        waitFor(() -> server.smsCodes.containsKey("13900002222"));
        type(phone, R.id.login_verifynumber, server.smsCodes.get("13900002222"));
        phone.findViewById(R.id.login).performClick();
        waitFor(() -> phone.isFinishing());
        // Success writes the new number to UserInfos.mobile, and a new profile screen shows it.
        assertEquals("13900002222", UserInfos.mobile);
        UserActivity again = start(UserActivity.class, null);
        waitFor(() -> text(decor(again), R.id.list_header).endsWith("13900002222"));
    }
}

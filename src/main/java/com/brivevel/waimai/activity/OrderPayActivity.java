/*
 * Shows an order's id and amount, both taken from the launching intent, and lets the user pay it
 * by one of three listed methods. onCreate reads the extras. initView binds the views and hands
 * the method names and icons to OrderPayAdapter. onClick branches on the shared Global.position:
 * values 1 and 2 go through payOnline to the inherited pay call, and any other non-zero value
 * opens PayBalanceDialog. Both paths close the screen only when payment succeeds.
 */
package com.brivevel.waimai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevel.waimai.R;
import com.brivevel.waimai.adapter.OrderPayAdapter;
import com.brivevel.waimai.dialog.PayBalanceDialog;
import com.brivevel.waimai.utils.Global;
import com.brivevel.waimai.utils.Utils;
import com.brivevel.waimai.utils.WaiMaiPay;

/**
 * 订单支付
 */
public class OrderPayActivity extends PayActivity implements View.OnClickListener {

    private ImageView mBackIv;
    ListView mListView;
    Button mPayBtn;
    private TextView mTitleTv, mDiscountTv, mOrderidTv;
    OrderPayAdapter orderPayAdapter;
    /**
     * Passed to OrderPayAdapter together with imags, and the two arrays are listed in the same
     * order.
     */
    String[] infos = {"支付宝", "微信", "余额"};
    int[] imags = {R.mipmap.icon_zhifubao, R.mipmap.icon_wechat, R.mipmap.icon_pay_balance};
    String js_price;
    String order_id;
    float tmoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderpay);
        Intent i = getIntent();
        // The intent must carry extras holding js_price and order_id, because getExtras() returns
        // null when there are none and the chained getString would then throw.
        js_price = i.getExtras().getString("js_price");
        order_id = i.getExtras().getString("order_id");
        initView();
    }

    private void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mDiscountTv = (TextView) findViewById(R.id.order_pay_discount);
        mOrderidTv = (TextView) findViewById(R.id.order_pay_orderid);
        mListView = (ListView) findViewById(R.id.order_pay_listview);
        mPayBtn = (Button) findViewById(R.id.order_pay_btn);
        mTitleTv.setText("订单支付");
        mOrderidTv.setText("订单编号："+order_id);
        mDiscountTv.setText("¥"+js_price);
        // This second setText runs last, so the title shown is 支付订单 and not the text set a few
        // lines above.
        mTitleTv.setText("支付订单");
        orderPayAdapter = new OrderPayAdapter(this, infos);
        orderPayAdapter.setImags(imags);
        mListView.setAdapter(orderPayAdapter);
        mBackIv.setOnClickListener(this);
        mPayBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.order_pay_btn:
                // Global.position is shared state that this class reads but never sets, and 0 here
                // means no payment method has been chosen yet.
                if (Global.position == 0) {
                    Toast.makeText(OrderPayActivity.this, "请先选择支付方式", Toast.LENGTH_SHORT).show();
                } else if (Global.position == 1) {
                    // The price string is parsed only when the button is pressed, and the result
                    // is kept in tmoney before it is handed to payOnline.
                    tmoney = Utils.toFloat(js_price);
                    payOnline(tmoney, 1);
                } else if (Global.position == 2) {
                    tmoney = Utils.toFloat(js_price);
                    payOnline(tmoney, 2);
                } else {
                    // Any position other than 0, 1 or 2 falls through to balance payment, and the
                    // dialog gets the raw price string, not the parsed float.
                    PayBalanceDialog payBalanceDialog = new PayBalanceDialog(OrderPayActivity.this,order_id, js_price, new PayBalanceDialog.OnPayListener() {
                        @Override
                        public void onFinish(boolean b) {
                            // A false result leaves the screen open so the user can choose another
                            // method.
                            if (b){
                                Toast.makeText(OrderPayActivity.this,"余额支付成功",Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    });
                    payBalanceDialog.show();
                }
                break;
            default:
                break;
        }
    }

    private void payOnline(float tmoney, int type) {
        pay(order_id, tmoney, type, new WaiMaiPay.OnPayListener() {
            @Override
            public void onFinish(boolean isSuccess) {
                if (isSuccess) {
                    // The flag is set before finish so it is already in place once the screen
                    // closes. A failed payment sets nothing and keeps the screen open.
                    Global.SHOPCART_REFRESH = true;
                    finish();
                }
            }
        });
    }

}

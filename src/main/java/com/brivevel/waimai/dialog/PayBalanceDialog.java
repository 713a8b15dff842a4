/*
 * Modal dialog that shows an order's number and price, takes a balance password and submits a
 * payment for that order. The constructor stores the order data and the listener, onCreate
 * inflates the layout, and initView fills the labels and wires the three clickable views to
 * onClick. A pay click with a non-empty password sends trade_no and passwd as a JSON string to
 * payment/paymoney. Only a response with error "0" reports true to the listener and closes the
 * dialog; other error codes and network failures show a toast and leave the dialog open for
 * another try.
 */
package com.brivevel.waimai.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevel.waimai.R;
import com.brivevel.waimai.activity.MdyPwdActivity;
import com.brivevel.waimai.model.JHRepo;
import com.brivevel.waimai.utils.ApiModule;
import com.brivevel.waimai.utils.Global;
import com.brivevel.waimai.utils.Utils;
import com.brivevel.waimai.utils.WaiMaiApplication;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PayBalanceDialog extends Dialog implements View.OnClickListener {
    TextView mForgetPassTv;
    TextView mPriceTv;
    TextView mOrderidTv;
    EditText mEditEt;
    Button mPayBtn;
    Button mCancleBtn;


    Context context;
    String orderid;
    String js_price;
    OnPayListener payListener;
    String password;

    /**
     * js_price is shown as given after a yuan sign, and payListener is called from the payment
     * callback without a null check, so callers pass a listener.
     */
    public PayBalanceDialog(Context context,String orderid,String js_price, OnPayListener payListener) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.orderid = orderid;
        this.js_price=js_price;
        this.payListener = payListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_pay_balance);

        initView();
    }

    /**
     * Must run after setContentView in onCreate, because each findViewById here searches the
     * dialog's inflated layout.
     */
    private void initView() {
        mPayBtn = (Button) findViewById(R.id.pay_balance_pay);
        mCancleBtn = (Button) findViewById(R.id.pay_balance_cancle);
        mForgetPassTv = (TextView) findViewById(R.id.pay_balance_forgetpass);
        mPriceTv = (TextView) findViewById(R.id.pay_balance_price);
        mOrderidTv = (TextView) findViewById(R.id.pay_balance_orderid);
        mEditEt = (EditText) findViewById(R.id.pay_balance_edit);
        mPriceTv.setText("¥" + js_price);
        mOrderidTv.setText("订单号：" + orderid);

        mPayBtn.setOnClickListener(this);
        mCancleBtn.setOnClickListener(this);
        mForgetPassTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_balance_forgetpass:
                Intent i = new Intent();
                i.setClass(context,MdyPwdActivity.class);
                context.startActivity(i);
                break;
            case R.id.pay_balance_cancle:
                dismiss();
                break;
            case R.id.pay_balance_pay:
                // The password is read at click time and kept in a field so that requestPay can
                // put it into the JSON body.
                password = mEditEt.getText().toString();
                // An empty entry only shows a toast; no request is sent and the dialog stays open.
                if(Utils.isEmpty(password)){
                    Toast toast=Toast.makeText(context, "密码为空，请输入密码", Toast.LENGTH_SHORT);
                    toast.show();
                }else{
                    requestPay();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the body {"trade_no": orderid, "passwd": password} and sends it with the shared
     * client, token and city headers from Global.
     */
    private void requestPay() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("trade_no", orderid);
            obj.put("passwd", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = obj.toString();
        ApiModule.apiService().requestNeedData("payment/paymoney", Global.CUSTOM, Global.ANDROID, "1.0", Global.token, Global.city_id, str, new Callback<JHRepo>() {
            @Override
            public void success(JHRepo jhRepo, Response response) {
                // Only the first successful response seeds the application's cookie string; later
                // responses leave it as it is.
                if (WaiMaiApplication.cookieStore == null) {
                    WaiMaiApplication.cookieStore = Utils.getCookieString(response);
                }
                // The listener hears true before the dialog closes, and onFinish is never called
                // with false here, so callers only ever learn of success.
                if (jhRepo.error.equals("0")) {
                    payListener.onFinish(true);
                    dismiss();
                } else {
                    Toast toast=Toast.makeText(context, jhRepo.message, Toast.LENGTH_SHORT);
                    toast.show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport failures keep the dialog and the typed password, so the user can press
                // pay again.
                Toast.makeText(context, context.getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Receives the payment outcome from the success callback of requestPay.
     */
    public interface OnPayListener {
        public void onFinish(boolean isSuccess);
    }
}

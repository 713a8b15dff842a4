/*
 * Changes the account's bound mobile number in two server round trips: first request an SMS code,
 * then submit the new number with that code. sendVerifyCode checks the number, starts the
 * TimeCount on the code button and posts to magic/sendsms, and the code the server returns is kept
 * in the code field. login repeats the number checks and compares the typed code with that stored
 * value locally. Only after that does it post new_mobile and sms_code to member/updatemobile. Both
 * requests go through ApiModule with the shared Global token and city id, and a successful change
 * updates UserInfos.mobile and closes the screen.
 */
package com.brivevel.waimai.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevel.waimai.BaseActivity;
import com.brivevel.waimai.R;
import com.brivevel.waimai.model.JHRepo;
import com.brivevel.waimai.model.UserInfos;
import com.brivevel.waimai.utils.ApiModule;
import com.brivevel.waimai.utils.Global;
import com.brivevel.waimai.utils.TimeCount;
import com.brivevel.waimai.utils.Utils;
import com.brivevel.waimai.utils.WaiMaiApplication;
import com.brivevel.waimai.widget.ProgressHUD;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 更换绑定手机
 */
public class PhoneActivity extends BaseActivity implements View.OnClickListener {


    private Button login_button, code_button;
    private int captcha;
    private ImageView title_back;
    private TextView title_text;
    private EditText mPhoneNumberEt;
    private EditText mVerifyNumberEt;
    private String mPhoneNumber;
    private String mVerification;
    /**
     * Filled only by a successful sendSMS reply. While it is still null, String.equals in login
     * returns false, so any typed code is rejected before any request is made.
     */
    private String code;
    private TimeCount time;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        init();
    }

    private void init() {
        title_text = (TextView) findViewById(R.id.title_name);
        title_text.setText("换绑手机");
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        mPhoneNumberEt = (EditText) findViewById(R.id.login_phonenumber);
        mVerifyNumberEt = (EditText) findViewById(R.id.login_verifynumber);
        login_button = (Button) findViewById(R.id.login);
        login_button.setOnClickListener(this);
        code_button = (Button) findViewById(R.id.code);
        code_button.setOnClickListener(this);
        // Built with 10000, 1000 and the code button. It is started in sendVerifyCode only after
        // the number passes validation.
        time = new TimeCount(10000, 1000, code_button, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.login:
                login();
                break;
            case R.id.code:
                sendVerifyCode();
                break;
            default:
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {

        mPhoneNumber = mPhoneNumberEt.getText().toString().trim();
        Random random = new Random();
        captcha = random.nextInt(89999) + 10000;
        // The empty check runs before the format check so the user gets the more specific message.
        if (mPhoneNumber.equals("")) {
            Toast.makeText(getApplicationContext(), "手机号为空!", Toast.LENGTH_SHORT).show();
        } else if (!Utils.isMobileNumber(mPhoneNumber)) {
            Toast.makeText(getApplicationContext(), "手机号长度为11位!", Toast.LENGTH_SHORT).show();
        } else {
            // The timer starts before the request returns, so it keeps running even if the send
            // later fails.
            time.start();
            sendSMS("magic/sendsms", mPhoneNumber);
        }
    }

    private void login() {

        mPhoneNumber = mPhoneNumberEt.getText().toString().trim();
        mVerification = mVerifyNumberEt.getText().toString().trim();
        // The checks run in order and stop at the first failure: empty number, invalid number,
        // empty code, then a code that does not match.
        if (mPhoneNumber.equals("")) {
            Toast.makeText(PhoneActivity.this, "手机号为空!", Toast.LENGTH_SHORT).show();
        } else if (!Utils.isMobileNumber(mPhoneNumber)) {
            Toast.makeText(PhoneActivity.this, "手机号长度为11位!", Toast.LENGTH_SHORT).show();
        } else if (mVerification.equals("")) {
            Toast.makeText(PhoneActivity.this, "验证码为空!", Toast.LENGTH_SHORT).show();
        } else if (!mVerification.equals(code)) {
            Toast.makeText(PhoneActivity.this, "验证码错误!", Toast.LENGTH_SHORT).show();
        } else {
            requestlogin("member/updatemobile", mPhoneNumber, mVerification);
        }
    }

    private void sendSMS(String api, final String mPhoneNumber) {

        JSONObject obj = new JSONObject();
        String data;
        try {
            obj.put("mobile", mPhoneNumber);
            // The loading HUD is shown inside the try, after the put. success dismisses it, and
            // failure calls showErrorMessage in its place.
            ProgressHUD.showLoadingMessage(PhoneActivity.this, "正在发送验证码...", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        data = obj.toString();
        ApiModule.apiService().requestNeedData(api, Global.CUSTOM, Global.ANDROID, "1.0", Global.token, Global.city_id, data,
                new Callback<JHRepo>() {
                    @Override
                    public void success(JHRepo jhRepo, Response response) {
                        ProgressHUD.dismiss();
                        // The cookie string is captured only the first time; later responses never
                        // overwrite a stored value.
                        if (WaiMaiApplication.cookieStore == null) {
                            WaiMaiApplication.cookieStore = Utils.getCookieString(response);
                        }
                        // An error value of "0" marks success, and only then is the returned code
                        // kept for login to compare against.
                        if (jhRepo.error.equals("0")) {
                            code = jhRepo.data.code;
                            Toast.makeText(getApplicationContext(), "获取验证码成功", Toast.LENGTH_SHORT).show();
                        } else {
                            ProgressHUD.showErrorMessage(PhoneActivity.this, "获取验证码失败");
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ProgressHUD.showErrorMessage(PhoneActivity.this, getString(R.string.error_network));
                    }
                });
    }

    /**
     * The final parameters shadow the fields of the same names, so the callback uses the values
     * passed in.
     */
    protected void requestlogin(String api, final String mPhoneNumber, final String mVerification) {

        JSONObject obj = new JSONObject();
        String data;
        try {
            obj.put("new_mobile", mPhoneNumber);
            obj.put("sms_code", mVerification);
            ProgressHUD.showLoadingMessage(PhoneActivity.this, "正在换绑...", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        data = obj.toString();
        Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
        ApiModule.apiService().requestNeedData(api, Global.CUSTOM, Global.ANDROID, "1.0", Global.token, Global.city_id, data,
                new Callback<JHRepo>() {

                    @Override
                    public void success(JHRepo jhRepo, Response response) {
                        ProgressHUD.dismiss();
                        // Here the cookie is stored only when the change succeeded, whereas
                        // sendSMS stores it before checking the error value.
                        if (jhRepo.error.equals("0")) {
                            if (WaiMaiApplication.cookieStore == null) {
                                WaiMaiApplication.cookieStore = Utils.getCookieString(response);
                            }
                            Toast.makeText(getApplicationContext(), "换绑成功", Toast.LENGTH_SHORT).show();
                            // Writes the new number into the static UserInfos.mobile before the
                            // screen closes.
                            UserInfos.mobile = mPhoneNumber;
                            finish();
                        } else {
                            // The server's message is added to the failure text, and the screen
                            // stays open for another attempt.
                            Toast.makeText(getApplicationContext(), "换绑失败" + jhRepo.message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ProgressHUD.showErrorMessage(PhoneActivity.this, getString(R.string.error_network));
                    }
                });
    }

}

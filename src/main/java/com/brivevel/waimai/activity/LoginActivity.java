/*
 * Reuses PhoneActivity's mobile-and-code screen, retitles it, and overrides requestlogin so that
 * the verified number and code go to member/login. On success the reply's token becomes the global
 * request token, the user fields are copied into UserInfos, the account is saved through
 * AccountInfo, and the screen closes.
 */
package com.brivevel.waimai.activity;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevel.waimai.R;
import com.brivevel.waimai.model.AccountInfo;
import com.brivevel.waimai.model.DataInfos;
import com.brivevel.waimai.model.UserInfos;
import com.brivevel.waimai.utils.Global;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号和短信验证码登录：界面和验证码与换绑手机相同，验证通过后登录
 */
public class LoginActivity extends PhoneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is set after super.onCreate, so it replaces any title set by the parent's
        // onCreate.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title_name)).setText("登录");
    }

    @Override
    protected void requestlogin(String api, String mobile, String smsCode) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile", mobile);
            obj.put("sms_code", smsCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request("member/login", obj.toString(), new OnSuccessListener() {
            @Override
            public void onSuccess(DataInfos data) {
                // request sends Global.token with every call, so setting it here makes every later
                // request carry the new login.
                Global.token = data.token;
                UserInfos.token = data.token;
                UserInfos.uid = data.uid;
                UserInfos.nickname = data.nickname;
                UserInfos.mobile = data.mobile;
                UserInfos.face = data.face;
                UserInfos.money = data.money;
                UserInfos.jifen = data.jifen;
                UserInfos.hongbao_count = data.hongbao_count;
                UserInfos.msg_new_count = data.msg_new_count;
                UserInfos.lastlogin = data.lastlogin;
                UserInfos.loginip = data.loginip;
                AccountInfo.getInstance().saveAccount(new UserInfos());
                Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}

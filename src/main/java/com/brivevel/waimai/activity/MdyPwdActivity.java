/*
 * Posts the typed text as the member's balance payment password to member/paypasswd and closes the
 * screen after a successful reply.
 */
package com.brivevel.waimai.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.brivevel.waimai.BaseActivity;
import com.brivevel.waimai.R;
import com.brivevel.waimai.model.DataInfos;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置余额支付密码
 */
public class MdyPwdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdy_pwd);
        initTitle("设置支付密码");
        final EditText passwd = (EditText) findViewById(R.id.mdy_pwd_edit);
        findViewById(R.id.mdy_pwd_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject obj = new JSONObject();
                try {
                    // The text is sent exactly as typed, without trimming, so spaces count as part
                    // of the password; an empty field is sent as an empty string.
                    obj.put("passwd", passwd.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The listener runs only when the server returns error "0". Otherwise the server's
                // message is shown and the screen stays open for another try.
                request("member/paypasswd", obj.toString(), new OnSuccessListener() {
                    @Override
                    public void onSuccess(DataInfos data) {
                        Toast.makeText(getApplicationContext(), "支付密码设置成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
    }
}

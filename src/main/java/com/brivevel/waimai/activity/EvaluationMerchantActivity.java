/*
 * Lets the user rate an order's shop for service and for taste and leave text. The logo, title,
 * points reward and order_id come from the launching intent's extras. Submitting posts the two
 * scores and the trimmed text to order/comment, and the screen closes after a successful reply.
 */
package com.brivevel.waimai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevel.waimai.BaseActivity;
import com.brivevel.waimai.R;
import com.brivevel.waimai.model.DataInfos;
import com.brivevel.waimai.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价商家：服务和口味评分及评价内容，评价后得积分
 */
public class EvaluationMerchantActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        initTitle("评价商家");
        final Intent intent = getIntent();
        // The logo extra is a path that is appended to a fixed image base URL.
        Utils.displayImage("http://images.example/attachs/" + intent.getStringExtra("logo"), (ImageView) findViewById(R.id.eva_logo));
        ((TextView) findViewById(R.id.eva_title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.eva_jifen)).setText("评价可得" + intent.getStringExtra("jifen") + "积分");
        final RatingBar fuwu = (RatingBar) findViewById(R.id.eva_fuwu);
        final RatingBar kouwei = (RatingBar) findViewById(R.id.eva_kouwei);
        final EditText content = (EditText) findViewById(R.id.eva_content);
        findViewById(R.id.eva_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject obj = new JSONObject();
                try {
                    obj.put("order_id", intent.getStringExtra("order_id"));
                    // Ratings are cast to int, so a half star is dropped; for example, 3.5 is sent
                    // as 3.
                    obj.put("score_fuwu", (int) fuwu.getRating());
                    obj.put("score_kouwei", (int) kouwei.getRating());
                    // Trimming removes leading and trailing whitespace, so text made only of
                    // spaces is sent as an empty string.
                    obj.put("content", content.getText().toString().trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Each tap sends a new request, and the screen closes only when the server reports
                // success.
                request("order/comment", obj.toString(), new OnSuccessListener() {
                    @Override
                    public void onSuccess(DataInfos data) {
                        Toast.makeText(getApplicationContext(), "评价成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        });
    }
}

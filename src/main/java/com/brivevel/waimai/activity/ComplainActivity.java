/*
 * Collects and sends a complaint about one order, whose id comes in as the string extra
 * "order_id". The three reasons are shown in a list, while the reason sent is taken from
 * UserInfos.complain_count, mapped by index to the same texts. On commit the reason and the typed
 * text must both be non-empty; then {order_id, title, content} is posted to "order/complaint",
 * with a toast on success and a HUD message on any error.
 */
package com.brivevel.waimai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivevel.waimai.BaseActivity;
import com.brivevel.waimai.R;
import com.brivevel.waimai.adapter.ComplainAdapter;
import com.brivevel.waimai.model.JHRepo;
import com.brivevel.waimai.model.UserInfos;
import com.brivevel.waimai.utils.ApiModule;
import com.brivevel.waimai.utils.Global;
import com.brivevel.waimai.utils.Utils;
import com.brivevel.waimai.utils.WaiMaiApplication;
import com.brivevel.waimai.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ComplainActivity extends BaseActivity implements View.OnClickListener {
	private ListView mComplainlv;
	private ImageView mBack;
	private TextView  mTitle;
	private Button mCommit;
	private ComplainAdapter mComplainAdater;
	RelativeLayout no_network;
	LinearLayout network;
	private TextView fresh;
	// 投诉原因内容
    String[] complainReson = {"商家已接单，但没送达","商家参加了活动，但没有给优惠","投诉其他"};
	// 输入的投诉内容
	private EditText mWriteContent;
	// 订单号
	String order_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_complain);
		initView();
	}
// 初始化
	private void initView() {
		mComplainlv = (ListView) findViewById(R.id.lv_complain);
		mBack = (ImageView) findViewById(R.id.title_back);
		mTitle = (TextView) findViewById(R.id.title_name);
		mCommit = (Button) findViewById(R.id.complain_commit);
		mTitle.setText("投诉反馈");
		Intent intent = getIntent();
		// Needs the starting intent to carry extras; the id stays a string here and is turned into
		// a number only when sending, by parseOrderId.
		order_id = intent.getExtras().getString("order_id");
		
		mBack.setOnClickListener(this);
		mCommit.setOnClickListener(this);
		mComplainAdater = new ComplainAdapter(this);
		mComplainAdater.setComPlainRson(complainReson);
		mComplainlv.setAdapter(mComplainAdater);
		// Turns off the list's own item clicks; the chosen reason is not read from the list but
		// from UserInfos.complain_count in getComplainType.
		mComplainlv.setEnabled(false);
		mWriteContent = (EditText) findViewById(R.id.et_complain_content);
		
	}

	// 发送投诉内容
	public void sendComplainContent(String api, int orderID, String title, String content) {
		// 处理向服务器发送的JSon数据
		JSONObject obj = new JSONObject();
		// The HUD is dismissed on a reply; on a network failure an error message is shown in its
		// place.
		ProgressHUD.showLoadingMessage(this, "正在加载数据...", false);
		try {
			obj.put("order_id", orderID);
			obj.put("title", title);
			obj.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String jsonBody = obj.toString();
		// 连接网络
		ApiModule.apiService().requestNeedData(api, Global.CUSTOM, Global.ANDROID, "1.0", Global.token, Global.city_id, jsonBody, new Callback<JHRepo>() {
			@Override
			public void success(JHRepo jhRepo, Response response) {
				if (WaiMaiApplication.cookieStore == null) {
					WaiMaiApplication.cookieStore = Utils.getCookieString(response);
				}
				ProgressHUD.dismiss();
				// error信息
				if (jhRepo.error.equals("0")) {
					// Success only shows a toast; the screen stays open and the typed text is
					// kept.
					Toast.makeText(getApplicationContext(), "投诉提交成功", Toast.LENGTH_SHORT).show();
				} else {
					ProgressHUD.showErrorMessage(ComplainActivity.this, "数据获取失败");
				}
			}

			@Override
			public void failure(RetrofitError error) {
				ProgressHUD.showErrorMessage(ComplainActivity.this, getString(R.string.error_network));
			}
		});
	}

	// 获得投诉内容
	public String getComplainContent() {
		// Trimmed, so text of only spaces counts as empty in onClick.
		return mWriteContent.getText().toString().trim();
	}

	// 获得投诉原因
	public String getComplainType() {
		// Index 0, 1 and 2 give the same texts as complainReson at those places; any other count
		// returns "", which onClick treats as no reason chosen.
		String complainType = "";
    	if (UserInfos.complain_count == 0) {
    		complainType = "商家已接单，但没送达";
		} else if (UserInfos.complain_count== 1) {
			complainType = "商家参加了活动，但没有给优惠";
		}
		else if (UserInfos.complain_count ==2) {
			complainType = "投诉其他";
		}
		return complainType;
	}

	// 订单号转为数字，无效时为0
	private int parseOrderId() {
		// Example: "1024" gives 1024, while "abc", a null id or "9999999999" (beyond int) all
		// throw NumberFormatException and give 0.
		try {
			return Integer.parseInt(order_id);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complain_commit:
			// The reason is checked before the content, so only one prompt shows at a time; the
			// request is sent only when both are non-empty.
			if (Utils.isEmpty(getComplainType()))
				Toast.makeText(this, "请选择投诉类型", Toast.LENGTH_SHORT).show();
			else if (Utils.isEmpty(getComplainContent()))
				Toast.makeText(this, "请输入投诉内容", Toast.LENGTH_SHORT).show();
			else
				sendComplainContent("order/complaint", parseOrderId(), getComplainType(), getComplainContent());
			break;
		case R.id.title_back:
			finish();
			break;

		}
	}

}

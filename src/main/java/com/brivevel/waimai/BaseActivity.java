/*
 * Base for plain screens: a title bar whose back button closes the screen, one request helper, and
 * helpers that turn pairs of strings into rows of the platform's two-line list. request shows a
 * loading indicator, posts a JSON string along with the fixed client fields and the global token
 * and city id, and calls the OnSuccessListener only for a successful reply. initTitle must follow
 * setContentView, because it looks up the title views in the current layout.
 */
package com.brivevel.waimai;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brivevel.waimai.model.DataInfos;
import com.brivevel.waimai.model.JHRepo;
import com.brivevel.waimai.utils.ApiModule;
import com.brivevel.waimai.utils.Global;
import com.brivevel.waimai.utils.Utils;
import com.brivevel.waimai.utils.WaiMaiApplication;
import com.brivevel.waimai.widget.ProgressHUD;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 所有普通界面的基类：标题栏、请求和两行列表
 */
public class BaseActivity extends Activity {

	/** 标题栏：设置标题，返回键关闭界面 */
	protected void initTitle(String title) {
		((TextView) findViewById(R.id.title_name)).setText(title);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 发送请求，成功（error 为 "0"）时交给 listener，否则提示服务器的信息 */
	protected void request(String api, String json, final OnSuccessListener listener) {
		ProgressHUD.showLoadingMessage(this, "请稍等...", false);
		ApiModule.apiService().requestNeedData(api, Global.CUSTOM, Global.ANDROID, "1.0", Global.token, Global.city_id, json, new Callback<JHRepo>() {
			@Override
			public void success(JHRepo jhRepo, Response response) {
				// The cookie string is taken from the first successful response only; later
				// responses never replace it.
				if (WaiMaiApplication.cookieStore == null) {
					WaiMaiApplication.cookieStore = Utils.getCookieString(response);
				}
				ProgressHUD.dismiss();
				// The server marks success with error "0". Any other value shows the server's
				// message and skips the listener, so a subclass's onSuccess runs only with a good
				// payload.
				if (jhRepo.error.equals("0")) {
					listener.onSuccess(jhRepo.data);
				} else {
					ProgressHUD.showErrorMessage(BaseActivity.this, jhRepo.message);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				ProgressHUD.showErrorMessage(BaseActivity.this, getString(R.string.error_network));
			}
		});
	}

	public interface OnSuccessListener {
		public void onSuccess(DataInfos data);
	}

	/** 一行两段文字 */
	protected static Map<String, String> row(String text1, String text2) {
		// The keys "text1" and "text2" must match the from-array in showRows, which maps them onto
		// the two text views of the system layout.
		Map<String, String> row = new HashMap<String, String>();
		row.put("text1", text1);
		row.put("text2", text2);
		return row;
	}

	/** 用系统的两行列表显示 rows */
	protected void showRows(ListView listView, List<Map<String, String>> rows) {
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[]{"text1", "text2"}, new int[]{android.R.id.text1, android.R.id.text2}));
	}
}

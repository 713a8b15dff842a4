/*
 * Lists the first page of points-mall products in the category given by the cate_id extra, through
 * GoodsAdapter. Tapping a row opens ProductDetailsActivity with that row's Data as the "data"
 * extra.
 */
package com.brivevel.waimai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivevel.waimai.BaseActivity;
import com.brivevel.waimai.R;
import com.brivevel.waimai.adapter.GoodsAdapter;
import com.brivevel.waimai.model.Data;
import com.brivevel.waimai.model.DataInfos;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个分类的积分商品，点击进入商品详情
 */
public class MallListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        initTitle("积分商城");
        final GoodsAdapter adapter = new GoodsAdapter(this);
        ListView listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        // The listener is set before the reply arrives; until then the list has no rows to tap.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MallListActivity.this, ProductDetailsActivity.class);
                intent.putExtra("data", (Data) adapter.getItem(position));
                startActivity(intent);
            }
        });
        JSONObject obj = new JSONObject();
        try {
            // cate_id goes into the JSON as a string and page as the number 1. If the extra is
            // missing, putting null into a JSONObject leaves the key out.
            obj.put("cate_id", getIntent().getStringExtra("cate_id"));
            obj.put("page", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request("mall/product", obj.toString(), new OnSuccessListener() {
            @Override
            public void onSuccess(DataInfos data) {
                // setItems only swaps the list, which is why the refresh follows on the next line.
                adapter.setItems(data.items);
                adapter.notifyDataSetChanged();
            }
        });
    }
}

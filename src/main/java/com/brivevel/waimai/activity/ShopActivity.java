/*
 * Shows one shop's header, its dishes grouped by category with a running count of selected
 * portions and total price, and its first page of comments. The header comes from Global fields
 * filled before launch, plus the shop_id, praise and info extras. Dish lists, selection totals and
 * categories live in Global, where ShopCarAdapter also reads them, and each call to showDishes
 * rebuilds them. The adapter reports selection changes back through orderTips.
 */
package com.brivevel.waimai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brivevel.waimai.BaseActivity;
import com.brivevel.waimai.R;
import com.brivevel.waimai.adapter.ShopCarAdapter;
import com.brivevel.waimai.adapter.ShopEvaluationAdapter;
import com.brivevel.waimai.model.Cate;
import com.brivevel.waimai.model.DataInfos;
import com.brivevel.waimai.model.Order;
import com.brivevel.waimai.model.OrderInfos;
import com.brivevel.waimai.utils.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家：商家信息（由首页或订单的 goShop 交来），按分类的菜品（可加减份数）和评价
 */
public class ShopActivity extends BaseActivity implements ShopCarAdapter.OnOrderListener {
    private ShopCarAdapter carAdapter;
    private ShopEvaluationAdapter evaluationAdapter;
    private TextView mCountTv, mTotalTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        initTitle(Global.shopName);
        Intent intent = getIntent();
        // A missing extra gives shop_id 0, which is still sent in both requests.
        int shop_id = intent.getIntExtra("shop_id", 0);
        ((TextView) findViewById(R.id.shop_name)).setText(Global.shopName);
        ((TextView) findViewById(R.id.shop_time)).setText("营业时间：" + Global.startTime + "-" + Global.overTime);
        ((RatingBar) findViewById(R.id.shop_fuwu)).setRating(Global.score_fuwu);
        ((RatingBar) findViewById(R.id.shop_kouwei)).setRating(Global.score_kouwei);
        ((TextView) findViewById(R.id.shop_praise)).setText("好评 " + intent.getStringExtra("praise") + "  评价 " + Global.comments);
        ((TextView) findViewById(R.id.shop_info)).setText(intent.getStringExtra("info"));
        mCountTv = (TextView) findViewById(R.id.shop_count);
        mTotalTv = (TextView) findViewById(R.id.shop_total);
        carAdapter = new ShopCarAdapter(this, this);
        ((ListView) findViewById(R.id.shop_dishes)).setAdapter(carAdapter);
        evaluationAdapter = new ShopEvaluationAdapter(this);
        ((ListView) findViewById(R.id.shop_evaluations)).setAdapter(evaluationAdapter);
        // The footer starts at 0 portions and "¥0.0", since the float 0 prints as 0.0.
        orderTips(0, 0);
        // The two requests run independently and may finish in either order; each fills only its
        // own list.
        request("shop/product", "{\"shop_id\":" + shop_id + "}", new OnSuccessListener() {
            @Override
            public void onSuccess(DataInfos data) {
                showDishes(data.cate_list);
            }
        });
        request("shop/comment", "{\"shop_id\":" + shop_id + ",\"page\":1}", new OnSuccessListener() {
            @Override
            public void onSuccess(DataInfos data) {
                evaluationAdapter.setItems(data.items);
                evaluationAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 分类放入 Global.list，所有菜品依次放入购物车列表，并记下每个菜品所在的分类和位置
     */
    private void showDishes(List<Cate> cates) {
        Global.cateList = cates;
        Global.list = new ArrayList<OrderInfos>();
        Global.mShopCarList = new ArrayList<Order>();
        List<Integer> sections = new ArrayList<Integer>();
        List<Integer> positions = new ArrayList<Integer>();
        // Flattens the categories into one list. For example, categories with 2 and 1 products
        // give three entries, with sections [0,0,1] and positions [0,1,0].
        for (int i = 0; i < cates.size(); i++) {
            OrderInfos infos = new OrderInfos();
            infos.orderList = cates.get(i).products;
            Global.list.add(infos);
            for (int j = 0; j < infos.orderList.size(); j++) {
                Global.mShopCarList.add(infos.orderList.get(j));
                sections.add(i);
                positions.add(j);
            }
        }
        // Count and total are reset along with the new lists, so no selection from an earlier load
        // carries over.
        Global.number = 0;
        Global.totalprice = 0;
        carAdapter.setSectionList(sections);
        carAdapter.setPosList(positions);
        carAdapter.setNumber(0);
        carAdapter.setTotalprice(0);
        carAdapter.notifyDataSetChanged();
    }

    /**
     * Callback from ShopCarAdapter.OnOrderListener; it writes the selected count and total price
     * into the footer.
     */
    @Override
    public void orderTips(int count, float totalPrice) {
        mCountTv.setText("已选" + count + "份");
        mTotalTv.setText("¥" + totalPrice);
    }
}

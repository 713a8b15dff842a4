/*
 * Points-mall tab that shows an auto-advancing banner, a category grid and a paged product grid
 * inside a pull-to-refresh scroll view. onCreateView sends the category request and the first
 * product-page request, then initView binds the views, creates the adapters, starts a background
 * thread that posts a message every two seconds to advance the banner, and builds the banner pages
 * and dots. Product pages accumulate in items, with pageNum holding the last page asked for;
 * pull-down resets to page 1, and pull-up asks for the next page. Failures in either request hide
 * the scroll view behind a retry panel whose button reloads both. Category and product taps open
 * list or detail screens, and the points and record entries send logged-out users to login first.
 */
package com.brivevel.waimai.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brivevel.waimai.R;
import com.brivevel.waimai.activity.IntegralActivity;
import com.brivevel.waimai.activity.LoginActivity;
import com.brivevel.waimai.activity.MallListActivity;
import com.brivevel.waimai.activity.ProductDetailsActivity;
import com.brivevel.waimai.activity.RecordActivity;
import com.brivevel.waimai.adapter.BannerAdapter;
import com.brivevel.waimai.adapter.FindTitleAdapter;
import com.brivevel.waimai.adapter.GoodsAdapter;
import com.brivevel.waimai.model.AccountInfo;
import com.brivevel.waimai.model.Data;
import com.brivevel.waimai.model.JHRepo;
import com.brivevel.waimai.utils.ApiModule;
import com.brivevel.waimai.utils.Global;
import com.brivevel.waimai.widget.GridViewForScrollView;
import com.brivevel.waimai.widget.ProgressHUD;
import com.brivevel.waimai.widget.ViewPagerForViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 发现栏
 */
public class FoundFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Backs the product grid; it is handed the items list after each successful page.
     */
    GoodsAdapter adapter;

    //        banner's viewPager
    ViewPagerForViewPager mPager;
    //      存放小圆点的布局
    LinearLayout mPointGroup;
    //        统计当前显示小圆点的position
    protected int lastPosition;
    //        标题的返回键
    private ImageView mTitleBack;
    //        标题栏按钮
    private ImageView mToCompleteBtn;
    //        title: 我的积分
    private ImageView mMyPoints;
    //        title: 我的纪录
    private ImageView mMyRecord;
    //        Context对象
    private Context mContext;
    //      标题gv
    private GridViewForScrollView mTitleGv;
    //      适配器
    private FindTitleAdapter mFindTitleAdapter;
    //        商品的gv
    private GridViewForScrollView mGoodsGv;
    //        “我的积分”的布局
    private LinearLayout mLLMypoint;
    //        “我的纪录”的布局
    private LinearLayout mLLMyRecord;
    //        商品的type
    private String mCateId;

    private String mPage;
    private JHRepo mJHRepo;
    private JHRepo mJHRepoCategory;
    private TextView title_name;


    /**
     * Size of the most recent product page, compared with Global.PAGESIZE to decide whether a
     * further page may exist.
     */
    int itemCount;

    /**
     * Page number of the latest product request, starting at 1; a pull-up raises it before asking,
     * and an error response to that pull-up lowers it again.
     */
    int pageNum = 1;

    PullToRefreshScrollView scrollView;

    /**
     * All product pages loaded so far, in server order; a refresh clears it before the first page
     * is appended, and product grid positions index straight into it.
     */
    List<Data> items = new ArrayList<>();
    /**
     * Server categories plus the trailing "全部" entry, so title grid position n reads
     * goodsitems.get(n).
     */
    List<Data> goodsitems = new ArrayList<>();
    private Data goodsData;

    private Data data;

    /**
     * Created on the main thread, so each message from the banner thread advances the pager by one
     * page on the UI thread; the index only grows here and never wraps.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        }
    };

    String TAG = "FoundFragment";

    /**
     * The banner timer loop runs while this flag stays true: from view creation to onDestroyView.
     */
    private boolean isLoop = true;

    private String NEWGOODS_CATE_ID = "1";
    private String BEAUTY_CATE_ID = "2";
    private String FOODS_CATE_ID = "3";
    private String DIGITAL_CATE_ID = "4";
    private String HOUSEHOLD_CATE_ID = "5";
    private String DRESS_CATE_ID = "6";
    private String SPORTS_CATE_ID = "7";
    /**
     * Sent as cate_id for the trailing "全部" tile; product page requests in this class pass the
     * same "0" as a literal.
     */
    private String ALL_CATE_ID = "0";

    private String api;

    /**
     * Retry panel that takes the scroll view's place when a request fails; only a successful
     * reload from its fresh button hides it again.
     */
    RelativeLayout no_network;

    TextView fresh;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_found, null);

        mContext = getActivity();
        // Both requests go out before initView, which creates the adapters, goodsData and
        // scrollView their callbacks use. This relies on the callbacks running only after
        // onCreateView has returned.
        requestGoodsCategory("mall/cate");
        // First page is requested as a refresh so items starts empty; network is false because the
        // retry panel is not showing yet.
        requestGoods("mall/product", "0", pageNum, true, false);
        initView(view, savedInstanceState);

        return view;
    }

    /**
     * One banner page and one indicator dot are built per entry, four in all.
     */
    int[] banners = {R.mipmap.a, R.mipmap.b, R.mipmap.c,
            R.mipmap.d};

    /**
     * Eight icons and eight labels in matching order, index for index.
     */
    int[] imags = {R.mipmap.icon_new, R.mipmap.icon_beauty,
            R.mipmap.icon_food, R.mipmap.icon_digital,
            R.mipmap.icon_household, R.mipmap.icon_dress,
            R.mipmap.icon_sports, R.mipmap.icon_all,};

    String[] infos = {"新品推荐", "个护美妆", "食品饮料", "数码家电", "日常家居", "服饰鞋帽", "健康运动","全部"};

    /**
     * Replaces the category list with the server's and appends goodsData as a trailing "全部" entry.
     * With seven server categories, that entry lands at index 7, which onItemClick maps to
     * ALL_CATE_ID.
     */
    private void requestGoodsCategory(String api) {
        // The category request carries no JSON body, only the common client, token and city
        // values.
        ApiModule.apiService().requestData(api, Global.CUSTOM, Global.ANDROID,
                "1.0", Global.token, Global.city_id,
                new Callback<JHRepo>() {
                    @Override
                    public void success(JHRepo jhRepo, Response response) {
                        if (jhRepo.error.equals("0")) {
                            // The server list replaces goodsitems outright, so an entry appended
                            // by an earlier load does not carry over.
                            goodsitems = jhRepo.data.items;
                            goodsData.title = "全部";
                            goodsitems.add(goodsData);
                            mFindTitleAdapter.setItems(goodsitems);
                            mFindTitleAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // as for the products: the no_network panel's fresh button retries both
                        scrollView.setVisibility(View.GONE);
                        no_network.setVisibility(View.VISIBLE);
                    }
                });

    }

    /**
     * Fetches one product page for mCateId. With isRefresh the list is cleared so the grid shows
     * only the new page; otherwise the page is appended at the end. network makes a success also
     * swap the retry panel back for the scroll view, which only the fresh button asks for.
     */
    private void requestGoods(String api,
                              String mCateId,
                              int mPage,
                              final boolean isRefresh,
                              final boolean network) {

        // Body is {"cate_id": mCateId, "page": mPage}, for example {"cate_id":"0","page":2} on the
        // first pull-up.
        JSONObject obj = new JSONObject();
        try {
            obj.put("cate_id", mCateId);
            obj.put("page", mPage);

            // The loading overlay appears before the request goes out, and both callbacks dismiss
            // it.
            ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据...", false);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = obj.toString();
        ApiModule.apiService().requestNeedData(api, Global.CUSTOM, Global.ANDROID,
                "1.0", Global.token, Global.city_id, str,
                new Callback<JHRepo>() {
                    @Override
                    public void success(JHRepo jhRepo, Response response) {
                        ProgressHUD.dismiss();
                        if (jhRepo.error.equals("0")) {

                            itemCount = jhRepo.data.items.size();

                            if (isRefresh) {
                                items.clear();
                            }

                            if (network) {
                                scrollView.setVisibility(View.VISIBLE);
                                no_network.setVisibility(View.GONE);
                            }

                            // Appends after the existing items, so with 10 items already loaded
                            // the first new product lands at grid position 10.
                            for (int i = 0; i < itemCount; i++) {
                                items.add(jhRepo.data.items.get(i));
                            }

                            // A page with fewer items than Global.PAGESIZE counts as the last
                            // page, and only pull-down stays enabled until a full page arrives
                            // again. If the last page is exactly full, the switch happens on the
                            // next pull-up, when zero items arrive.
                            if (itemCount != Global.PAGESIZE) {
                                scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                scrollView.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                            // The adapter receives the full accumulated list, not just the new
                            // page.
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();
                            // Every branch ends the pull indicator, so the scroll view can accept
                            // the next pull.
                            scrollView.onRefreshComplete();

                        } else {
                            // A server-side error leaves the current list on screen and only shows
                            // a message.
                            ProgressHUD.showErrorMessage(getActivity(), "加载数据失败");
                            // the page that failed is asked for again on the next pull-up
                            if (!isRefresh) {
                                pageNum--;
                            }
                            scrollView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ProgressHUD.dismiss();
                        // Unlike a server error, a transport failure swaps in the retry panel even
                        // during a pull-up.
                        scrollView.setVisibility(View.GONE);
                        no_network.setVisibility(View.VISIBLE);
                        scrollView.onRefreshComplete();
                    }
                }

        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isLoop = false;
    }

    //        初始化控件
    private void initView(View view, Bundle savedInstanceState) {

//        轮播图自动播放线程
        isLoop = true;
        // Each pass sleeps two seconds and then posts an empty message; the thread reaches the
        // pager only through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                while (isLoop) {
                    SystemClock.sleep(2000);
                    handler.sendEmptyMessage(0);
                }

            }
        }).start();

        title_name = (TextView) view.findViewById(R.id.title_name);
        title_name.setText("积分商城");

        mTitleBack = (ImageView) view.findViewById(R.id.title_back);
        // The back arrow is hidden, because this tab is not a screen the user returns from.
        mTitleBack.setVisibility(View.GONE);

        mPager = (ViewPagerForViewPager) view.findViewById(R.id.find_viewpager);
        mPointGroup = (LinearLayout) view.findViewById(R.id.find_point_group);
        // Refers to the same view as mTitleBack, which is hidden just above.
        mToCompleteBtn = (ImageView) view.findViewById(R.id.title_back);

        mMyPoints = (ImageView) view.findViewById(R.id.ib_find_points);
        mMyRecord = (ImageView) view.findViewById(R.id.ib_find_record);
        mTitleGv = (GridViewForScrollView) view.findViewById(R.id.find_title_gv);
        mGoodsGv = (GridViewForScrollView) view.findViewById(R.id.find_goods_gv);
        mLLMypoint = (LinearLayout) view.findViewById(R.id.ll_my_point);
        mLLMyRecord = (LinearLayout) view.findViewById(R.id.ll_my_record);

        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.find_scroll);

        // Must exist before the category request succeeds, since that callback sets its title and
        // appends it.
        goodsData = new Data();

        no_network = (RelativeLayout) view.findViewById(R.id.no_network);

        fresh = (TextView) view.findViewById(R.id.fresh);

        fresh.setOnClickListener(this);

        // The retry panel starts hidden and appears only from a failure callback.
        no_network.setVisibility(View.GONE);

        mToCompleteBtn.setOnClickListener(this);
        mTitleGv.setOnItemClickListener(this);
        mGoodsGv.setOnItemClickListener(this);
        mLLMypoint.setOnClickListener(this);
        mLLMyRecord.setOnClickListener(this);

        mFindTitleAdapter = new FindTitleAdapter(mContext);
        mTitleGv.setAdapter(mFindTitleAdapter);

        adapter = new GoodsAdapter(mContext);
        mGoodsGv.setAdapter(adapter);

        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                // Label shows the date and time of this refresh in abbreviated form.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),

                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-down restarts from page 1 and, as a refresh, replaces the whole list.
                pageNum = 1;
                requestGoods("mall/product", "0", pageNum, true, false);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // pageNum moves forward before the request, and the error branch of requestGoods
                // rolls it back.
                pageNum++;
                requestGoods("mall/product", "0", pageNum, false, false);
            }
        });


        // Builds list and the dots before the page-change listener below can read list.size().
        getBannerPic();

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Example with four banners: selecting page 5 gives 5 % 4 = 1, so dot 1 is enabled,
            // the dot at lastPosition is disabled and lastPosition becomes 1.
            @Override
            public void onPageSelected(int position) {
                // The dot index is position % list.size().
                if (position <= 2) {

                } else {
//                    显示小红点：对列表长度取余
                    position = position %list.size();
                }
//                获取下一个需要显示的小圆点，使其可用
                mPointGroup.getChildAt(position % list.size()).setEnabled(true);
//                根据索引将上次小圆点设为false
                mPointGroup.getChildAt(lastPosition).setEnabled(false);
//                统计lastPosition
                lastPosition = position % list.size();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.fresh:
                // Retry reloads categories and the first page; network is true, so a successful
                // page restores the scroll view.
                pageNum = 1;
                requestGoodsCategory("mall/cate");
                requestGoods("mall/product", "0", pageNum, true, true);
                break;
//            跳转至我的积分界面
            case R.id.ll_my_point:
                // Logged-out users go to login instead, and nothing opens afterwards from here.
                if (!AccountInfo.getInstance().isLogin()) {
                    getLogin();
                } else {
                    Intent intent = new Intent(mContext, IntegralActivity.class);
                    startActivity(intent);
                }

                break;
//            跳转至我的纪录
            case R.id.ll_my_record:
                if (!AccountInfo.getInstance().isLogin()) {
                    getLogin();
                } else {
                    Intent intent = new Intent(mContext, RecordActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    private void getLogin() {
        Intent i = new Intent(getActivity(), LoginActivity.class);
        startActivity(i);

    }

    //Found界面控件的点击监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // For example, tapping position 3 reads goodsitems.get(3) and passes its cate_id, turned
        // into a string by concatenation, to MallListActivity.
        if (parent.getId() == R.id.find_title_gv) {
            // Only positions 0–6 read a category from goodsitems, and each opens MallListActivity
            // with that category's cate_id. Position 7 always uses ALL_CATE_ID, whatever the
            // server sent.
            if (position < 7) {
                data = goodsitems.get(position);
            }
            switch (position) {
                case 0:
                    Intent intent0 = new Intent(mContext, MallListActivity.class);
                    intent0.putExtra("cate_id", "" + data.cate_id);
                    startActivity(intent0);
                    break;
                case 1:
                    Intent intent1 = new Intent(mContext, MallListActivity.class);
                    intent1.putExtra("cate_id", "" + data.cate_id);
                    startActivity(intent1);
                    break;
                case 2:
                    Intent intent2 = new Intent(mContext, MallListActivity.class);
                    intent2.putExtra("cate_id", "" + data.cate_id);
                    startActivity(intent2);
                    break;
                case 3:
                    Intent intent3 = new Intent(mContext, MallListActivity.class);
                    intent3.putExtra("cate_id", "" + data.cate_id);
                    startActivity(intent3);
                    break;
                case 4:
                    Intent intent4 = new Intent(mContext, MallListActivity.class);
                    intent4.putExtra("cate_id", "" + data.cate_id);
                    startActivity(intent4);
                    break;
                case 5:
                    Intent intent5 = new Intent(mContext, MallListActivity.class);
                    intent5.putExtra("cate_id", "" + data.cate_id);
                    startActivity(intent5);
                    break;
                case 6:
                    Intent intent6 = new Intent(mContext, MallListActivity.class);
                    intent6.putExtra("cate_id", "" + data.cate_id);
                    startActivity(intent6);
                    break;
                case 7:
                    Intent intent7 = new Intent(mContext, MallListActivity.class);
                    intent7.putExtra("cate_id", ALL_CATE_ID);
                    startActivity(intent7);
                    break;
            }
        }

        // Product positions index items directly, because items is the list the product adapter
        // was given.
        if (parent.getId() == R.id.find_goods_gv) {

            Data data = items.get(position);

            Intent intent = new Intent(mContext, ProductDetailsActivity.class);
            Bundle bundle = new Bundle();
//            将data序列化放入Bundle
            bundle.putSerializable("data", data);
            intent.putExtras(bundle);
//            跳转至商品详情
            startActivity(intent);
        }
    }

    ArrayList<ImageView> list;

    /**
     * Creates one full-size ImageView per banner drawable plus a matching dot; removeAllViews
     * first keeps the dot count equal to the page count.
     */
    private void getBannerPic() {

//        初始化List数组
        list = new ArrayList<>();
//        清除PointGroup视图
        mPointGroup.removeAllViews();
        for (int i = 0; i < banners.length; i++) {
//            布局文件中Viewpager所显示的资源导入进List
            ImageView imageView = new ImageView(getActivity());
//            设置资源的显示样式
            imageView.setScaleType(ScaleType.FIT_XY);
//            设置图片资源
            imageView.setBackgroundResource(banners[i]);
//            将图片add进List中
            list.add(imageView);
//            创建小圆点
            ImageView point = new ImageView(getActivity());
//     小圆点配置
            LinearLayout.LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.rightMargin = 20;
            point.setLayoutParams(params);
//        设置小圆点背景资源
            point.setBackgroundResource(R.drawable.point_bg);
            // Dot 0 starts enabled, which matches lastPosition's initial value of 0.
            if (i == 0) {
//                默认第一个小圆点可用
                point.setEnabled(true);
            } else {
                point.setEnabled(false);
            }
//            将小圆点加入pointgroup
            mPointGroup.addView(point);
        }
        // The pager pages are exactly the ImageViews in list, so list.size() is the banner count
        // used for the dot index.
        mPager.setAdapter(new BannerAdapter(getActivity(), list));
    }

}

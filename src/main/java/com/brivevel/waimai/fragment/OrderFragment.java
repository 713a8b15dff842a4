/*
 * Builds the order screen: it inflates the layout, titles it, and links two segment buttons to a
 * pager that takes its pages from CommonTitleAdapter, plus a back icon that opens MainActivity.
 * Each button gets its own OnTitleClickListener holding a page index. A click moves the pager to
 * that page and swaps the blue and white backgrounds and text colours so the chosen segment stands
 * out. The listeners read fields set in initView, so it must run before any click.
 */
package com.brivevel.waimai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevel.waimai.MainActivity;
import com.brivevel.waimai.R;
import com.brivevel.waimai.adapter.CommonTitleAdapter;
import com.brivevel.waimai.widget.NoSlideViewPager;

public class OrderFragment extends Fragment implements View.OnClickListener{

	private Button mToCompleteBtn,mCompleteBtn;
	private NoSlideViewPager viewPager;
	/**
	 * Page the pager opens on; nothing here changes it, so the first page shows.
	 */
	private int NUM=0;
	private TextView mTitleTv;
	ImageView mBackIv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root's layout_ attributes are not resolved against container.
		View view=inflater.inflate(R.layout.fragment_order, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mTitleTv=(TextView)view.findViewById(R.id.title_name);
		mTitleTv.setText("订单");
		mBackIv=(ImageView)view.findViewById(R.id.title_back);
		mToCompleteBtn=(Button)view.findViewById(R.id.order_to_complete);
		mCompleteBtn=(Button)view.findViewById(R.id.order_complete);
		viewPager=(NoSlideViewPager)view.findViewById(R.id.order_viewpager);
		mToCompleteBtn.setOnClickListener(new OnTitleClickListener(0));
		mCompleteBtn.setOnClickListener(new OnTitleClickListener(1));
		mBackIv.setOnClickListener(this);
		viewPager.setAdapter(new CommonTitleAdapter(getFragmentManager(),0));
		// The adapter is set first because selecting a page needs the pages to exist.
		viewPager.setCurrentItem(NUM);
	}
	/**
	 * Index 0 gives the left button the blue style and the right one white; any other index does
	 * the reverse, as the 1 passed for mCompleteBtn shows.
	 */
	public class OnTitleClickListener implements View.OnClickListener{
		private int index=0;
		public OnTitleClickListener(int position) {
			index=position;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
			if(index==0){
				mToCompleteBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_blue_left));
				mCompleteBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_white_right));
				mToCompleteBtn.setTextColor(getResources().getColor(R.color.white));
				mCompleteBtn.setTextColor(getResources().getColor(R.color.theme_color));
				// Padding is set again after the new backgrounds, since setting a background
				// drawable can replace the view's padding.
				mCompleteBtn.setPadding(40, 20, 40, 20);
				mToCompleteBtn.setPadding(40, 20, 40, 20);
			}else{
				mToCompleteBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_white_left));
				mCompleteBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_blue_right));
				mToCompleteBtn.setTextColor(getResources().getColor(R.color.theme_color));
				mCompleteBtn.setTextColor(getResources().getColor(R.color.white));
				mCompleteBtn.setPadding(40, 20, 40, 20);
				mToCompleteBtn.setPadding(40, 20, 40, 20);
			}
		
			
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			Intent intent=new Intent();
			intent.setClass(getActivity(), MainActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

}

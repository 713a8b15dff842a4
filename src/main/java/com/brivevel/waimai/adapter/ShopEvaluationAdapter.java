/*
 * Backs a list of customer reviews held in items, one row per Data entry. Each row shows the
 * reviewer's mobile, the review text, up to four photos loaded from an attachment URL prefix, the
 * review time, two star ratings and the shop's reply. The text, photo and reply blocks are hidden
 * when their data is empty. Rows are recycled through a ViewHolder stored as the view tag, so
 * every bind sets visibility in both branches to undo what an earlier row left behind.
 */
package com.brivevel.waimai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.brivevel.waimai.R;
import com.brivevel.waimai.model.Data;
import com.brivevel.waimai.utils.Utils;

import java.util.List;

public class ShopEvaluationAdapter extends BaseAdapter {
	List<Data> items;
	private Context context;
	private LayoutInflater mInflater;

	/**
	 * Replaces the list without calling notifyDataSetChanged, so a list already on screen redraws
	 * only after the caller notifies it.
	 */
	public void setItems(List<Data> items) {
		this.items = items;
	}

	public ShopEvaluationAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields an empty view instead of failing.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row inflates the layout and caches its child views in a ViewHolder; a recycled
		// row takes the cached holder back from its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_shop_evaluation,
					null);
			holder.mMobileTv = (TextView) convertView
					.findViewById(R.id.shop_evaluation_mobile);
			holder.mEvaluationTv = (TextView) convertView
					.findViewById(R.id.shop_evaluation_eva);
			holder.mTimeTv = (TextView) convertView
					.findViewById(R.id.shop_evaluation_time);
			holder.mHeaderIv = (ImageView) convertView
					.findViewById(R.id.shop_evaluation_icon);
			holder.mServerRb = (RatingBar) convertView
					.findViewById(R.id.shop_evaluation_fuwu);
			holder.mFoodRb = (RatingBar) convertView
					.findViewById(R.id.shop_evaluation_kouwei);
			holder.mReplyLl = (LinearLayout) convertView
					.findViewById(R.id.eva_bottom);
			holder.mReplyTimeTv = (TextView) convertView
					.findViewById(R.id.eva_reply_time);
			holder.mReplyTv = (TextView) convertView
					.findViewById(R.id.eva_reply);
			holder.mPicLl = (LinearLayout) convertView
					.findViewById(R.id.shop_evaluation_pic_ll);
			holder.mPic_1 = (ImageView) convertView
					.findViewById(R.id.shop_evaluation_pic1);
			holder.mPic_2 = (ImageView) convertView
					.findViewById(R.id.shop_evaluation_pic2);
			holder.mPic_3 = (ImageView) convertView
					.findViewById(R.id.shop_evaluation_pic3);
			holder.mPic_4 = (ImageView) convertView
					.findViewById(R.id.shop_evaluation_pic4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mMobileTv.setText(items.get(position).mobile);
		// An empty review body collapses the text view with GONE, so no blank line is left in the
		// row.
		if (Utils.isEmpty(items.get(position).content)) {
			holder.mEvaluationTv.setVisibility(View.GONE);
		} else {
			holder.mEvaluationTv.setVisibility(View.VISIBLE);
			holder.mEvaluationTv.setText(items.get(position).content);
		}
		// No photos hides the picture area; above 4, the first four are shown.
		if (items.get(position).photos == null || items.get(position).photos.size() == 0) {
			holder.mPicLl.setVisibility(View.GONE);
		} else {
			holder.mPicLl.setVisibility(View.VISIBLE);
			// a recycled row may still have pictures hidden
			holder.mPic_2.setVisibility(View.VISIBLE);
			holder.mPic_3.setVisibility(View.VISIBLE);
			holder.mPic_4.setVisibility(View.VISIBLE);
			// For example, three photos reach case 3: photos 0 to 2 fill the first three slots and
			// the fourth slot becomes INVISIBLE.
			switch (Math.min(items.get(position).photos.size(), 4)) {
			case 1:
				// Unused slots become INVISIBLE rather than GONE, so they keep their layout space;
				// the first slot is never hidden while the picture area is shown.
				Utils.displayImage("http://images.example/attachs/" + items.get(position).photos.get(0), holder.mPic_1);
				holder.mPic_2.setVisibility(View.INVISIBLE);
				holder.mPic_3.setVisibility(View.INVISIBLE);
				holder.mPic_4.setVisibility(View.INVISIBLE);
				break;
			case 2:
				Utils.displayImage("http://images.example/attachs/" + items.get(position).photos.get(0), holder.mPic_1);
				Utils.displayImage("http://images.example/attachs/" + items.get(position).photos.get(1), holder.mPic_2);
				holder.mPic_3.setVisibility(View.INVISIBLE);
				holder.mPic_4.setVisibility(View.INVISIBLE);
				break;
			case 3:
				Utils.displayImage("http://images.example/attachs/" + items.get(position).photos.get(0), holder.mPic_1);
				Utils.displayImage("http://images.example/attachs/" + items.get(position).photos.get(1), holder.mPic_2);
				Utils.displayImage("http://images.example/attachs/" + items.get(position).photos.get(2), holder.mPic_3);
				holder.mPic_4.setVisibility(View.INVISIBLE);
				break;
			case 4:
				Utils.displayImage("http://images.example/attachs/" + items.get(position).photos.get(0), holder.mPic_1);
				Utils.displayImage("http://images.example/attachs/" + items.get(position).photos.get(1), holder.mPic_2);
				Utils.displayImage("http://images.example/attachs/" + items.get(position).photos.get(2), holder.mPic_3);
				Utils.displayImage("http://images.example/attachs/" + items.get(position).photos.get(3), holder.mPic_4);
				break;
			}
		}
		
		// dateline is formatted by Utils.convertDate with a year-month-day hour:minute pattern,
		// and the reply time below uses the same pattern.
		String time = Utils.convertDate(items.get(position).dateline, "yyyy-MM-dd HH:mm");
		holder.mTimeTv.setText(time);
		// Both ratings are set on every bind, so a recycled row never keeps the previous review's
		// stars.
		holder.mServerRb.setRating(items.get(position).score_fuwu);
		holder.mFoodRb.setRating(items.get(position).score_kouwei);
		// The reply block, with its text and formatted time, is shown only when reply is
		// non-empty; otherwise it collapses.
		if(Utils.isEmpty(items.get(position).reply)){
			holder.mReplyLl.setVisibility(View.GONE);
		}else{
			holder.mReplyLl.setVisibility(View.VISIBLE);
			holder.mReplyTv.setText(items.get(position).reply);
			holder.mReplyTimeTv.setText(Utils.convertDate(items.get(position).reply_time, "yyyy-MM-dd HH:mm"));
		}
		return convertView;
	}

	/**
	 * Caches one row's child views so that recycling skips repeated findViewById lookups.
	 */
	private final class ViewHolder {
		private TextView mMobileTv;
		private TextView mEvaluationTv;
		private TextView mTimeTv;
		private ImageView mHeaderIv;
		private RatingBar mServerRb;
		private RatingBar mFoodRb;
		private LinearLayout mReplyLl;
		private TextView mReplyTimeTv;
		private TextView mReplyTv;
		private LinearLayout mPicLl;
		private ImageView mPic_1;
		private ImageView mPic_2;
		private ImageView mPic_3;
		private ImageView mPic_4;
	}

}

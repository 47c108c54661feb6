/*
 * Binds a list of FlightAgent quotes to list rows of two kinds: ordinary quote rows (type 0) and a
 * one-line "3w" summary row (type 1). Only the last item can be type 1, and only when isShow3w is
 * set and that quote is neither bookable (waptts 1) nor has a phone number. newView inflates the
 * layout for the row type and registers the children of quote rows. bindView then reads those
 * children through getViewFromTag and fills them with name, logo, price, description, rating,
 * payment icon and a rebuilt strip of service tags. appendHintView and px are helpers for building
 * those tags.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightAgent;
import com.lantalio.atom.flight.utils.FlightImageUtils;
import com.lantalio.framework.adapterwrapper.QMultiViewAdapter;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.view.listener.QOnClickListener;

import java.util.List;

public class FlightOtaListAdapter extends QMultiViewAdapter<FlightAgent> {

	/**
	 * Set on the left and right halves of every quote row, with the row position as the view tag;
	 * when null, no click handling is attached.
	 */
	private QOnClickListener listener;

	/**
	 * Only read in getItemViewType, so a change through setShow3w shows up only when rows are
	 * bound again.
	 */
	private boolean isShow3w;// 是否显示3w

	public boolean isShow3w() {
		return isShow3w;
	}

	public void setShow3w(boolean isShow3w) {
		this.isShow3w = isShow3w;
	}

	public FlightOtaListAdapter(Context context, List<FlightAgent> objects) {
		super(context, objects);
	}

	public FlightOtaListAdapter(Context context, List<FlightAgent> objects, boolean isShow3w) {
		super(context, objects);
		this.isShow3w = isShow3w;
	}

	public FlightOtaListAdapter(Context context, List<FlightAgent> objects, QOnClickListener listener) {
		super(context, objects);
		this.listener = listener;
	}

	public FlightOtaListAdapter(Context context, List<FlightAgent> objects, boolean isShow3w, QOnClickListener listener) {
		super(context, objects);
		this.isShow3w = isShow3w;
		this.listener = listener;
	}

	/**
	 * Android requires getItemViewType to return values from 0 to this count minus one, so adding
	 * a row type means raising this number.
	 */
	@Override
	public int getViewTypeCount() {
		// 0为正常，1为3w
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		FlightAgent agent = getItem(position);
		// 最后一项在需要时显示为3w，可预订或有电话的报价除外
		if (isShow3w && position == getCount() - 1) {
			// Example: isShow3w is true with 5 items and position 4 has waptts 2 and an empty
			// phone, so it becomes type 1; with waptts 1 or any phone it stays a normal quote row.
			if (agent.waptts == 1 || !TextUtils.isEmpty(agent.phone)) {
				return 0;
			} else {
				return 1;
			}
		}
		return 0;
	}

	@Override
	protected void bindView(View row, Context context, FlightAgent agent, int itemViewType, int position) {
		// The 3w layout has no left or right containers, so type 1 rows skip this block.
		if (listener != null && itemViewType != 1){
			LinearLayout letfView = (LinearLayout) row.findViewById(R.id.atom_flight_ota_list_left);
			LinearLayout rightView = (LinearLayout) row.findViewById(R.id.atom_flight_ota_list_right);
			letfView.setOnClickListener(listener);
			rightView.setOnClickListener(listener);
			letfView.setTag(position);
			rightView.setTag(position);
		}

        if (itemViewType == 1) {
			// The 3w row's root view is itself the TextView, hence the cast; the formatted string
			// is parsed as HTML and gets the currency symbol plus the raw price.
			String str = context.getString(R.string.atom_flight_flight_view_ota_3w, (getContext().getString(R.string.atom_flight_rmb) + agent.price));
			((TextView) row).setText(Html.fromHtml(str));
			return;
		}

		TextView tv_ota_name = getViewFromTag(row, R.id.atom_flight_tv_ota_name);
		tv_ota_name.setText(agent.name);
		ImageView iv_logo = getViewFromTag(row, R.id.atom_flight_iv_logo);
		// 1 为航司价格，显示航司图片
		if(agent.vendorType == 1){
			iv_logo.setVisibility(View.VISIBLE);
			FlightImageUtils.imageLoadByKey(getContext(), agent.logo, iv_logo);
		} else {
			iv_logo.setVisibility(View.GONE);
			tv_ota_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

		TextView tv_ota_price = getViewFromTag(row, R.id.atom_flight_tv_ota_price);

		String afee = "";
		// An empty fee or "0" adds nothing; e.g. price "800", empty displayPrice and afee "50"
		// show the currency symbol followed by "800+50", and a non-empty displayPrice replaces
		// price.
		if (!TextUtils.isEmpty(agent.afee) && !"0".equals(agent.afee)) {
			afee = "+" + agent.afee;
		}
		tv_ota_price.setText(context.getString(R.string.atom_flight_rmb) + (TextUtils.isEmpty(agent.displayPrice) ? agent.price : agent.displayPrice) + afee);

		TextView tv_discount = getViewFromTag(row, R.id.atom_flight_tv_discount);
		// A non-empty destext is used on its own; otherwise cabinDesc, discountStr and, when a fee
		// was shown, "+" and the insurance string are joined in that order.
		StringBuilder sbDesc = new StringBuilder("");
		if (!TextUtils.isEmpty(agent.destext)) {
			sbDesc.append(agent.destext);
		} else {
			if (!TextUtils.isEmpty(agent.cabinDesc)) {
				sbDesc.append(agent.cabinDesc);
			}
			if (!TextUtils.isEmpty(agent.discountStr)) {
				sbDesc.append(agent.discountStr);
			}
			if (afee.length() > 0) {
				sbDesc.append("+" + context.getString(R.string.atom_flight_common_nsurance));
			}
		}
		tv_discount.setTextColor(-8421247);
		if (sbDesc.length() > 0) {
			// Each colorSpan pair is [start, end] and is painted in descolor. A pair is skipped
			// unless start > -1 and end <= text length, because setSpan throws for ranges past the
			// end; e.g. with 6 characters {2,4} is colored and {3,9} is skipped.
			if (agent.colorSpan != null) {
				SpannableStringBuilder ssb = new SpannableStringBuilder(sbDesc);
				for (int j = 0; j < agent.colorSpan.length; j++) {
					if (agent.colorSpan[j][0] > -1 && agent.colorSpan[j][1] <= ssb.length())
						ssb.setSpan(new ForegroundColorSpan(agent.descolor), agent.colorSpan[j][0], agent.colorSpan[j][1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				tv_discount.setText(ssb);
			} else {
				tv_discount.setText(sbDesc.toString());
			}
		} else {
			tv_discount.setText(sbDesc.toString());
		}

		RatingBar ratingBar = getViewFromTag(row, R.id.atom_flight_ratingBar);
		// A negative star hides the bar with INVISIBLE, so it still takes up its space in the row.
		if (agent.star >= 0) {
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setRating(agent.star);  // 星级
		} else {
			ratingBar.setVisibility(View.INVISIBLE);
		}
		
		// 支付方式
		ImageView imgPayIcon = getViewFromTag(row, R.id.atom_flight_booking);
		// The icon is picked in order: waptts 1 gives apply if isApply, else subtracting if cd is
		// set, else booking; waptts 2 gives wap; any other value gives phone-only when a phone
		// exists, otherwise the cpu icon.
		if (agent.waptts == 1 ) {/*cpu预订支付*/
			if(agent.isApply){
				imgPayIcon.setImageResource(R.drawable.atom_flight_pay_apply);
			}else if(!TextUtils.isEmpty(agent.cd)) {
                imgPayIcon.setImageResource(R.drawable.atom_flight_ota_subtracting);
            }else{
				imgPayIcon.setImageResource(R.drawable.atom_flight_pay_booking);
			}
		} else if (agent.waptts == 2 ) {/*wap支付*/
			imgPayIcon.setImageResource(R.drawable.atom_flight_pay_wap);
		} else {
			if (!TextUtils.isEmpty(agent.phone)) { /*直接电话预订*/
				imgPayIcon.setImageResource(R.drawable.atom_flight_pay_phone_only);
			} else {/*cpu支付*/
				imgPayIcon.setImageResource(R.drawable.atom_flight_pay_cpu);
			}			
		}
		
		LinearLayout llService = getViewFromTag(row, R.id.atom_flight_ll_service_container);
		// Tags are added to this container on each bind, so clearing it first keeps a row that is
		// bound again from keeping tags from its earlier quote.
		llService.removeAllViews();
		
		// slyx wins over slfx, and either one replaces the whole else branch: no sas icons, hints
		// or direct-sell tags are shown then.
		if (agent.slyx) {
			int tvPadding = (int) px(2);
			// 优选标签层
			TextView tvOptimization = new TextView(getContext());
			tvOptimization.setText("优选");
			tvOptimization.setGravity(Gravity.CENTER);
			// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dip2px result is applied as raw pixels.
			tvOptimization.setTextSize(0, BitmapHelper.dip2px(10));
			tvOptimization.setTextColor(getContext().getResources().getColor(R.color.atom_flight_common_color_white));
			tvOptimization.setBackgroundColor(getContext().getResources().getColor(R.color.atom_flight_common_color_orange));
			tvOptimization.setPadding(tvPadding, 0, tvPadding, 0);
			
			// 优选文字层
			TextView tvOptimizationDesc = new TextView(getContext());
			tvOptimizationDesc.setText(agent.slyxTimeLimit);
			tvOptimizationDesc.setGravity(Gravity.CENTER);
			tvOptimizationDesc.setTextSize(0, BitmapHelper.dip2px(11));
			tvOptimizationDesc.setTextColor(getContext().getResources().getColor(R.color.atom_flight_common_color_orange));
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tvOptimizationDesc.setPadding(tvPadding, 0, 0, 0);
			llService.setPadding(tvPadding, tvPadding, tvPadding, tvPadding);
			llService.addView(tvOptimization, l);
			llService.addView(tvOptimizationDesc, l);
			
		} else if (agent.slfx) {
			int tvPadding = (int) px(2);
			// 商旅返现标签层
			TextView tvOptimization = new TextView(getContext());
			tvOptimization.setText("商旅返现");
			tvOptimization.setGravity(Gravity.CENTER);
			tvOptimization.setTextSize(0, BitmapHelper.dip2px(10));
			tvOptimization.setTextColor(getContext().getResources().getColor(R.color.atom_flight_common_color_white));
			tvOptimization.setBackgroundColor(getContext().getResources().getColor(R.color.atom_flight_common_color_orange));
			tvOptimization.setPadding(tvPadding, 0, tvPadding, 0);
			
			// 商旅返现文字层
			TextView tvOptimizationDesc = new TextView(getContext());
			tvOptimizationDesc.setText(agent.slfxTimeLimit);
			tvOptimizationDesc.setGravity(Gravity.CENTER);
			tvOptimizationDesc.setTextSize(0, BitmapHelper.dip2px(11));
			tvOptimizationDesc.setTextColor(getContext().getResources().getColor(R.color.atom_flight_common_color_orange));
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tvOptimizationDesc.setPadding(tvPadding, 0, 0, 0);
			llService.setPadding(tvPadding, tvPadding, tvPadding, tvPadding);
			llService.addView(tvOptimization, l);
			llService.addView(tvOptimizationDesc, l);
			
		} else {

			// Each sas entry is an image key loaded into a 14x14 dp icon with a 3 dp right margin,
			// in list order.
			if (agent.sas != null) {
			for (int i = 0; i < agent.sas.size(); i++) {
				ImageView imageView = new ImageView(getContext());
				imageView.setScaleType(ScaleType.FIT_XY);
				FlightImageUtils.imageLoadByKey(getContext(),	agent.sas.get(i), imageView);
				LinearLayout.LayoutParams l = new LinearLayout.LayoutParams((int) px(14.0f), (int) px(14.0f));
				l.rightMargin = (int) px(3.0f);
				llService.addView(imageView, l);
			}
			}

			// Each hint becomes one tag after the icons, using that hint's own text and colors.
			if (agent.appendHint != null) {
				for (FlightAgent.FlightAppendHint appendHintObj:
						agent.appendHint) {
					appendHintView(llService, appendHintObj.text, appendHintObj.textColor, appendHintObj.bgColor);
				}
			}

			// rticketShortText is only shown inside this block, so it never appears without a
			// non-empty directSellText.
			if (!TextUtils.isEmpty(agent.directSellText)) {
				LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				leftParams.leftMargin = (int) px(3);
				TextView mTvLeft = new TextView(getContext());
				int pad = (int) px(2);
				mTvLeft.setPadding(pad, 0, pad, 0);
				mTvLeft.setBackgroundColor(getContext().getResources().getColor(R.color.atom_flight_common_color_orange));
				// Unlike the tags above, which set pixel sizes from dip2px, these text sizes are
				// given in dip directly.
				mTvLeft.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
				mTvLeft.setGravity(Gravity.CENTER);
				mTvLeft.setTextColor(getContext().getResources().getColor(R.color.atom_flight_common_color_white));
				mTvLeft.setText(agent.directSellText);
				llService.addView(mTvLeft, leftParams);

				if (!TextUtils.isEmpty(agent.rticketShortText)) {
					LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

					TextView mTvRight = new TextView(getContext());
					mTvRight.setPadding(pad, 0, pad, 0);
					mTvRight.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.atom_flight_flight_ota_rticket_bg));
					mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
					mTvRight.setGravity(Gravity.CENTER);
					mTvRight.setTextColor(getContext().getResources().getColor(R.color.atom_flight_common_color_orange));
					mTvRight.setText(agent.rticketShortText);
					llService.addView(mTvRight, rightParams);
				}
			}
		}
	}

	private void appendHintView(ViewGroup linearLayout, String text, int textColor, int textBgColor) {
		int tvPadding = (int) px(2);
		// 提示标签层，颜色强制不透明
		TextView tvOptimization = new TextView(getContext());
		tvOptimization.setText(text);
		tvOptimization.setGravity(Gravity.CENTER);
		tvOptimization.setTextSize(0, BitmapHelper.dip2px(10));
		// ORing with 0xFF000000 sets the alpha byte to full, e.g. 0x00FF0000 becomes 0xFFFF0000,
		// so a color sent without alpha is not drawn invisible.
		tvOptimization.setTextColor(textColor | 0xFF000000);
		tvOptimization.setBackgroundColor(textBgColor | 0xFF000000);
		tvOptimization.setPadding(tvPadding, 0, tvPadding, 0);
		LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		l.leftMargin = (int) px(3.0f);
		// The container padding is set again on every call; repeated calls give the same padding.
		linearLayout.setPadding(tvPadding, tvPadding, tvPadding, tvPadding);
		linearLayout.addView(tvOptimization, l);
	}

	/**
	 * dp 转换为像素
	 */
	private float px(float dpValue) {
		// Adding 0.5 makes the callers' int casts round to the nearest pixel; e.g. density 3 gives
		// 2 dp → 6.5 → 6, and density 1.5 gives 3 dp → 5.0 → 5.
		float scale = getContext().getResources().getDisplayMetrics().density;
		return dpValue * scale + 0.5f;
	}	
	
	/** {@inheritDoc} */
	@Override
	protected View newView(Context context, ViewGroup parent, int itemViewType) {
		// The 3w row registers no child ids because bindView only uses its root view as a
		// TextView.
		if (itemViewType == 1) {
			return LayoutInflater.from(context).inflate(
					R.layout.atom_flight_flight_mixway_item_3w, parent, false);
		}

		// bindView looks these children up with getViewFromTag by the same ids, so any new lookup
		// there needs a matching setIdToTag call here.
		View row = inflate(R.layout.atom_flight_flight_ota_item, parent);
		setIdToTag(row, R.id.atom_flight_tv_ota_name);
		setIdToTag(row, R.id.atom_flight_tv_ota_price);
		setIdToTag(row, R.id.atom_flight_ratingBar);	
		setIdToTag(row, R.id.atom_flight_tv_discount);
		setIdToTag(row, R.id.atom_flight_booking);
		setIdToTag(row, R.id.atom_flight_iv_logo);
		setIdToTag(row, R.id.atom_flight_ll_service_container);
		setIdToTag(row, R.id.atom_flight_tv_taxfee);
		
		return row;
	}

}

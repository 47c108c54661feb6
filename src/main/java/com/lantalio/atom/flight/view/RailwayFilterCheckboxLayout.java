/*
 * A collapsible filter section made of a title row, a summary text and a container holding one
 * RailwayMenuItemLayout per FilterItem of a FilterGroup. setFilterGroup rebuilds the rows, tags
 * each one with its FilterItem and hands clicks to FilterItemClickListener and
 * FilterGroupClickListener. It then runs updateCheckState and refreshItems in that order, so item
 * states are settled before icons and summary are drawn. choiceMode sets the look: 0 shows one
 * check mark on each checked row, and any other value shows a checked or unchecked box on every
 * row. updateCheckState keeps item 0, the "all" entry, in step with the other items.
 */
package com.lantalio.atom.flight.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.utils.FilterGroup;
import com.lantalio.atom.flight.utils.FilterItem;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.qav.uelog.QavOnClickListener;

/**
 * 带checkbox的筛选项
 */
public class RailwayFilterCheckboxLayout extends LinearLayout {
	/**
	 * Set by setFilterGroup and may be null; every method here that reads it checks for null
	 * first.
	 */
	FilterGroup filterGroup;
	// 0：单选，其他：多选
	int choiceMode = 1;

	@From(R.id.atom_flight_v_railway_topline)
	private View topLine;
	@From(R.id.atom_flight_tv_railway_filter_title)
	private TextView titleView;
	@From(R.id.atom_flight_tv_railway_filter_content)
	private TextView contentView;
	@From(R.id.atom_flight_iv_railway_filter_arrow)
	private ImageView arrowView;
	@From(R.id.atom_flight_tv_railway_filter_item)
	private LinearLayout itemLayout;
	@From(R.id.atom_flight_ll_railway_filter_container)
	private LinearLayout containerLayout;

	public RailwayFilterCheckboxLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.atom_flight_railway_filter_checkbox_item, this);
        rootView.setLayoutParams(new LayoutParams
                (LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setClickable(true);
		Injector.inject(this);
	}

	public RailwayFilterCheckboxLayout(Context context) {
		this(context, null);
	}

	/**
	 * 刷新选中转态
	 */
	@SuppressLint("InlinedApi")
	final void refreshItems() {
		// Children are cast to RailwayMenuItemLayout and their tags to FilterItem, so
		// containerLayout may only hold rows built by setFilterGroup.
		if (containerLayout.getChildCount() > 0) {
			for (int i = 0; i < containerLayout.getChildCount(); i++) {
				RailwayMenuItemLayout item = (RailwayMenuItemLayout) containerLayout
						.getChildAt(i);
				FilterItem filterItem = (FilterItem) item.getTag();
				switch (choiceMode) {
				case 0:
					item.setCheckIconResource(R.drawable.atom_flight_filter_checked1);
					item.setCheckIconVisible(filterItem.isChecked());
					break;
				default:
					item.setCheckIconVisible(true);
					item.setCheckIconResource(filterItem.isChecked() ? R.drawable.atom_flight_filter_checked
							: R.drawable.atom_flight_filter_unchecked);
				}
				// setBackgroundResource skips an id equal to the current one, so clearing it to 0
				// first forces the selector to be loaded again.
				item.setBackgroundResource(0);
				item.setBackgroundResource(R.drawable.atom_flight_button_white_color_selector);
			}
		}

		// In single mode the summary is the checked item's name, or an empty string when none is
		// checked; otherwise it is getCheckedSummary.
		if (filterGroup != null && filterGroup.getItemCount() > 0) {
			switch (choiceMode) {
			case 0:
				contentView
						.setText(filterGroup.getCheckedItem() != null ? (filterGroup.getCheckedItem().getName() + "")
								: "");
				break;
			default:
				contentView.setText(filterGroup.getCheckedSummary());
				break;
			}
		}
		containerLayout.postInvalidate();

	}

	/**
	 * 更新全部按钮选中状态
	 */
	final void updateCheckState() {
		// 两项时，“全部”与另一项互斥
		if (filterGroup != null && filterGroup.getItemCount() > 0) {
			// With exactly two items, item 0 is checked exactly when item 1 is not.
			if (filterGroup.getItemCount() == 2) {
				filterGroup.getItem(0).setChecked(
						!filterGroup.getItem(1).isChecked());
			} else {
				// Otherwise items 1 onward decide item 0: if all are checked, item 0 is checked
				// and the rest are unchecked; if none are checked, item 0 is checked; a mix
				// unchecks item 0. For example, items 1..3 set to true, true, true end as item 0
				// true and items 1..3 false, while true, false, false leave item 0 false. With one
				// item the loop is empty and item 0 ends checked.
				boolean allChecked = true;
				boolean noChecked = true;
				for (int i = 1; i < filterGroup.getItemCount(); i++) {
					FilterItem filterItem = filterGroup.getItem(i);
					// 如果全未被选中则全部选部也选中
					allChecked = (allChecked && filterItem.isChecked()) ? true : false;
					noChecked = (noChecked && !filterItem.isChecked()) ? true : false;
				}
				filterGroup.getItem(0).setChecked(allChecked);
				if (allChecked) {
					for (int i = 1; i < filterGroup.getItemCount(); i++) {
						FilterItem filterItem = filterGroup.getItem(i);
						filterItem.setChecked(false);
					}
				}
				if (noChecked) {
					filterGroup.getItem(0).setChecked(noChecked);
				}
			}
		}
	}

	public final int getContainerVisibility() {
		return containerLayout.getVisibility();
	}

	/**
	 * VISIBLE expands the container and shows the top line with a down arrow. GONE and INVISIBLE
	 * both collapse the container to GONE with a right arrow. Any other value changes nothing.
	 */
	public void setContainerVisibility(int visibility) {
		switch (visibility) {
		case VISIBLE:
			containerLayout.setVisibility(VISIBLE);
			topLine.setVisibility(View.VISIBLE);
			arrowView.setBackgroundResource(R.drawable.atom_flight_icon_arrow_down);
			break;
		case GONE:
		case INVISIBLE:
			containerLayout.setVisibility(GONE);
			topLine.setVisibility(View.GONE);
			arrowView.setBackgroundResource(R.drawable.atom_flight_icon_arrow_right);
			break;

		}

	}

	@SuppressLint("NewApi")
	public void setFilterGroup(FilterGroup filterGroup) {

		this.filterGroup = filterGroup;
		// Old rows are removed even when the new group is null or empty, which leaves an empty
		// container while the title and the group listener stay as they were.
		containerLayout.removeAllViews();
		if (this.filterGroup != null && this.filterGroup.getItemCount() > 0) {
			titleView.setText(this.filterGroup.getTitle() + "");

			for (int i = 0; i < this.filterGroup.getItemCount(); i++) {
				// The last row hides its bottom line.
				boolean isLastItem = (i == this.filterGroup.getItemCount() - 1);
				final FilterItem filterItem = this.filterGroup.getItem(i);
				RailwayMenuItemLayout item = new RailwayMenuItemLayout(
						getContext());
				item.setClickable(true);
				item.setBackgroundResource(R.drawable.atom_flight_button_white_color_selector);
				// choiceMode is read while each row is built, so setChoiceMode must be called
				// before setFilterGroup for new rows to use the new mode.
				switch (choiceMode) {
				case 0:
					item.setCheckIconResource(R.drawable.atom_flight_filter_checked1);
					item.setCheckIconVisible(filterItem.isChecked());
					break;
				default:
					item.setCheckIconVisible(true);
					item.setCheckIconResource(filterItem.isChecked() ? R.drawable.atom_flight_filter_checked
							: R.drawable.atom_flight_filter_unchecked);
					break;
				}
				item.setBottomLineVisibility(isLastItem ? View.GONE
						: View.VISIBLE);
				item.setText(filterItem.getName() != null ? (filterItem.getName() + "")
						: "");
				item.setTag(filterItem);
				QavOnClickListener.setOnClickListener(item, new FilterItemClickListener(this));
				containerLayout.addView(item);
			}
			QavOnClickListener.setOnClickListener(itemLayout, new FilterGroupClickListener(this, this));
		}
		updateCheckState();

		refreshItems();
	}

	/**
	 * Only stores the mode; rows already built change only when refreshItems or setFilterGroup
	 * runs again.
	 */
	public void setChoiceMode(int choiceMode) {
		this.choiceMode = choiceMode;
	}

}

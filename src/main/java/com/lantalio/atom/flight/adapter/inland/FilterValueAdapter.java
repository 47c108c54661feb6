/*
 * Shows the values of one filter category as check rows; title rows are shown without a check box
 * and cannot be clicked. Selection lives in each ValueFilterItem's isSelected, which bindView
 * draws and the helper methods read and change on filterItem.valueFilterItems. The helpers never
 * refresh the view, so callers must call notifyDataSetChanged. Values are grouped by tag, where a
 * null tag argument means all groups, and the value named "不限" acts as the group's default choice.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FilterItem;
import com.lantalio.atom.flight.model.response.flight.ValueFilterItem;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤列表Items
 */
public class FilterValueAdapter extends QSimpleAdapter<ValueFilterItem> {

    /**
     * False unless the three-argument constructor sets it; the adapter only reports it.
     */
    private boolean isSingleChoice;
    /**
     * Null when the two-argument constructor is used, yet the helper methods read it directly, so
     * they need the three-argument constructor.
     */
    public FilterItem filterItem;
    public FilterValueAdapter(Context context, FilterItem filterItem, boolean isSingleChoice) {
        this(context, filterItem.valueFilterItems);
        this.isSingleChoice = isSingleChoice;
        this.filterItem = filterItem;
    }
    public FilterValueAdapter(Context context, List<ValueFilterItem> objects) {
        super(context, objects);
    }

    public boolean isSingleChoice() {
        return isSingleChoice;
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        View view = inflate(R.layout.atom_flight_adapter_view_filter_value,
                parent);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.ivCheck = (ImageView) view
                .findViewById(R.id.atom_flight_iv_check);
        viewHolder.tvName = (TextView) view.findViewById(R.id.atom_flight_tv_name);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, ValueFilterItem item,
            int position) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // Title rows hide the check box, and visibility is set on both branches because rows are
        // reused.
        if(item.isTitle){
            viewHolder.ivCheck.setVisibility(View.GONE);
        }else{
            viewHolder.ivCheck.setVisibility(View.VISIBLE);
        }
        viewHolder.tvName.setTag(item.tag);
        if (item.isSelected) {
            viewHolder.ivCheck.setImageResource(R.drawable.atom_flight_checkbox_checked);
        } else {
            viewHolder.ivCheck.setImageResource(R.drawable.atom_flight_checkbox_normal);
        }
        viewHolder.tvName.setText(item.name);
    }

    @Override
    public boolean isEnabled(int position) {
        ValueFilterItem valueFilterItem = (ValueFilterItem) getItem(position);
        // Title rows are disabled; all others follow the base adapter.
        if(valueFilterItem.isTitle){
            return false;
        }
        return super.isEnabled(position);
    }

    /**
     * 获取当前选中的ValueFilterItem
     * @param tag 分组标记，为null时不区分
     */
    public List<ValueFilterItem> getCheckedItems(String tag){
        // Returns null, not an empty list, when nothing matches or nothing is selected. The test
        // reads as (tag given and equal) or (tag null), since && binds tighter than ||. If "不限"
        // and "A" are both selected only [A] is returned, and if "不限" alone is selected it stays;
        // with no "不限" the remove gets null and removes nothing.
        List<ValueFilterItem> checkedItems=null;
        if(!ArrayUtils.isEmpty(filterItem.valueFilterItems)){
            ValueFilterItem defaultValueFilterItem = null;
            for(ValueFilterItem item:filterItem.valueFilterItems){
                if(tag != null && item.tag != null && item.tag.equals(tag) || tag == null){
                    if(item.isSelected){
                        if(checkedItems == null){
                            checkedItems=new ArrayList<ValueFilterItem>();
                        }
                        if("不限".equals(item.name)){
                            defaultValueFilterItem = item;
                        }
                        checkedItems.add(item);
                    }
                }
            }
            //如果有选中,并且数目大于1个,如果有“不限”则删除
            if(!ArrayUtils.isEmpty(checkedItems) && checkedItems.size() > 1){
                checkedItems.remove(defaultValueFilterItem);
            }
        }
        return checkedItems;
    }


    /**
     * Uses the same matching as getCheckedItems and returns the checked values first and all
     * matching values second. Either side may be null, and the pair itself is null when the
     * category has no values.
     */
    public Pair<List<ValueFilterItem>,List<ValueFilterItem>> getItems(String tag){
        List<ValueFilterItem> checkedItems=null;
        List<ValueFilterItem> allItems=null;
        Pair<List<ValueFilterItem>,List<ValueFilterItem>> filterPair=null;
        if(!ArrayUtils.isEmpty(filterItem.valueFilterItems)){
            ValueFilterItem defaultValueFilterItem = null;
            for(ValueFilterItem item:filterItem.valueFilterItems){
                if(tag != null && item.tag != null && item.tag.equals(tag) || tag == null){
                    if(allItems == null){
                        allItems = new ArrayList<ValueFilterItem>();
                    }
                    allItems.add(item);
                    if(item.isSelected){
                        if(checkedItems == null){
                            checkedItems=new ArrayList<ValueFilterItem>();
                        }
                        if("不限".equals(item.name)){
                            defaultValueFilterItem = item;
                        }
                        checkedItems.add(item);
                    }
                }
            }
            //如果有选中,并且数目大于1个,如果有“不限”则删除
            if(!ArrayUtils.isEmpty(checkedItems) && checkedItems.size() > 1){
                checkedItems.remove(defaultValueFilterItem);
            }
            filterPair=new Pair<List<ValueFilterItem>, List<ValueFilterItem>>(checkedItems,allItems);
        }
        return filterPair;
    }

    /**
     * 清空全部选中，“不限”项设为选中
     * @param tag 分组标记，为null时不区分
     */
    public void clearAllChecked(String tag){
        // Items outside the tag's group are left unchanged.
        if(!ArrayUtils.isEmpty(filterItem.valueFilterItems)){
            for(ValueFilterItem item:filterItem.valueFilterItems){
                if(tag != null && item.tag != null && item.tag.equals(tag) || tag == null){
                    if("不限".equals(item.name)){
                        item.isSelected=true;
                    }else{
                        item.isSelected=false;
                    }
                }
            }
        }
    }

    /**
     * 去除默认选中项
     */
    public void clearDefaultChecked(String tag){
        // Stops at the first matching "不限", so each call unselects only one default.
        if(!ArrayUtils.isEmpty(filterItem.valueFilterItems)){
            for(ValueFilterItem item:filterItem.valueFilterItems){
                if(tag != null && item.tag != null && item.tag.equals(tag) || tag == null){
                    if("不限".equals(item.name)){
                        item.isSelected=false;
                        return;
                    }
                }
            }
        }
    }


    /**
     * 清空其它项
     */
    public void clearChecked(ValueFilterItem valueFilterItem){
        // Unselects every other item in the given item's group, compared with equals, and leaves
        // the given item's own state alone; if the given item has a null tag, items in all groups
        // are cleared.
        if(!ArrayUtils.isEmpty(filterItem.valueFilterItems)){
            for(ValueFilterItem item:filterItem.valueFilterItems){
                if(valueFilterItem.tag != null && item.tag != null && item.tag.equals(valueFilterItem.tag) || valueFilterItem.tag == null){
                    if(!item.equals(valueFilterItem)){
                        item.isSelected=false;
                    }
                }
            }
        }
    }

    static class ViewHolder {
        public ImageView ivCheck;
        public TextView tvName;
    }
}

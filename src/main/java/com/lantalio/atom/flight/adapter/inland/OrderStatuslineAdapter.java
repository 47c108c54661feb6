/*
 * Builds the views of an order status bar, one per state, from a list of state names and a current
 * index. getStateItemView inflates a fresh item, sets its label from the list, and passes its
 * image to setItemImageViewBackground. That method picks one of nine OrderStatuslineItemType
 * backgrounds from the item's position (first, last or middle) and how its index compares with the
 * current one (before, equal or after). The class holds no views itself: the caller decides which
 * indexes to request, what size and current index to pass, and where to place the returned views.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.OrderStatuslineItemType;

import java.util.List;

/**
 * 订单状态条
 */
public class OrderStatuslineAdapter {

    /**
     * Used only to get the LayoutInflater system service.
     */
    private Context                                     context;

    /**
     * State names in display order. The itemIndex passed to getStateItemView selects the label.
     */
    private List<String>                                hotelOrderStates;
    /**
     * The current index given at construction. getStateItemView uses its own currentStateIndex
     * parameter instead, so a caller that wants the stored value must pass getCurrentStateIndex().
     */
    private int                                         currentStateIndex;

    public OrderStatuslineAdapter (Context context, List<String> hotelOrderStates , int currentStateIndex) {

        this.context = context;
        this.hotelOrderStates = hotelOrderStates;
        this.currentStateIndex = currentStateIndex;
    }
    
    

    public List<String> getStates() {

        return hotelOrderStates;
    }

    public int getCurrentStateIndex() {
        return currentStateIndex;
    }

    public int getStatesLength() {
        return hotelOrderStates.size();
    }
    
    /**
     * Inflates a new view with a null parent on every call, so nothing is reused. An itemIndex
     * outside the list makes get throw IndexOutOfBoundsException.
     */
    public View getStateItemView(final int itemIndex, final int currentStateIndex, final int itemsSize) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = inflater.inflate(R.layout.atom_flight_orderstatebar_item, null);
        ImageView itemImageView = (ImageView) itemView
                .findViewById(R.id.atom_flight_orderstatebar_item_imageview);
        TextView itemTextView = (TextView) itemView
                .findViewById(R.id.atom_flight_orderstatebar_item_textview);
       
        setItemImageViewBackground(itemImageView , itemIndex , currentStateIndex , itemsSize);
        itemTextView.setText(hotelOrderStates.get(itemIndex));
        
        return itemView;
    }

    
    /**
     * The first-item check runs before the last-item check, so with itemsSize 1 the only item gets
     * a FIRST_ background. The three index comparisons cover every case, so exactly one type
     * applies. Example: itemsSize 4 and current index 1 give FIRST_PREVIOUS, MIDDLE_CURRENT,
     * MIDDLE_FUTURE and LAST_FUTURE for indexes 0 to 3.
     */
    public void setItemImageViewBackground(ImageView itemImageView ,  final int itemIndex, final int currentStateIndex, final int itemsSize){
        if (isFirstItem(itemIndex)) {
            if (isPreviousItem(itemIndex, currentStateIndex)) {
                /* 首项，过去状态 */
                setItemImageViewBackground(itemImageView, OrderStatuslineItemType.FIRST_PREVIOUS);
            } else if (isCurrentItem(itemIndex, currentStateIndex)) {
                /* 首项，当前状态 */
                setItemImageViewBackground(itemImageView, OrderStatuslineItemType.FIRST_CURRENT);
            } else if (isFutureItem(itemIndex, currentStateIndex)) {
                /* 首项，未来状态 */
                setItemImageViewBackground(itemImageView, OrderStatuslineItemType.FIRST_FUTURE);
            }

        } else if (isLastItem(itemIndex, itemsSize)) {

            if (isPreviousItem(itemIndex, currentStateIndex)) {
                /* 末项，过去状态 */
                setItemImageViewBackground(itemImageView, OrderStatuslineItemType.LAST_PREVIOUS);
            } else if (isCurrentItem(itemIndex, currentStateIndex)) {
                /* 末项，当前状态 */
                setItemImageViewBackground(itemImageView, OrderStatuslineItemType.LAST_CURRENT);
            } else if (isFutureItem(itemIndex, currentStateIndex)) {
                /* 末项，未来状态 */
                setItemImageViewBackground(itemImageView, OrderStatuslineItemType.LAST_FUTURE);
            }
        } else {
            if (isPreviousItem(itemIndex, currentStateIndex)) {
                /* 中间项，过去状态 */
                setItemImageViewBackground(itemImageView, OrderStatuslineItemType.MIDDLE_PREVIOUS);
            } else if (isCurrentItem(itemIndex, currentStateIndex)) {
                /* 中间项，当前状态 */
                setItemImageViewBackground(itemImageView, OrderStatuslineItemType.MIDDLE_CURRENT);
            } else if (isFutureItem(itemIndex, currentStateIndex)) {
                /* 中间项，未来状态 */
                setItemImageViewBackground(itemImageView, OrderStatuslineItemType.MIDDLE_FUTURE);
            }
        }
    }
    
    /**
     * Sets the drawable resource id held by the type as the image view's background.
     */
    private void setItemImageViewBackground(ImageView itemImageView, OrderStatuslineItemType itemType) {
        itemImageView.setBackgroundResource(itemType.getBackgroundId());
    }

    private boolean isFutureItem(int itemIndex, int currentStateIndex) {
        return itemIndex > currentStateIndex;
    }

    private boolean isCurrentItem(int itemIndex, int currentStateIndex) {
        return itemIndex == currentStateIndex;
    }

    private boolean isPreviousItem(int itemIndex, int currentStateIndex) {
        return itemIndex < currentStateIndex;
    }

    /**
     * Compares against the caller's itemsSize, not the list size, so a different value changes
     * which index counts as last.
     */
    private boolean isLastItem(int itemIndex, int itemsSize) {
        return itemIndex == itemsSize - 1;
    }

    private boolean isFirstItem(int itemIndex) {
        return itemIndex == 0;
    }
    

}

package com.lantalio.atom.flight.view;

import android.view.View;

/**
 * ITab item的view
 */
public interface ITabItemView {

    /**
     * Returns the iden string of this tab item.
     */
    String getIden();

    /**
     * 获取view
     * @return view
     */
    View getItemView();

    /**
     * itemView被选中时的响应动作
     */
    void onSelected();
    /**
     * itemView未被选中时的响应动作
     */
    void onUnSelected();

}

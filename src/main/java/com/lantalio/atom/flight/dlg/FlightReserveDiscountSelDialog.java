/*
 * Lets the user pick one entry from discountResult.data.discountList. onCreate sets the layout and
 * calls initView, which binds the views and listeners. Each call to show() then fills them through
 * setData. A top tip area shows four texts, the lowest and average notice and discount, each
 * recoloured by index ranges; it is hidden if any of the four is missing. Tapping a row marks only
 * that entry as selected in the list itself and dismisses the dialog. Tapping the space view
 * dismisses it without changing the selection.
 */
package com.lantalio.atom.flight.dlg;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.adapter.inland.FlightReserveDiscountSelAdapter;
import com.lantalio.atom.flight.model.response.flight.DiscountNotice;
import com.lantalio.atom.flight.model.response.flight.FlightReserveMap;
import com.lantalio.atom.flight.model.response.flight.FlightReservePreCreateDiscountResult;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;

public class FlightReserveDiscountSelDialog extends Dialog {
    private Context context;
    /**
     * Its data and data.discountList must be non-null, because setData and clearCheckItem
     * dereference both without a check.
     */
    private FlightReservePreCreateDiscountResult discountResult;
    private FlightReserveDiscountSelAdapter adapter;
    private TextView minDescTextView;
    private TextView avgDescTextView;
    private TextView minDiscountTextView;
    private TextView avgDiscountTextView;
    private View spaceView;
    private ListView reserveDiscountListView;
    private LinearLayout discountTopTipLayout;
    public FlightReserveDiscountSelDialog(Context context, FlightReservePreCreateDiscountResult discountResult){
        super(context, R.style.pub_fw_Theme_Dialog_Router);
        this.context = context;
        this.discountResult = discountResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.atom_flight_flight_reserve_discount);
        // Keeps the keyboard hidden when the dialog opens, and resizes the window if the keyboard
        // appears.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
    }

    public void initView(){
        spaceView = this.findViewById(R.id.atom_flight_space_view);
        discountTopTipLayout = (LinearLayout) findViewById(R.id.atom_flight_discount_top_tip_layout);

        minDescTextView = (TextView) findViewById(R.id.atom_flight_min_desc_tv);
        minDiscountTextView = (TextView) findViewById(R.id.atom_flight_min_discount_tv);
        avgDescTextView = (TextView) findViewById(R.id.atom_flight_avg_desc_tv);
        avgDiscountTextView = (TextView) findViewById(R.id.atom_flight_avg_discount_tv);

        reserveDiscountListView = (ListView)findViewById(R.id.atom_flight_reserve_discount_lv);

        // The space view acts as the area outside the panel: a tap closes the dialog and leaves
        // every isSelected flag as it was.
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlightReserveDiscountSelDialog.this.dismiss();
            }
        });

        // No header is added to this list, so position indexes discountList directly.
        reserveDiscountListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                FlightReserveDiscountSelDialog.this.clearCheckItem(position);
                FlightReserveDiscountSelDialog.this.dismiss();
            }
        });
    }

    public void setData(){
        // All four notice objects are required together; if any one is null, the whole tip layout
        // is hidden rather than shown partly filled.
        if(null == discountResult.data.lstNotice || null == discountResult.data.lstDiscount || null == discountResult.data.avgNotice || null == discountResult.data.avgDiscount){
            discountTopTipLayout.setVisibility(View.GONE);
        }else{
            minDescTextView.setText(discountResult.data.lstNotice.content);
            setTextViewColor(minDescTextView, discountResult.data.lstNotice.colors);

            minDiscountTextView.setText(discountResult.data.lstDiscount.content);
            setTextViewColor(minDiscountTextView, discountResult.data.lstDiscount.colors);

            avgDescTextView.setText(discountResult.data.avgNotice.content);
            setTextViewColor(avgDescTextView, discountResult.data.avgNotice.colors);

            avgDiscountTextView.setText(discountResult.data.avgDiscount.content);
            setTextViewColor(avgDiscountTextView, discountResult.data.avgDiscount.colors);
        }
        // A new adapter is built on every show over the same discountList, so it reflects the
        // current isSelected flags.
        adapter = new FlightReserveDiscountSelAdapter(context, discountResult.data.discountList);
        reserveDiscountListView.setAdapter(adapter);
    }

    /**
     * Colours the text already set on the view, so it must be called after setText. The end index
     * is inclusive: start 2 and end 4 colour characters 2 to 4, because the span runs to 5
     * exclusive. Both indices must lie within the text, since setSpan rejects spans past its
     * length. An empty colour list or empty text leaves the view unchanged.
     */
    public void setTextViewColor(TextView textView, ArrayList<DiscountNotice.NoticeColor> colorlst){
        if(!ArrayUtils.isEmpty(colorlst)){
            String contentStr = textView.getText().toString();
            if(!TextUtils.isEmpty(contentStr)){
                SpannableStringBuilder style = new SpannableStringBuilder(contentStr);
                for(DiscountNotice.NoticeColor noticeColor : colorlst){
                    style.setSpan(new ForegroundColorSpan(noticeColor.color), noticeColor.start, noticeColor.end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(style);
            }
        }
    }

    /**
     * super.show() runs onCreate on the first show, so the views exist before setData fills them.
     * Later shows refill them from the current discountResult.
     */
    @Override
    public void show() {
        super.show();
        setData();
    }

    /**
     * Sets isSelected on the entry at index and clears it on every other entry. With three entries
     * and index 1, the result is false, true, false. An out-of-range index clears all of them.
     */
    public void clearCheckItem(int index){
        int size = discountResult.data.discountList.size();
        for(int i = 0; i < size; i++){
            FlightReserveMap discount = discountResult.data.discountList.get(i);
            if(i == index){
                if(!discount.isSelected){
                    discount.isSelected = true;
                }
            }else{
                discount.isSelected = false;
            }
        }
    }
}

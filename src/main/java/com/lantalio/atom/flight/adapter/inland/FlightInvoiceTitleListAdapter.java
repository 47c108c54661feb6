/*
 * Shows invoice titles as list rows in one of two modes fixed at construction: a pick mode, where
 * a check mark appears on titles whose isChecked is set, and an edit mode, where the same image
 * acts as a delete button. newView inflates a row and stores its child views in a ViewHolder kept
 * as the view's tag. bindView reads that holder back for each position, sets the title, draws
 * separator lines by position and applies the mode. Deletion is passed to the owning activity, and
 * a static text view on FlightOrderFillActivity is cleared when it shows the title being deleted.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.activity.inland.FlightInvoiceTitleListActivity;
import com.lantalio.atom.flight.activity.inland.FlightOrderFillActivity;
import com.lantalio.atom.flight.model.response.flight.FlightInvoiceTitleListResult.FlightInvoiceTitle;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class FlightInvoiceTitleListAdapter extends QSimpleAdapter<FlightInvoiceTitle> {

    /**
     * Chosen once in the constructor with no setter, so every row is bound in the same mode.
     */
    private boolean isEdit;
    private Handler handler;
    /**
     * Same list object given to super, kept only to find the last index for the bottom separator;
     * the constructor casts it, so callers must pass an ArrayList or a ClassCastException is
     * thrown.
     */
    private ArrayList<FlightInvoiceTitle> invoiceTitles;

    private FlightInvoiceTitleListActivity activity;

    public FlightInvoiceTitleListAdapter(Context context, List<FlightInvoiceTitle> objects, boolean isEdit, Handler handler, FlightInvoiceTitleListActivity activity) {
        super(context, objects);
        this.invoiceTitles = (ArrayList<FlightInvoiceTitle>) objects;
        this.isEdit = isEdit;
        this.handler = handler;
        this.activity = activity;
    }

    @Override
    protected View newView(Context context, ViewGroup viewGroup) {
        View view = inflate(R.layout.atom_flight_flight_invoicetitle_list_item, viewGroup);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.ivCheck = (ImageView) view
                .findViewById(R.id.atom_flight_iv_check);
        viewHolder.tvInvoiceTitle = (TextView) view
                .findViewById(R.id.atom_flight_tv_invoice_title);
        viewHolder.bottomLine = view.findViewById(R.id.atom_flight_bottomline);
        viewHolder.bottomLineHigh = view.findViewById(R.id.atom_flight_bottomlinehigh);

        viewHolder.topLineHigh = view.findViewById(R.id.atom_flight_toplinehigh);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    protected void bindView(View view, Context context, final FlightInvoiceTitle item,
                            final int position) {
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        viewHolder.tvInvoiceTitle.setText(item.title);
        // The last row swaps the thin bottom line for the thick one; with a single item, position
        // 0 is both first and last, so that row gets thick lines at top and bottom.
        if (position == invoiceTitles.size() - 1) {
            viewHolder.bottomLine.setVisibility(View.INVISIBLE);
            viewHolder.bottomLineHigh.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
            viewHolder.bottomLineHigh.setVisibility(View.GONE);
        }

        if (position == 0) {
            viewHolder.topLineHigh.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topLineHigh.setVisibility(View.GONE);
        }

        // Pick mode always sets the check drawable and toggles only visibility; INVISIBLE rather
        // than GONE keeps the title in the same place whether or not the row is checked.
        if (!isEdit) {
            viewHolder.ivCheck.setBackgroundResource(R.drawable.atom_flight_filter_checked1);
            if (item.isChecked) {
                viewHolder.ivCheck.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivCheck.setVisibility(View.INVISIBLE);
            }
        } else if (isEdit) {
            // Edit mode reuses the check image slot as a delete button by swapping its background
            // to the delete selector.
            viewHolder.ivCheck.setBackgroundResource(R.drawable.atom_flight_button_delete_selector);
            viewHolder.ivCheck.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View v) {
                                                          // If the order fill screen is currently showing this
                                                          // title, it is blanked first so it does not keep
                                                          // showing a title that is being removed.
                                                          if (FlightOrderFillActivity.tv_invoicetitle.getText().toString().equals(item.title)) {
                                                              FlightOrderFillActivity.tv_invoicetitle.setText("");
                                                          }
                                                          // isLocation chooses the removal path: other titles
                                                          // go to removeInterInvoiceTitle with both title and
                                                          // position, location titles go to
                                                          // removeLocationInvoiceTitle with position only. The
                                                          // position is the one captured when the row was
                                                          // bound.
                                                          if (!item.isLocation) {
                                                              activity.removeInterInvoiceTitle(item.title, position);
                                                          } else {
                                                              activity.removeLocationInvoiceTitle(position);
                                                          }
                                                      }
                                                  }
            );
        }
    }

    static class ViewHolder {
        public TextView tvInvoiceTitle;
        public ImageView ivCheck;
        public ImageView ivDelete;
        public View bottomLine;
        public View bottomLineHigh;
        public View topLineHigh;
    }
}

/*
 * Dialog with a list of take-off slots for the outbound flight and, for a round trip, a second
 * list for the return. setData binds each list to an adapter over the caller's own slot lists.
 * Each tap changes the select flags of those objects through select. The caller reads the choice
 * from its lists once confirm dismisses the dialog and calls the listener. Slot key "0" stands for
 * any time.
 */
package com.lantalio.atom.flight.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.adapter.inland.FlightTakeOffTimeSelAdapter;
import com.lantalio.atom.flight.model.response.flight.TakeOffTime;

import java.util.ArrayList;

/**
 * Picks the take-off slots of the outbound (and, for a round trip, the return) flight. The slots
 * are changed in place; the listener hears of the confirm.
 */
public class TakeOffTimeDialog extends Dialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener listener;

    public TakeOffTimeDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.atom_flight_take_off_time_dialog);
        // Confirm only dismisses and notifies; the choice was already written into the slots row
        // by row, so leaving by back does not undo it.
        findViewById(R.id.atom_flight_takeoff_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void setData(ArrayList<TakeOffTime> takeOffTimes, ArrayList<TakeOffTime> retTakeOffTimes, int tripType) {
        bind(R.id.atom_flight_takeoff_go_list, takeOffTimes);
        // A round trip needs both tripType 2 and a return list. With a null return list only one
        // list shows, titled "起飞时段"; otherwise the first list is titled "去程".
        boolean round = tripType == 2 && retTakeOffTimes != null;
        ((TextView) findViewById(R.id.atom_flight_takeoff_go_title)).setText(round ? "去程" : "起飞时段");
        findViewById(R.id.atom_flight_takeoff_back_title).setVisibility(round ? View.VISIBLE : View.GONE);
        findViewById(R.id.atom_flight_takeoff_back_list).setVisibility(round ? View.VISIBLE : View.GONE);
        if (round) {
            bind(R.id.atom_flight_takeoff_back_list, retTakeOffTimes);
        }
    }

    private void bind(int listId, final ArrayList<TakeOffTime> slots) {
        ListView listView = (ListView) findViewById(listId);
        final FlightTakeOffTimeSelAdapter adapter = new FlightTakeOffTimeSelAdapter(getContext(),
                slots == null ? new ArrayList<TakeOffTime>() : slots);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(slots, position);
                // The adapter holds the same list that select changed, so a redraw is enough to
                // show the new flags.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /** "0" is any time: it excludes the other slots, and no choice at all falls back to it. */
    static void select(ArrayList<TakeOffTime> slots, int position) {
        // Example with slots "0" (selected), "1" and "2": tapping "1" selects it and clears "0".
        // Tapping "1" again leaves nothing selected, so "0" is selected again. Tapping "0" while
        // "1" and "2" are selected clears both.
        TakeOffTime slot = slots.get(position);
        slot.select = !slot.select;
        boolean any = false;
        for (TakeOffTime t : slots) {
            // This applies only when the tapped slot became selected. If the tapped slot is "0",
            // every other slot is cleared; otherwise only the "0" slot is. Several non-zero slots
            // may stay selected together.
            if (slot.select && t != slot && ("0".equals(slot.key) || "0".equals(t.key))) {
                t.select = false;
            }
            // The flag is read after any clearing, so any reflects each slot's final state.
            any |= t.select;
        }
        // With nothing selected and no "0" slot in the list, every flag ends false.
        if (!any) {
            for (TakeOffTime t : slots) {
                t.select = "0".equals(t.key);
            }
        }
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        // Only one listener is kept; a later call replaces it, and with null confirm just
        // dismisses.
        this.listener = listener;
    }
}

/*
 * Shows each FlightBuyNotice as a question-and-answer row; newView caches the two text views in a
 * ViewHolder tag and bindView fills them from the item's Q and A fields.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightBuyNotice;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;

import java.util.List;

public class FlightMultiwayQAAdapter extends QSimpleAdapter<FlightBuyNotice> {

	public FlightMultiwayQAAdapter(Context context, List<FlightBuyNotice> objects) {
		super(context, objects);
	}

	@Override
	protected View newView(Context context, ViewGroup parent) {
		View view = inflate(R.layout.atom_flight_flight_multiway_answer_questions_item, parent);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.flightTgqQuestionTextView = (TextView)view.findViewById(R.id.atom_flight_flight_tgq_question_tv);
        viewHolder.flightTgqAnswerTextView = (TextView)view.findViewById(R.id.atom_flight_flight_tgq_answer_tv);
        view.setTag(viewHolder);
		return view;
	}

	@Override
	protected void bindView(View view, Context context, FlightBuyNotice item,
			int position) {
		// Both texts are reset on every bind, so a recycled row never keeps the previous item's
		// question or answer.
		ViewHolder viewHolder = (ViewHolder) view.getTag();
		viewHolder.flightTgqQuestionTextView.setText(item.Q);
		viewHolder.flightTgqAnswerTextView.setText(item.A);
		
	}

	static class ViewHolder {
		TextView flightTgqQuestionTextView;
		TextView flightTgqAnswerTextView;
	}
}

/*
 * Shows the online chat guide screen from a FlightChatRoomData passed in the fragment's bundle.
 * onActivityCreated reads that data and fills two containers with one single-line text row per
 * description string. It shows an underlined question link only when bizItem has both a title and
 * a scheme. Taps on the enter button or the link go through onClick, which hands the matching
 * scheme to SchemeRequestHelper; the enter path and the back key both finish the host activity.
 * chatRoomData is set in onActivityCreated, so onClick relies on that having run first.
 */
package com.lantalio.atom.flight.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.FlightChatRoomResult;
import com.lantalio.atom.flight.portable.schema.utils.SchemeRequestHelper;
import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.qav.uelog.QavOnClickListener;
import com.lantalio.tools.ArrayUtils;

/**
 * 在线沟通引导页
 */
public class ChatRoomFragment extends FlightBaseFragment implements View.OnClickListener {

    /**
     * Set once in onActivityCreated from the bundle; onClick reads entryScheme and bizItem from
     * it, so it must be present before any tap.
     */
    private FlightChatRoomResult.FlightChatRoomData chatRoomData;

    @From(R.id.atom_flight_btn_enter_chat_room)
    private Button enterChatRoomButton;

    @From(R.id.atom_flight_ll_up_desc_container)
    private LinearLayout upDescContainer;


    @From(R.id.atom_flight_ll_down_desc_container)
    private LinearLayout downDescContainer;

    @From(R.id.atom_flight_tv_question)
    private TextView questionView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflateView(inflater, container, R.layout.atom_flight_fragment_chat_room);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The caller must put a FlightChatRoomData under FlightChatRoomData.TAG, because the reads
        // below dereference it without a null check.
        chatRoomData = (FlightChatRoomResult.FlightChatRoomData) myBundle.getSerializable(FlightChatRoomResult.FlightChatRoomData.TAG);

        setTitleBar(getString(R.string.atom_flight_chat_room_title), true);

        final FlightChatRoomResult.FlightChatRoomData roomData = chatRoomData;

        QavOnClickListener.setOnClickListener(enterChatRoomButton, new QOnClickListener(this));
        // Upper descriptions use 16dip black text, and each row sits 10dip below the previous one;
        // an empty list adds nothing.
        if (!ArrayUtils.isEmpty(roomData.upDescs)) {
            for (String text : roomData.upDescs) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0,BitmapHelper.dip2px(10f),0,0);
                TextView textView = createDescView(text,16, R.color.atom_flight_common_black, layoutParams);
                upDescContainer.addView(textView);
            }
        }

        // Lower descriptions use smaller 12dip grey text with a tighter 6dip top margin.
        if (!ArrayUtils.isEmpty(roomData.downDescs)) {
            for (String text : roomData.downDescs) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0,BitmapHelper.dip2px(6f),0,0);
                TextView textView = createDescView(text,12, R.color.atom_flight_color_888888, layoutParams);
                downDescContainer.addView(textView);
            }
        }

        // The link is set up only when both title and scheme are non-empty. Otherwise questionView
        // keeps its layout text and gets no click listener, which keeps the questionView branch of
        // onClick from sending an empty scheme.
        if (roomData.bizItem != null && !TextUtils.isEmpty(roomData.bizItem.title) && !TextUtils.isEmpty(roomData.bizItem.scheme)) {
            questionView.setText(roomData.bizItem.title);
            // setFlags replaces all of the paint's flags with the underline flag, so anti-aliasing
            // has to be switched back on in the next step.
            questionView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            questionView.getPaint().setAntiAlias(true);

            QavOnClickListener.setOnClickListener(questionView,new QOnClickListener(this));

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.equals(enterChatRoomButton)) {
            // With an empty entryScheme the tap does nothing and the screen stays open; otherwise
            // the scheme is sent and then the host activity is finished.
            if (!TextUtils.isEmpty(chatRoomData.entryScheme)) {
                SchemeRequestHelper.getInstance().sendScheme(getActivity(), chatRoomData.entryScheme);
                getActivity().finish();
            }

        } else if (v.equals(questionView)) {
            SchemeRequestHelper.getInstance().sendScheme(getActivity(),chatRoomData.bizItem.scheme);
        }
    }

    /**
     * Builds one description row. The size is applied in dip units rather than sp, the text stays
     * on one line with an ellipsis at the end, and the passed params, which carry the top margin,
     * are set before the view is added.
     */
    private TextView createDescView(String text, int textSize, int color, LinearLayout.LayoutParams params) {
        TextView view = new TextView(getActivity());
        view.setTextColor(getResources().getColor(color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        view.setSingleLine(true);
        view.setEllipsize(android.text.TextUtils.TruncateAt.END);
        view.setText(text);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public boolean onBackPressed() {
        // Finishes the host activity before the base handling, so back closes the whole activity
        // here rather than just this fragment; the base result is still returned.
        getActivity().finish();
        return super.onBackPressed();
    }
}

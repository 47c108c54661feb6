/*
 * Loads the saved contacts from the server into a list and returns the tapped one to the caller.
 * On a failed answer the empty view shows the server's message. The list's empty view covers both
 * the time before the answer and an empty list.
 */
package com.lantalio.atom.flight.activity.inland;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.adapter.inland.FlightContactListAdapter;
import com.lantalio.atom.flight.model.response.flight.ContactListResult;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.model.param.BaseCommonParam;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;

/**
 * 常用联系人：选中的联系人以 JSON 放在 "selectedTraveler" 中返回
 */
public class FlightContactListActivity extends BaseActivity {

    @From(R.id.atom_flight_contact_lv)
    private ListView listView;

    @From(R.id.atom_flight_contact_empty)
    private TextView emptyTv;

    private FlightContactListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_flight_contact_list);
        setTitleBar("常用联系人", true);
        listView.setEmptyView(emptyTv);
        listView.setOnItemClickListener(this);
        // The answer arrives in onMsgSearchComplete; only one request is sent, so that method does
        // not check the key.
        Request.startRequest(taskCallback, new BaseCommonParam(), FlightServiceMap.FLIGHT_CONTACT_LIST);
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        ContactListResult result = (ContactListResult) param.result;
        // Needs code 0, data and a contact list; otherwise the server's description goes into the
        // empty view.
        if (result.bstatus.code == 0 && result.data != null && result.data.contacts != null) {
            adapter = new FlightContactListAdapter(this, result.data.contacts);
            listView.setAdapter(adapter);
        } else {
            emptyTv.setText(result.bstatus.des);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped contact goes back as a fastjson string, which the caller must parse again.
        setResult(RESULT_OK, new Intent().putExtra("selectedTraveler", JSON.toJSONString(adapter.getItem(position))));
        finish();
    }
}

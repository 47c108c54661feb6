/*
 * Fills in and submits an order for the TTSAV result in its start bundle, then pays for it.
 * onCreate finishes at once if the result or its data is missing. It shows the go and back legs,
 * the vendor and the price, and keeps a list of passengers that taps check or uncheck. Submitting
 * checks the inputs, joins the checked passengers and the legs into comma lists, sends the request
 * and waits for the answer. The answer leads to the price change dialog, the cashier or an alert.
 * Subclasses can swap in a different passenger adapter and submit service.
 */
package com.lantalio.atom.flight.activity.inland;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.adapter.inland.FlightPassengerListAdapter;
import com.lantalio.atom.flight.dlg.FlightPriceChangeDialog;
import com.lantalio.atom.flight.dlg.FlightOrderSubmitCancelDialog;
import com.lantalio.atom.flight.model.param.flight.FlightOrderSubmitParam;
import com.lantalio.atom.flight.model.response.flight.Cert;
import com.lantalio.atom.flight.model.response.flight.FlightDetail;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.FlightOrderDetailResult;
import com.lantalio.atom.flight.model.response.flight.Passenger;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.util.BusinessUtils;
import com.lantalio.pay.outer.activity.CashierActivity;

import java.util.ArrayList;

/**
 * 国内订单填写：展示航班、代理商和价格，填写联系人和乘机人，提交订单后去支付
 */
public class FlightOrderFillActivity extends BaseActivity {

    /**
     * Request code for the cashier; onActivityResult only acts on this code.
     */
    private static final int REQUEST_CODE_PAY = 1;

    @From(R.id.atom_flight_tv_order_flight)
    private TextView tvFlight;
    @From(R.id.atom_flight_tv_order_vendor)
    private TextView tvVendor;
    @From(R.id.atom_flight_tv_order_fill_price)
    private TextView tvPrice;
    @From(R.id.atom_flight_et_contact_name)
    private EditText etContactName;
    @From(R.id.atom_flight_et_contact_phone)
    private EditText etContactPhone;
    @From(R.id.atom_flight_et_passenger_name)
    private EditText etPassengerName;
    @From(R.id.atom_flight_et_passenger_card)
    private EditText etPassengerCard;
    @From(R.id.atom_flight_lv_passengers)
    private ListView lvPassengers;
    @From(R.id.atom_flight_btn_submit_order)
    private Button btnSubmit;

    private FlightInterTTSAVResult ttsavResult;
    /**
     * Shared with the adapter, so adding or toggling items needs notifyDataSetChanged to show.
     */
    private final ArrayList<Passenger> passengers = new ArrayList<Passenger>();
    private QSimpleAdapter<Passenger> passengerAdapter;
    private FlightPriceChangeDialog priceChangeDialog;
    /**
     * Order from the last answer that had a price change; the dialog's Continue button pays for
     * it.
     */
    private FlightOrderDetailResult.FlightOrderDetailData changedOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ttsavResult = (FlightInterTTSAVResult) myBundle.getSerializable("FlightInterTTSAVResult");
        if (ttsavResult == null || ttsavResult.data == null) {
            finish();
            return;
        }
        setContentView(R.layout.atom_flight_order_fill);
        setTitleBar(getString(R.string.atom_flight_order_fill_title), true);

        StringBuilder sb = new StringBuilder();
        // One line per leg, go legs first, e.g. "date time code from-to".
        for (FlightDetail fd : getFlights()) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append(fd.depDate).append(" ").append(fd.depTime).append(" ").append(fd.airCode).append(" ")
                    .append(fd.depCity).append("-").append(fd.arrCity);
        }
        tvFlight.setText(sb.toString());
        tvVendor.setText(ttsavResult.data.provider);
        // the order's price: the fare and the taxes that an international vendor list shows beside it
        tvPrice.setText(getString(R.string.atom_flight_rmb)
                + BusinessUtils.formatDoublePrice(String.valueOf(ttsavResult.data.detailprice + ttsavResult.data.otaTax)));
        btnSubmit.setOnClickListener(new QOnClickListener(this));
        // Created only after the content view is set, since the list view it goes into comes from
        // that layout.
        passengerAdapter = createPassengerAdapter(passengers, ttsavResult);
        lvPassengers.setAdapter(passengerAdapter);
        lvPassengers.setOnItemClickListener(this);
    }

    /**
     * 乘机人列表，国际订单填写页换成国际的
     */
    protected QSimpleAdapter<Passenger> createPassengerAdapter(ArrayList<Passenger> list, FlightInterTTSAVResult result) {
        return new FlightPassengerListAdapter(this, list, result);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap only toggles the passenger's check mark; only checked passengers are sent.
        passengers.get(position).isCheck = !passengers.get(position).isCheck;
        passengerAdapter.notifyDataSetChanged();
    }

    /**
     * Go legs then back legs; this order keeps the joined flight, date and cabin lists aligned by
     * position.
     */
    private ArrayList<FlightDetail> getFlights() {
        ArrayList<FlightDetail> flights = new ArrayList<FlightDetail>();
        if (ttsavResult.data.goFInfo != null) {
            flights.addAll(ttsavResult.data.goFInfo);
        }
        if (ttsavResult.data.backFInfo != null) {
            flights.addAll(ttsavResult.data.backFInfo);
        }
        return flights;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Writes the result back under the key onCreate reads, before calling super.
        myBundle.putSerializable("FlightInterTTSAVResult", ttsavResult);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Both the submit button and the price change dialog send clicks here, through
        // QOnClickListener.
        super.onClick(v);
        if (v == btnSubmit) {
            submitOrder();
        } else if (priceChangeDialog != null && priceChangeDialog.isShowing()) {
            priceChangeDialog.dismiss();
            if (v.getId() == R.id.atom_flight_btn_continue) {
                toCashier(changedOrder);
            }
        }
    }

    private void submitOrder() {
        String phone = etContactPhone.getText().toString().trim();
        // Phone is checked first, so a missing phone leaves the typed passenger in the input
        // fields.
        if (TextUtils.isEmpty(phone)) {
            qShowAlertMessage(R.string.atom_flight_notice, getString(R.string.atom_flight_order_fill_empty_phone));
            return;
        }
        String contactName = etContactName.getText().toString().trim();
        String passengerName = etPassengerName.getText().toString().trim();
        if (!TextUtils.isEmpty(passengerName)) {
            // The typed passenger joins the list, checked, even if the name check below then stops
            // the submit; the fields are cleared, so a retry does not add the same passenger
            // twice.
            addPassenger(passengerName, etPassengerCard.getText().toString().trim());
        }
        StringBuilder names = new StringBuilder();
        StringBuilder cards = new StringBuilder();
        for (Passenger p : passengers) {
            if (p.isCheck()) {
                names.append(names.length() > 0 ? "," : "").append(p.name);
                // The first cert of each checked passenger gives its card number, in the same
                // order as the names.
                cards.append(cards.length() > 0 ? "," : "").append(p.certs.get(0).number);
            }
        }
        // Needs a contact name and at least one checked passenger.
        if (TextUtils.isEmpty(contactName) || names.length() == 0) {
            qShowAlertMessage(R.string.atom_flight_notice, getString(R.string.atom_flight_order_fill_empty_name));
            return;
        }
        FlightOrderSubmitParam param = new FlightOrderSubmitParam();
        StringBuilder flightNos = new StringBuilder();
        StringBuilder depDates = new StringBuilder();
        StringBuilder cabins = new StringBuilder();
        for (FlightDetail fd : getFlights()) {
            flightNos.append(flightNos.length() > 0 ? "," : "").append(fd.airCode);
            depDates.append(depDates.length() > 0 ? "," : "").append(fd.depDate);
            cabins.append(cabins.length() > 0 ? "," : "").append(fd.cangwei);
        }
        param.flightNos = flightNos.toString();
        param.depDates = depDates.toString();
        param.cabins = cabins.toString();
        param.wrapperId = ttsavResult.data.wrapperId;
        param.domain = ttsavResult.data.domain;
        param.policyId = ttsavResult.data.policyId;
        param.ttsSource = ttsavResult.data.ttsSource;
        param.extparams = ttsavResult.data.extparams;
        param.price = ttsavResult.data.detailprice + ttsavResult.data.otaTax;
        param.contactName = contactName;
        param.contactPhone = phone;
        param.passengerName = names.toString();
        param.passengerCardNo = cards.toString();
        // BLOCK is passed to the request, and the answer arrives in onMsgSearchComplete under
        // getSubmitType().
        Request.startRequest(taskCallback, param, getSubmitType(), RequestFeature.BLOCK);
    }

    /**
     * 填写的乘机人加入乘机人列表(选中)，输入框清空以填下一位
     */
    private void addPassenger(String name, String cardNo) {
        // A new passenger gets the "NI" card type and one cert with that type and the typed
        // number.
        Passenger passenger = new Passenger();
        passenger.name = name;
        passenger.cardType = "NI";
        Cert cert = new Cert();
        cert.type = "NI";
        cert.number = cardNo;
        passenger.certs = new ArrayList<Cert>();
        passenger.certs.add(cert);
        passenger.isCheck = true;
        passengers.add(passenger);
        passengerAdapter.notifyDataSetChanged();
        etPassengerName.setText("");
        etPassengerCard.setText("");
    }

    /**
     * 提交订单的服务，国际订单填写页换成国际的
     */
    protected IServiceMap getSubmitType() {
        return FlightServiceMap.FLIGHT_TTS_SUBMIT;
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key == getSubmitType()) {
            FlightOrderDetailResult result = (FlightOrderDetailResult) param.result;
            // submitData is checked first: code 0 with submitData shows the price change dialog,
            // code 0 without it goes straight to the cashier, and any other code shows the server
            // message.
            if (result.bstatus.code == 0 && result.data != null && result.data.submitData != null) {
                showPriceChange(result.data);
            } else if (result.bstatus.code == 0 && result.data != null) {
                toCashier(result.data);
            } else {
                qShowAlertMessage(R.string.atom_flight_notice, result.bstatus.des);
            }
        }
    }

    private void toCashier(FlightOrderDetailResult.FlightOrderDetailData order) {
        Bundle bundle = new Bundle();
        // The cashier gets the order's pay data under "BasePayData".
        bundle.putSerializable("BasePayData", order.getData());
        qStartActivityForResult(CashierActivity.class, bundle, REQUEST_CODE_PAY);
    }

    /**
     * 提交时价格已变：继续则按新价去支付，取消则留在本页
     */
    private void showPriceChange(FlightOrderDetailResult.FlightOrderDetailData order) {
        changedOrder = order;
        priceChangeDialog = new FlightPriceChangeDialog(this, order.submitData, new QOnClickListener(this));
        priceChangeDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK from the cashier, including the user backing out, shows the
        // unpaid toast; OK does nothing here.
        if (requestCode == REQUEST_CODE_PAY && resultCode != RESULT_OK) {
            showToast(getString(R.string.atom_flight_order_fill_unpaid));
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the screen directly; it only closes through the dialog's back
        // choice.
        FlightOrderSubmitCancelDialog dialog = new FlightOrderSubmitCancelDialog(this, null);
        dialog.show();
        dialog.setPositiveCancelListenner(getString(R.string.atom_flight_order_fill_continue),
                getString(R.string.atom_flight_order_fill_give_up),
                new FlightOrderSubmitCancelDialog.OnMClickListener() {
                    @Override
                    public void onBackClick() {
                        finish();
                    }
                });
    }
}

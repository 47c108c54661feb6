/*
 * Shows an agreement taken from an AgreementResult2 passed in the start bundle and submits
 * acceptance in two network steps. The go button stays disabled until the checkbox is ticked. A
 * click sends a request whose CHECKIN_GETLUA reply supplies a script name and code, and
 * runluaSubmit then sends a CHECKIN_LUA_AGREEMENT request carrying that code and the agreement's
 * extra value. A successful JourneyResult2 from that step, or one delivered back for request code
 * 100, opens JourneyActivity2.
 */
package com.lantalio.atom.flight.checkin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.checkin.param.FlightLuaParam2;
import com.lantalio.atom.flight.checkin.res.AgreementResult2;
import com.lantalio.atom.flight.checkin.res.FlightCheckInGetLuaResult2;
import com.lantalio.atom.flight.checkin.res.JourneyResult2;
import com.lantalio.atom.flight.utils.FlightServiceMap;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.patch.view.TitleBarItem;

public class CheckInAgreementActivity2 extends BaseCheckInActivity2 implements CompoundButton.OnCheckedChangeListener {
	@From(R.id.atom_flight_tv_title)
	private TextView mTitle;

	@From(R.id.atom_flight_tv_content)
	private TextView mContent;

	@From(R.id.atom_flight_cb_argee)
	private CheckBox mBox;

	@From(R.id.atom_flight_btn_go)
	private Button mBtn;

	private AgreementResult2 mResult;

	/**
	 * The result travels under AgreementResult2.TAG, the same key onCreate reads back, so the two
	 * must stay in step; fromType is stored under "fromType".
	 */
	public static void startActivity(IBaseActFrag act, String fromType, AgreementResult2 result) {
		Bundle bundle = new Bundle();
		bundle.putString("fromType", fromType);
		bundle.putSerializable(AgreementResult2.TAG, result);
		act.qStartActivity(CheckInAgreementActivity2.class, bundle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_flight_checkin_agreemnet);
		setCanFlip(false);
		setTitleBar("选座服务协议", true, new TitleBarItem[0]);
		mResult = (AgreementResult2) myBundle.get(AgreementResult2.TAG);

		// Without a result there is nothing to show, so the activity finishes; the else branch
		// keeps listeners off a screen that is closing.
		if (mResult == null) {
			finish();
		}
		else {
			mBtn.setOnClickListener(this);
			AgreementResult2.AgreementData data = mResult.data;
			AgreementResult2.Agreement agreement = data.agreement;

			mTitle.setText(agreement.agreementTitle);
			mContent.setText(agreement.agreement);

			// Disabled until the box is ticked; from here on, onCheckedChanged keeps the button's
			// enabled state equal to the box's checked state.
			mBtn.setEnabled(false);

			mBox.setOnCheckedChangeListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.atom_flight_btn_go) {
			// Checks the box again rather than relying only on the disabled button, and shows a
			// prompt when it is not ticked.
			boolean canGo = mBox.isChecked();
			if (!canGo) {
				showToast("请同意并接受此协议");
			}
			else {
				// Registers the pair of service keys before the first request; onMsgSearchComplete
				// handles each key as a separate step.
				addMergeServiceMap(FlightServiceMap.CHECKIN_GETLUA, FlightServiceMap.CHECKIN_LUA_AGREEMENT);
				requestLua(3, mResult.data.btnRequest, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		mBtn.setEnabled(isChecked);
	}

	@Override
	public void onMsgSearchComplete(NetworkParam param) {
		super.onMsgSearchComplete(param);
		if (param.key == FlightServiceMap.CHECKIN_GETLUA) {
			FlightCheckInGetLuaResult2 res = (FlightCheckInGetLuaResult2) param.result;
			if (res.bstatus.code == 0) {
				// Only the first entry of luaArray is used; its name and code drive the follow-up
				// request.
				String luaName = res.data.luaArray.get(0).luaName;
				String luaCode = res.data.luaArray.get(0).luaValue;
				runluaSubmit(luaName, luaCode);
			}
			else {
				showToast(res.bstatus.des);
			}
		}
		else if (param.key == FlightServiceMap.CHECKIN_LUA_AGREEMENT) {
			JourneyResult2 res = (JourneyResult2) param.result;
			if (res.bstatus.code == 0) {
				JourneyActivity2.startActivity(this, fromClassName, res);
			}
			else {
				// Any non-zero code from the submit step is handed to distributeByCode instead of
				// opening the journey screen.
				distributeByCode(res);
			}
		}
	}

	/**
	 * Wraps the agreement's extra value in a JSON object, so extra "abc" becomes realParam
	 * {"extra":"abc"}. It then attaches the script code and sends the request under
	 * CHECKIN_LUA_AGREEMENT, whose reply returns to onMsgSearchComplete.
	 */
	private void runluaSubmit(String luaName, String luaCode) {
		FlightLuaParam2 luaParam = new FlightLuaParam2(luaName);
		com.alibaba.fastjson.JSONObject extraJson = new com.alibaba.fastjson.JSONObject();
		extraJson.put("extra", mResult.data.extra);
		luaParam.realParam = extraJson.toJSONString();
		NetworkParam networkParam = Request.getRequest(luaParam, FlightServiceMap.CHECKIN_LUA_AGREEMENT);
		networkParam.luaCode = luaCode;

		Request.startRequest(taskCallback, networkParam, RequestFeature.BLOCK, RequestFeature.CANCELABLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 with RESULT_OK carries a JourneyResult2 as JSON under
		// CaptchaActivity2.TAG; it is parsed and opens the journey screen just as a direct success
		// does.
		if (requestCode == 100) {
			if (resultCode == RESULT_OK) {
				String json = data.getExtras().getString(CaptchaActivity2.TAG);
				JourneyResult2 journeyResult2 = JSONObject.parseObject(json, JourneyResult2.class);
				JourneyActivity2.startActivity(this, fromClassName, journeyResult2);
			}
		}
	}
}

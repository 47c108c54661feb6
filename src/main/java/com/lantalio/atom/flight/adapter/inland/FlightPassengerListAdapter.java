/*
 * Binds each passenger in a booking list to a row showing the name with a ticket-type tag,
 * birthday, gender, and the certificates the flight type allows. A checked passenger can also pick
 * accident and delay insurance counts. The constructor reads the flight result once to decide
 * which insurance kinds are on sale and to prebuild the dialog labels. bindView and
 * updateCertInfos then use that shared state for every row. Choices made in the dialogs are
 * written straight into the Passenger objects, so getCheckedPassengers later returns them with
 * their counts. showInsuranceViewAnimation slides a row's insurance panel in or out and relies on
 * the ViewHolder tag set by newView.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.model.response.flight.Cert;
import com.lantalio.atom.flight.model.response.flight.FlightInterTTSAVResult;
import com.lantalio.atom.flight.model.response.flight.Passenger;
import com.lantalio.atom.flight.utils.FlightPassengerUtils;
import com.lantalio.atom.flight.view.FlightAlertDialog;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.view.AlertDialog;

import java.util.ArrayList;

/**
 * Keeps the list it was given and the flight result, whose data drives both the certificate rules
 * and the insurance options long after construction.
 */
public class FlightPassengerListAdapter extends QSimpleAdapter<Passenger> {
	/**
	 * True when the flight result allows at least one accident insurance share (insuranceMaxCount
	 * above 0); it gates the accident picker and the panel animation.
	 */
	private boolean isSellInsurance;
    /**
     * True only when delayInsurance and its countPolicies are both present; it gates the delay
     * picker and the panel animation.
     */
    private boolean isSellDelay;
    /**
     * Dialog labels, one per allowed accident count from insuranceMinCount to insuranceMaxCount
     * inclusive, each already multiplied by multipleFactor, so label index i stands for
     * (insuranceMinCount + i) * multipleFactor shares.
     */
    private String[] insuranceStrs;
    /**
     * Dialog labels for delay insurance in the same order as countPolicies, so a dialog index is
     * also an index into countPolicies.
     */
    private String[] delayStrs;
    /**
     * The caller's list, kept so getCheckedPassengers can scan the same Passenger objects whose
     * fields the dialogs change.
     */
    private final ArrayList<Passenger> passengers;
    private final FlightInterTTSAVResult ttsAVResult;
    public int insuranceCount;
    /**
     * Step between accident counts; the constructor replaces the default 1 with insurCount from
     * the flight result.
     */
    private int multipleFactor = 1;
    /**
     * ttsAVResult and its data must be non-null, since they are read here without checks and again
     * later by bindView and the dialog listeners.
     */
    public FlightPassengerListAdapter(Context context,
            ArrayList<Passenger> objects,FlightInterTTSAVResult ttsAVResult) {
        super(context, objects);
        isSellInsurance = false;
        isSellDelay = false;
        this.ttsAVResult = ttsAVResult;
        passengers = objects;
        if (ttsAVResult.data.insuranceMaxCount > 0) {
            isSellInsurance = true;
        }
        // Both levels are checked because the labels below are built from countPolicies.
        if (ttsAVResult.data.delayInsurance != null
                && ttsAVResult.data.delayInsurance.countPolicies != null) {
            isSellDelay = true;
        }
        // Set before the labels are built, because every accident label is scaled by it.
        multipleFactor = ttsAVResult.data.insurCount;
        if (isSellInsurance) {
            // The length is max - min + 1 for the inclusive range. With min 0, max 2 and factor 2,
            // the labels are 0份, 2份, 4份.
            insuranceStrs = new String[ttsAVResult.data.insuranceMaxCount - ttsAVResult.data.insuranceMinCount + 1];
            int length = insuranceStrs.length;
            for (int i = 0; i < length; i++) {
                insuranceStrs[i] = (ttsAVResult.data.insuranceMinCount + i)
                        * multipleFactor + "份";
            }
        }
        if (isSellDelay) {
            // Each label is the policy value followed by 份. For example, policies 0, 1 and 2 give
            // 0份, 1份 and 2份.
            int length = ttsAVResult.data.delayInsurance.countPolicies.length;
            delayStrs = new String[length];
            for (int i = 0; i < length; i++) {
                delayStrs[i] = ttsAVResult.data.delayInsurance.countPolicies[i]
                        + "份";
            }
        }
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        // Builds a row once and caches its child views in a ViewHolder tag, so bindView and
        // updateCertInfos can reuse them on recycled rows without more lookups.
        View view = inflate(R.layout.atom_flight_flight_intland_passenger_list_item, parent);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.cb = (CheckBox) view.findViewById(R.id.atom_flight_cb);
        viewHolder.tvPassengerName = (TextView) view
                .findViewById(R.id.atom_flight_tv_passenger_name);
        viewHolder.tvIDCard = (TextView) view
                .findViewById(R.id.atom_flight_tv_id_card);
        viewHolder.tvPassport = (TextView) view
                .findViewById(R.id.atom_flight_tv_passport);
        viewHolder.tvOther = (TextView) view
                .findViewById(R.id.atom_flight_tv_other);
        viewHolder.tvTBZ = (TextView) view
                .findViewById(R.id.atom_flight_tv_tbz);
        viewHolder.tvGA = (TextView) view.findViewById(R.id.atom_flight_tv_ga);
        viewHolder.tvHX = (TextView) view.findViewById(R.id.atom_flight_tv_hx);
        viewHolder.tvHY = (TextView) view.findViewById(R.id.atom_flight_tv_hy);
        viewHolder.tvTW = (TextView) view.findViewById(R.id.atom_flight_tv_tw);
        viewHolder.tvBirthday = (TextView) view
                .findViewById(R.id.atom_flight_tv_birthday);
        viewHolder.tvGender = (TextView) view
                .findViewById(R.id.atom_flight_tv_gender);
        viewHolder.llInsuranceDelay = (LinearLayout) view
                .findViewById(R.id.atom_flight_ll_insurance_delay);
        viewHolder.llInsurance = (LinearLayout) view
                .findViewById(R.id.atom_flight_ll_insurance);
        viewHolder.tvInsuranceNum = (TextView) view
                .findViewById(R.id.atom_flight_tv_insurance_num);
        // Both insurance cells start hidden; updateCertInfos shows them only for checked
        // passengers whose kind of insurance is on sale.
        viewHolder.llInsurance.setVisibility(View.GONE);
        viewHolder.llDelay = (LinearLayout) view
                .findViewById(R.id.atom_flight_ll_delay);
        viewHolder.tvDelayNum = (TextView) view
                .findViewById(R.id.atom_flight_tv_delay_num);
        viewHolder.llDelay.setVisibility(View.GONE);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    protected void bindView(View view, final Context context,
            final Passenger item, int position) {
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        StringBuilder sb = new StringBuilder();
        // isChildSpecial is tested before isChild, so a special child fare shows its own tag even
        // if isChild is also set; anything else is labelled adult.
        sb.append(item.name);
        sb.append("  ");
        if (item.isChildSpecial) {
            sb.append("(儿童特价票)");
        } else if (item.isChild) {
            sb.append("(儿童票)");
        } else {
            sb.append("(成人票)");
        }
        viewHolder.tvPassengerName.setText(sb.toString()); // 姓名和证件类型
        // Rows are recycled, so every certificate view is hidden first and only those matching
        // this passenger's certs are shown again below.
        viewHolder.tvIDCard.setVisibility(View.GONE); // 默认不显示身份证
        viewHolder.tvPassport.setVisibility(View.GONE); // 默认不显示护照
        viewHolder.tvOther.setVisibility(View.GONE); // 默认不显示其他证件类型
        viewHolder.tvTBZ.setVisibility(View.GONE);
        viewHolder.tvGA.setVisibility(View.GONE);
        viewHolder.tvHX.setVisibility(View.GONE);
        viewHolder.tvHY.setVisibility(View.GONE);
        viewHolder.tvTW.setVisibility(View.GONE);
        // An empty or null birthday hides the line; a birthday from an NI cert below may still
        // overwrite its text.
        if (TextUtils.isEmpty(item.birthday)) {
            viewHolder.tvBirthday.setVisibility(View.GONE);
        } else {
            viewHolder.tvBirthday.setVisibility(View.VISIBLE);
            viewHolder.tvBirthday.setText("生    日:" + item.birthday);
        }
        // Only the codes "1" and "2" are shown; any other value, including null, hides the gender
        // line.
        if ("1".equals(item.gender)) {
            viewHolder.tvGender.setText("性    别:男");
            viewHolder.tvGender.setVisibility(View.VISIBLE);
        } else if ("2".equals(item.gender)) {
            viewHolder.tvGender.setText("性    别:女");
            viewHolder.tvGender.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvGender.setVisibility(View.GONE);
        }
        if (item.certs != null && item.certs.size() > 0) {
            for (Cert cert : item.certs) {

                // Shows numberObj.display when it is present, otherwise the raw number.
                String certNum = cert.number;
                if (cert.numberObj != null) {
                    certNum = cert.numberObj.display;
                }
                // localFlightType 0 allows only NI, PP and ID; any other value allows PP, TB, GA,
                // HX, HY and TW. Cert types outside the active set are skipped. If a passenger has
                // two certs of one type, the later one's text wins.
                if (ttsAVResult.data.localFlightType == 0) {
                    if ("NI".equals(cert.type)) {
                        viewHolder.tvIDCard.setText("身份证:" + certNum);
                        viewHolder.tvIDCard.setVisibility(View.VISIBLE);
                        // Derived from the raw cert.number, not the display form, and overwrites
                        // the text set from item.birthday; only the text changes, and the
                        // visibility chosen above stands.
                        String birthday = FlightPassengerUtils
                                .getBirthdayFromIdCard(cert.number);
                        viewHolder.tvBirthday.setText("生    日:" + birthday);
                    } else if ("PP".equals(cert.type)) {
                        viewHolder.tvPassport.setText("护    照:" + certNum);
                        viewHolder.tvPassport.setVisibility(View.VISIBLE);
                    } else if ("ID".equals(cert.type)) {
                        viewHolder.tvOther.setText("其    它:" + certNum);
                        viewHolder.tvOther.setVisibility(View.VISIBLE);
                    }
                } else {
                    if ("PP".equals(cert.type)) {
                        viewHolder.tvPassport.setText("护    照:" + certNum);
                        viewHolder.tvPassport.setVisibility(View.VISIBLE);
                    } else if ("TB".equals(cert.type)) {
                        viewHolder.tvTBZ.setText("台胞证:" + certNum);
                        viewHolder.tvTBZ.setVisibility(View.VISIBLE);
                    } else if ("GA".equals(cert.type)) {
                        viewHolder.tvGA.setText("港澳通行证:" + certNum);
                        viewHolder.tvGA.setVisibility(View.VISIBLE);
                    } else if ("HX".equals(cert.type)) {
                        viewHolder.tvHX.setText("回乡证:" + certNum);
                        viewHolder.tvHX.setVisibility(View.VISIBLE);
                    } else if ("HY".equals(cert.type)) {
                        viewHolder.tvHY.setText("国际海员证:" + certNum);
                        viewHolder.tvHY.setVisibility(View.VISIBLE);
                    } else if ("TW".equals(cert.type)) {
                        viewHolder.tvTW.setText("大陆居民往来台湾通行证:" + certNum);
                        viewHolder.tvTW.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
        // Runs after all texts are set, so check state, colors and the insurance panel match the
        // current item.
        updateCertInfos(context, item, viewHolder); // 更新证件信息，是否选中，文字颜色等

    }

    /**
     * Brings a row's check box, certificate colors and insurance panel in line with item.isCheck()
     * and item.cardType, using the same per-flight-type sets as bindView. Only the certificate
     * whose type equals cardType turns black, and only when the passenger is checked.
     */
    public void updateCertInfos(final Context context, final Passenger item, final ViewHolder viewHolder) {
        // 默认都是灰色
        viewHolder.tvIDCard.setTextColor(getContext().getResources().getColor(
                R.color.atom_flight_common_color_gray));
        viewHolder.tvPassport.setTextColor(getContext().getResources().getColor(
                R.color.atom_flight_common_color_gray));
        viewHolder.tvOther.setTextColor(getContext().getResources().getColor(
                R.color.atom_flight_common_color_gray));
        viewHolder.tvTBZ.setTextColor(getContext().getResources().getColor(
                R.color.atom_flight_common_color_gray));
        viewHolder.tvGA.setTextColor(getContext().getResources().getColor(
                R.color.atom_flight_common_color_gray));
        viewHolder.tvHX.setTextColor(getContext().getResources().getColor(
                R.color.atom_flight_common_color_gray));
        viewHolder.tvHY.setTextColor(getContext().getResources().getColor(
                R.color.atom_flight_common_color_gray));
        viewHolder.tvTW.setTextColor(getContext().getResources().getColor(
                R.color.atom_flight_common_color_gray));
        // Checked passengers get the insurance panel and a black active certificate; unchecked
        // ones keep all certificates grey.
        if (item.isCheck()) {
            viewHolder.cb.setChecked(true);
            viewHolder.llInsuranceDelay.setVisibility(View.VISIBLE);
            // cardType picks which shown certificate is the active one; a cardType outside the
            // active set leaves every certificate grey.
            if (ttsAVResult.data.localFlightType == 0) {
                if ("NI".equals(item.cardType)) {
                    viewHolder.tvIDCard.setTextColor(getContext()
                            .getResources().getColor(android.R.color.black));
                } else if ("PP".equals(item.cardType)) {
                    viewHolder.tvPassport.setTextColor(getContext()
                            .getResources().getColor(android.R.color.black));
                } else if ("ID".equals(item.cardType)) {
                    viewHolder.tvOther.setTextColor(getContext().getResources()
                            .getColor(android.R.color.black));
                }
            } else {
                if ("PP".equals(item.cardType)) {
                    viewHolder.tvPassport.setTextColor(getContext()
                            .getResources().getColor(android.R.color.black));
                } else if ("TB".equals(item.cardType)) {
                    viewHolder.tvTBZ.setTextColor(getContext().getResources()
                            .getColor(android.R.color.black));
                } else if ("HX".equals(item.cardType)) {
                    viewHolder.tvHX.setTextColor(getContext().getResources()
                            .getColor(android.R.color.black));
                } else if ("HY".equals(item.cardType)) {
                    viewHolder.tvHY.setTextColor(getContext().getResources()
                            .getColor(android.R.color.black));
                } else if ("GA".equals(item.cardType)) {
                    viewHolder.tvGA.setTextColor(getContext().getResources()
                            .getColor(android.R.color.black));
                } else if ("TW".equals(item.cardType)) {
                    viewHolder.tvTW.setTextColor(getContext().getResources()
                            .getColor(android.R.color.black));
                }
            }

            if (isSellInsurance) { // 机器出售航意险才显示
                // item.bx is shown as stored, already scaled, and not divided by multipleFactor.
                viewHolder.tvInsuranceNum.setText(item.bx + "");
                viewHolder.llInsurance.setVisibility(View.VISIBLE);
                // A new listener replaces the old one on every bind, so it always captures this
                // row's current item and holder.
                viewHolder.llInsurance.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The preselected index is item.bx / multipleFactor - insuranceMinCount.
                        // With factor 2, min 0 and bx 4, it is index 2, the 4份 label.
                        new AlertDialog.Builder(context)
                                .setTitle("航意险份数")
                                .setSingleChoiceItems(
                                        insuranceStrs,
                                        (item.bx / multipleFactor)
                                                - ttsAVResult.data.insuranceMinCount,
                                        new DialogInterface.OnClickListener() {

                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // Picking the count already stored only closes the
                                                // dialog.
                                                if ((ttsAVResult.data.insuranceMinCount + which)
                                                        * multipleFactor == item.bx) {
                                                    dialog.dismiss();
                                                } else if (insuranceStrs[which]
                                                        .equals("0份")
                                                        && item.isChildSpecial
                                                        && ttsAVResult.data.specialChild != null) { // 航意险保0份且是儿童特价的提示
                                                    // Reached when a special child fare picks 0份 and
                                                    // specialChild data exists. If both specialChild
                                                    // prices are non-empty, a tip quoting them asks for
                                                    // confirmation; if either is empty, nothing more
                                                    // happens and item.bx stays as it was.
                                                    dialog.dismiss();
                                                    if (!TextUtils
                                                            .isEmpty(ttsAVResult.data.specialChild.sellPrice)
                                                            && !TextUtils
                                                                    .isEmpty(ttsAVResult.data.specialChild.idPrice)) {

                                                        new AlertDialog.Builder(
                                                                context)
                                                                .setTitle(
                                                                        R.string.atom_flight_warm_tips)
                                                                .setMessage(
                                                                        String.format(
                                                                                context.getString(R.string.atom_flight_flight_no_bx_tip),
                                                                                ttsAVResult.data.specialChild.sellPrice,
                                                                                ttsAVResult.data.specialChild.idPrice))
                                                                .setPositiveButton(
                                                                        R.string.atom_flight_sure,
                                                                        new DialogInterface.OnClickListener() {

                                                                            @Override
                                                                            public void onClick(
                                                                                    DialogInterface dialog,
                                                                                    int which1) {
                                                                                dialog.dismiss();
                                                                                // Only the confirm button changes item.bx and the
                                                                                // label; cancel leaves the earlier count in place.
                                                                                item.bx = ttsAVResult.data.insuranceMinCount
                                                                                        + which;
                                                                                viewHolder.tvInsuranceNum
                                                                                        .setText(item.bx
                                                                                                + "");

                                                                            }
                                                                        })
                                                                .setNegativeButton(
                                                                        R.string.atom_flight_cancel,
                                                                        new DialogInterface.OnClickListener() {

                                                                            @Override
                                                                            public void onClick(
                                                                                    DialogInterface dialog,
                                                                                    int which) {
                                                                                dialog.dismiss();
                                                                            }
                                                                        })
                                                                .create()
                                                                .show();

                                                    }
                                                } else if (insuranceStrs[which]
                                                        .equals("0份")
                                                        && !item.isChild
                                                        && !TextUtils.equals(ttsAVResult.data.sellPrice, ttsAVResult.data.idprice)) { // 成人非儿童特价票，且航意险保0.保份
                                                    // Reached when a non-child ticket picks 0份 and
                                                    // sellPrice differs from idprice (TextUtils.equals
                                                    // treats two nulls as equal). The same confirm tip
                                                    // is shown with the flight's own prices. Other cases
                                                    // fall through to the direct assignment below.
                                                    dialog.dismiss();
                                                    new AlertDialog.Builder(
                                                            context)
                                                            .setTitle(
                                                                    R.string.atom_flight_warm_tips)
                                                            .setMessage(
                                                                    String.format(
                                                                            context.getString(R.string.atom_flight_flight_no_bx_tip),
                                                                            ttsAVResult.data.sellPrice,
                                                                            ttsAVResult.data.idprice))
                                                            .setPositiveButton(
                                                                    R.string.atom_flight_sure,
                                                                    new DialogInterface.OnClickListener() {

                                                                        @Override
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int which1) {
                                                                            dialog.dismiss();
                                                                            // As in the special child tip, only confirm writes
                                                                            // item.bx and refreshes the label.
                                                                            item.bx = ttsAVResult.data.insuranceMinCount
                                                                                    + which;
                                                                            viewHolder.tvInsuranceNum
                                                                                    .setText(item.bx
                                                                                            + "");

                                                                        }
                                                                    })
                                                            .setNegativeButton(
                                                                    R.string.atom_flight_cancel,
                                                                    new DialogInterface.OnClickListener() {

                                                                        @Override
                                                                        public void onClick(
                                                                                DialogInterface dialog,
                                                                                int which) {
                                                                            dialog.dismiss();
                                                                        }
                                                                    })
                                                            .create().show();
                                                } else {
                                                    dialog.dismiss();
                                                    // Every other choice is stored at once. For example,
                                                    // min 1, factor 2 and index 1 give (1 + 1) * 2 = 4
                                                    // shares.
                                                    item.bx = (ttsAVResult.data.insuranceMinCount + which)
                                                            * multipleFactor;
                                                    viewHolder.tvInsuranceNum
                                                            .setText(item.bx
                                                                    + "");
                                                }

                                            }
                                        }).create().show();
                    }
                });
            } else {
                // Hidden again because a recycled row may have shown it for another passenger.
                viewHolder.llInsurance.setVisibility(View.GONE);
            }
            if (isSellDelay) { // 机器出售延误险才显示
                // delayInsCount holds a policy value from countPolicies, not a dialog index.
                viewHolder.tvDelayNum.setText(item.delayInsCount + "");
                viewHolder.llDelay.setVisibility(View.VISIBLE);
                viewHolder.llDelay.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        FlightAlertDialog.Builder builder = new FlightAlertDialog.Builder(
                                context);
                        builder.setTitle("延误险份数");
                        // The line under the title is the delay product's instruction text.
                        builder.setHint(ttsAVResult.data.delayInsurance.instruction);
                        // The preselected row is the position of item.delayInsCount in
                        // countPolicies, or -1 when the current count is not listed.
                        builder.setSingleChoiceItems(
                                delayStrs,
                                java.util.Arrays.asList(ttsAVResult.data.delayInsurance.countPolicies).indexOf(item.delayInsCount),
                                new DialogInterface.OnClickListener() {

                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Stores the policy value itself, then refreshes the
                                        // label.
                                        item.delayInsCount = ttsAVResult.data.delayInsurance.countPolicies[which];
                                        viewHolder.tvDelayNum.setText(item.delayInsCount
                                                + "");
                                    }
                                }).create().show();
                    }
                });
            } else {
                viewHolder.llDelay.setVisibility(View.GONE);
            }
            // When both cells show, they get top and bottom rounded backgrounds so they read as
            // one group; otherwise each gets a fully rounded one.
            if (isSellDelay && isSellInsurance) {
                viewHolder.llInsurance
                        .setBackgroundResource(R.drawable.atom_flight_cell_top_round);
                viewHolder.llDelay
                        .setBackgroundResource(R.drawable.atom_flight_cell_bottom_round);
            } else {
                viewHolder.llInsurance
                        .setBackgroundResource(R.drawable.atom_flight_cell_round);
                viewHolder.llDelay
                        .setBackgroundResource(R.drawable.atom_flight_cell_round);
            }
        } else {
            viewHolder.cb.setChecked(false);
            // INVISIBLE rather than GONE keeps the panel's space in the layout whichever check
            // state the row has.
            viewHolder.llInsuranceDelay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns checked passengers in list order. When the list is null, empty or has none checked,
     * it returns null rather than an empty list, so callers must test for null.
     */
    public ArrayList<Passenger> getCheckedPassengers() {
        ArrayList<Passenger> passengers = this.passengers;
        ArrayList<Passenger> checkedPassengers = null;
        if (passengers != null && passengers.size() > 0) {
            for (Passenger passenger : passengers) {
                if (passenger.isCheck()) {
                    if (checkedPassengers == null) {
                        checkedPassengers = new ArrayList<Passenger>();
                    }
                    checkedPassengers.add(passenger);
                }
            }
        }
        return checkedPassengers;
    }

    /**
     * Needs a row view built by newView, since it reads the ViewHolder tag, and does nothing when
     * neither insurance kind is on sale.
     */
    public void showInsuranceViewAnimation(View view, boolean isShow) {
        if (isSellInsurance || isSellDelay) {
            if (isShow) {
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                viewHolder.llInsuranceDelay.setVisibility(View.VISIBLE);
                // Slides the panel in from one panel width to the right to its own place, over 300
                // ms.
                TranslateAnimation ta = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 1,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0);
                ta.setDuration(300);
                viewHolder.llInsuranceDelay.setAnimation(ta);
                ta.start();
            } else {
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                // Hides the panel and sets a 300 ms slide from its place to one panel width to the
                // right.
                viewHolder.llInsuranceDelay.setVisibility(View.INVISIBLE);
                TranslateAnimation ta = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 1,
                        Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0);
                ta.setDuration(300);
                viewHolder.llInsuranceDelay.setAnimation(ta);
                ta.start();
            }
        }
    }
    
    /**
     * Child views cached per row by newView and read back from the view tag by bindView,
     * updateCertInfos and showInsuranceViewAnimation.
     */
    public static class ViewHolder {
        CheckBox cb;
        TextView tvPassengerName; // 乘客名字和其他信息,如儿童票，成人票
        TextView tvIDCard; // 身份证
        TextView tvPassport; // 护照
        TextView tvOther; // 其他证件类型
        TextView tvTBZ; // 台胞证
        TextView tvGA; // 港澳通行证
        TextView tvHX; // 回乡证
        TextView tvHY; // 国际海员证
        TextView tvTW; // 大陆居民往来台湾通行证
        TextView tvBirthday; // 生日
        TextView tvGender; // 性别
        /**
         * Container for both insurance cells; its visibility follows the passenger's check state.
         */
        LinearLayout llInsuranceDelay;
        /**
         * Accident insurance cell; tapping it opens the share picker when that insurance is on
         * sale.
         */
        LinearLayout llInsurance;
        TextView tvInsuranceNum; // 航意险保几份
        /**
         * Delay insurance cell; tapping it opens the policy picker when delay insurance is on
         * sale.
         */
        LinearLayout llDelay;
        TextView tvDelayNum; // 延误险份数
    }
}

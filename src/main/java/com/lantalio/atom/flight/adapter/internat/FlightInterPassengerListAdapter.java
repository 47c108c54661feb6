/*
 * Renders the order-form list of passengers for international tickets: newView inflates each row
 * and stores a ViewHolder as its tag, bindView fills name, birthday, gender and certificate lines,
 * then updateCertInfos colours the certificate that matches the passenger's chosen cardType and
 * sets up the insurance picker. Which certificate codes are shown depends on
 * ttsAVResult.data.localFlightType: 0 uses PP, NI and ID, and any other value uses PP, TB, GA, HX,
 * HY and TW. The insurance labels are built once in the constructor and shared by every row's
 * dialog, whose chosen index is mapped back into insuranceCount to set the passenger's bx.
 * getCheckedPassengers and showInsuranceViewAnimation work on the same passenger list and row
 * tags.
 */
package com.lantalio.atom.flight.adapter.internat;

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
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.view.AlertDialog;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;

/**
 * 国际机票--填写订单页--乘机人名单列表
 */
public class FlightInterPassengerListAdapter extends QSimpleAdapter<Passenger> {

    /**
     * 乘机人列表
     */
    private final ArrayList<Passenger> passengers;

    /**
     * 原先的机票信息
     */
    private final FlightInterTTSAVResult ttsAVResult;

    /**
     * 是否有保险出售
     */
    private boolean isSellInsurance = false;

    /**
     * 保险的描述信息
     */
    private String[] insuranceStrs;

    /**
     * Requires ttsAVResult and its data to be non-null, since both are read here and in every
     * bind. Insurance counts a non-empty insuranceCount as sold; an empty one leaves
     * isSellInsurance false and insuranceStrs null.
     */
    public FlightInterPassengerListAdapter(Context context, ArrayList<Passenger> passengers,
                                           FlightInterTTSAVResult ttsAVResult) {
        super(context, passengers);
        this.ttsAVResult = ttsAVResult;
        this.passengers = passengers;

        if (!ArrayUtils.isEmpty(ttsAVResult.data.insuranceCount)) {
            isSellInsurance = true;
        }
        if (isSellInsurance) {
            // Labels keep the same length and order as insuranceCount, e.g. [0, 1, 2] gives "0份",
            // "1份", "2份", so a dialog choice index addresses both arrays.
            insuranceStrs = new String[ttsAVResult.data.insuranceCount.size()];
            for (int i = 0, len = insuranceStrs.length; i < len; i++) {
                insuranceStrs[i] = ttsAVResult.data.insuranceCount.get(i) + "份";
            }
        }
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        View view = inflate(R.layout.atom_flight_flight_passenger_list_item, parent);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.cb = (CheckBox) view.findViewById(R.id.atom_flight_cb);
        viewHolder.tvPassengerName = (TextView) view.findViewById(R.id.atom_flight_tv_passenger_name);
        viewHolder.tvIDCard = (TextView) view.findViewById(R.id.atom_flight_tv_id_card);
        viewHolder.tvPassport = (TextView) view.findViewById(R.id.atom_flight_tv_passport);
        viewHolder.tvOther = (TextView) view.findViewById(R.id.atom_flight_tv_other);
        viewHolder.tvTBZ = (TextView) view.findViewById(R.id.atom_flight_tv_tbz);
        viewHolder.tvGA = (TextView) view.findViewById(R.id.atom_flight_tv_ga);
        viewHolder.tvHX = (TextView) view.findViewById(R.id.atom_flight_tv_hx);
        viewHolder.tvHY = (TextView) view.findViewById(R.id.atom_flight_tv_hy);
        viewHolder.tvTW = (TextView) view.findViewById(R.id.atom_flight_tv_tw);
        viewHolder.tvBirthday = (TextView) view.findViewById(R.id.atom_flight_tv_birthday);
        viewHolder.tvGender = (TextView) view.findViewById(R.id.atom_flight_tv_gender);
        viewHolder.llInsurance = (LinearLayout) view.findViewById(R.id.atom_flight_ll_insurance);
        viewHolder.tvInsuranceNum = (TextView) view.findViewById(R.id.atom_flight_tv_insurance_num);

        // The insurance row starts hidden; updateCertInfos shows it only for checked passengers
        // when insurance is sold.
        viewHolder.llInsurance.setVisibility(View.GONE);
        // bindView and showInsuranceViewAnimation read this tag back and cast it to ViewHolder, so
        // every row passed to them must come from here.
        view.setTag(viewHolder);
        return view;
    }

    /**
     * Every certificate line is hidden first because a row can be rebound to another passenger;
     * only lines whose code appears in item.certs are shown again, then updateCertInfos applies
     * selection colour and insurance state.
     */
    @Override
    protected void bindView(View view, final Context context, final Passenger item, int position) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // The name is followed by a child or adult ticket marker chosen from isChild.
        viewHolder.tvPassengerName.setText(item.name + "  " + (item.isChild ? "(儿童票)" : "(成人票)"));
        viewHolder.tvIDCard.setVisibility(View.GONE);
        viewHolder.tvPassport.setVisibility(View.GONE);
        viewHolder.tvOther.setVisibility(View.GONE);
        viewHolder.tvTBZ.setVisibility(View.GONE);
        viewHolder.tvGA.setVisibility(View.GONE);
        viewHolder.tvHX.setVisibility(View.GONE);
        viewHolder.tvHY.setVisibility(View.GONE);
        viewHolder.tvTW.setVisibility(View.GONE);
        if (TextUtils.isEmpty(item.birthday)) {
            viewHolder.tvBirthday.setVisibility(View.GONE);
        } else {
            viewHolder.tvBirthday.setVisibility(View.VISIBLE);
            viewHolder.tvBirthday.setText("生    日:" + item.birthday);
        }
        // Gender "1" shows male, "2" shows female; any other value, including null, hides the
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
        // With certs null or empty, all eight certificate lines stay hidden.
        if (item.certs != null && item.certs.size() > 0) {
            for (Cert cert : item.certs) {
                // The display form from numberObj wins over the raw number when present; the NI
                // branch still uses the raw number to derive the birthday.
                String certNum = cert.number;
                if (cert.numberObj != null) {
                    certNum = cert.numberObj.display;
                }

                // Codes outside the active set are ignored. If a passenger has two certs of the
                // same code, the later one overwrites that line's text.
                if (ttsAVResult.data.localFlightType == 0) {
                    if ("PP".equals(cert.type)) {
                        // 护照
                        viewHolder.tvPassport.setText("护    照:" + certNum);
                        viewHolder.tvPassport.setVisibility(View.VISIBLE);
                    } else if ("NI".equals(cert.type)) {
                        // 身份证
                        viewHolder.tvIDCard.setText("身份证:" + certNum);
                        viewHolder.tvIDCard.setVisibility(View.VISIBLE);

                        // 身份证填充生日
                        String birthday = FlightPassengerUtils.getBirthdayFromIdCard(cert.number);
                        // Only the text is replaced by the ID-derived birthday; visibility is
                        // untouched, so when item.birthday was empty the line stays hidden.
                        viewHolder.tvBirthday.setText("生    日:" + birthday);
                    } else if ("ID".equals(cert.type)) {
                        // 其它
                        viewHolder.tvOther.setText("其    它:" + certNum);
                        viewHolder.tvOther.setVisibility(View.VISIBLE);
                    }
                } else {
                    if ("PP".equals(cert.type)) {
                        // 护照
                        viewHolder.tvPassport.setText("护    照:" + certNum);
                        viewHolder.tvPassport.setVisibility(View.VISIBLE);
                    } else if ("TB".equals(cert.type)) {
                        // 台胞证
                        viewHolder.tvTBZ.setText("台胞证:" + certNum);
                        viewHolder.tvTBZ.setVisibility(View.VISIBLE);
                    } else if ("GA".equals(cert.type)) {
                        // 港澳通行证
                        viewHolder.tvGA.setText("港澳通行证:" + certNum);
                        viewHolder.tvGA.setVisibility(View.VISIBLE);
                    } else if ("HX".equals(cert.type)) {
                        // 回乡证
                        viewHolder.tvHX.setText("回乡证:" + certNum);
                        viewHolder.tvHX.setVisibility(View.VISIBLE);
                    } else if ("HY".equals(cert.type)) {
                        // 国际海员证
                        viewHolder.tvHY.setText("国际海员证:" + certNum);
                        viewHolder.tvHY.setVisibility(View.VISIBLE);
                    } else if ("TW".equals(cert.type)) {
                        // 大陆居民往来台湾通行证
                        viewHolder.tvTW.setText("大陆居民往来台湾通行证:" + certNum);
                        viewHolder.tvTW.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // Runs on each bind so the colour and insurance state follow the passenger's current check
        // state.
        updateCertInfos(context, item, viewHolder);
    }

    /**
     * 刷新该乘机人证件的状态
     */
    public void updateCertInfos(final Context context, final Passenger item, final ViewHolder viewHolder) {
        // All eight certificate lines are reset to gray, then at most one is turned black: the
        // line whose code equals item.cardType within the active set. A cardType outside that set
        // leaves every line gray.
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
        // An unchecked passenger gets an unchecked box and a hidden insurance row whether or not
        // insurance is sold.
        if (item.isCheck()) {
            // 被选中
            viewHolder.cb.setChecked(true);

            // Same split as bindView: localFlightType 0 matches NI, PP or ID, other values match
            // PP, TB, HX, HY, GA or TW.
            if (ttsAVResult.data.localFlightType == 0) {
                if ("NI".equals(item.cardType)) {
                    viewHolder.tvIDCard.setTextColor(getContext().getResources().getColor(
                            android.R.color.black));
                } else if ("PP".equals(item.cardType)) {
                    viewHolder.tvPassport.setTextColor(getContext().getResources().getColor(
                            android.R.color.black));
                } else if ("ID".equals(item.cardType)) {
                    viewHolder.tvOther.setTextColor(getContext().getResources().getColor(
                            android.R.color.black));
                }
            } else {
                if ("PP".equals(item.cardType)) {
                    viewHolder.tvPassport.setTextColor(getContext().getResources().getColor(
                            android.R.color.black));
                } else if ("TB".equals(item.cardType)) {
                    viewHolder.tvTBZ.setTextColor(getContext().getResources().getColor(
                            android.R.color.black));
                } else if ("HX".equals(item.cardType)) {
                    viewHolder.tvHX.setTextColor(getContext().getResources().getColor(
                            android.R.color.black));
                } else if ("HY".equals(item.cardType)) {
                    viewHolder.tvHY.setTextColor(getContext().getResources().getColor(
                            android.R.color.black));
                } else if ("GA".equals(item.cardType)) {
                    viewHolder.tvGA.setTextColor(getContext().getResources().getColor(
                            android.R.color.black));
                } else if ("TW".equals(item.cardType)) {
                    viewHolder.tvTW.setTextColor(getContext().getResources().getColor(
                            android.R.color.black));
                }
            }

            // Each refresh writes the current bx count and sets a new click listener, which
            // replaces the one set on an earlier bind of this row.
            if (isSellInsurance) {
                viewHolder.tvInsuranceNum.setText(item.bx + "");
                viewHolder.llInsurance.setVisibility(View.VISIBLE);
                viewHolder.llInsurance.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The preselected item is the index of item.bx in insuranceCount; indexOf
                        // gives -1 when bx is not in the list.
                        new AlertDialog.Builder(context).setTitle("保险份数")
                                .setSingleChoiceItems(insuranceStrs, // 单选框列表
                                        ttsAVResult.data.insuranceCount.indexOf(item.bx), // 初始化默认选择
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog, final int which) {
                                                // Choosing the count the passenger already has only
                                                // closes the dialog.
                                                if (ttsAVResult.data.insuranceCount
                                                        .get(which) == item.bx) {
                                                    // 没有保险份数的改变
                                                    dialog.dismiss();
                                                } else {
                                                    // Dropping an adult to "0份" while isSupportPrefer is
                                                    // 1 asks for confirmation first, with the tip
                                                    // formatted from preferPrice and adultPrice; bx
                                                    // changes only on confirm, and cancel keeps the old
                                                    // count.
                                                    if (insuranceStrs[which]
                                                            .equals("0份")
                                                            && !item.isChild
                                                            && ttsAVResult.data.isSupportPrefer == 1) {
                                                        dialog.dismiss();
                                                        new AlertDialog.Builder(context)
                                                                .setTitle(
                                                                        R.string.atom_flight_warm_tips)
                                                                .setMessage(
                                                                        String.format(
                                                                                context.getString(R.string.atom_flight_flight_inter_no_bx_tip),
                                                                                ttsAVResult.data.preferPrice,
                                                                                ttsAVResult.data.adultPrice))
                                                                .setPositiveButton(
                                                                        R.string.atom_flight_sure,
                                                                        new DialogInterface.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(DialogInterface dialog, int which1) {
                                                                                // which here is the outer dialog's choice, not this
                                                                                // button's which1, so the count picked in the first
                                                                                // dialog is what gets applied.
                                                                                dialog.dismiss();
                                                                                // 选中该保险券张数
                                                                                item.bx = ttsAVResult.data.insuranceCount.get(which);
                                                                                viewHolder.tvInsuranceNum.setText(item.bx + "");
                                                                            }
                                                                        })
                                                                .setNegativeButton(R.string.atom_flight_cancel, new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                    }
                                                                }).create().show();
                                                    } else {
                                                        // Any other choice is applied at once; only the
                                                        // count label is updated, not the whole row.
                                                        dialog.dismiss();
                                                        // 选中该保险券张数
                                                        item.bx = ttsAVResult.data.insuranceCount.get(which);
                                                        viewHolder.tvInsuranceNum.setText(item.bx + "");
                                                    }
                                                }
                                            }
                                        }).create().show();
                    }
                });
            } else {
                // 不卖保险
                viewHolder.llInsurance.setVisibility(View.GONE);
            }
        } else {
            viewHolder.cb.setChecked(false);
            viewHolder.llInsurance.setVisibility(View.GONE);
        }
    }

    /**
     * 获取已经选中的乘机人
     */
    public ArrayList<Passenger> getCheckedPassengers() {
        // Returns null, not an empty list, when passengers is null or empty or nobody is checked,
        // so callers must test for null; order follows the passenger list.
        ArrayList<Passenger> result = null;
        if (passengers != null && passengers.size() > 0) {
            for (Passenger p : passengers) {
                if (p.isCheck()) {
                    if (result == null) {
                        result = new ArrayList<Passenger>();
                    }
                    result.add(p);
                }
            }
        }
        return result;
    }

    /**
     * 显示或隐藏"保险布局"内容的动画
     *
     * @param isShow : true:显示; false:隐藏;
     */
    public void showInsuranceViewAnimation(View view, boolean isShow) {
        // Does nothing when insurance is not sold; view must be a row built by newView so its tag
        // is a ViewHolder.
        if (isSellInsurance) {
            if (isShow) {
                ViewHolder viewHolder = (ViewHolder) view.getTag();
                viewHolder.llInsurance.setVisibility(View.VISIBLE);
                // Slides the insurance row in from one of its own widths to the right (1f) to its
                // place (0f) over 300 ms, with no vertical movement.
                TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f);
                ta.setDuration(300);
                viewHolder.llInsurance.setAnimation(ta);
                ta.start();
            } else {
                final ViewHolder viewHolder = (ViewHolder) view.getTag();
                // Reverse slide: from its place out to one width to the right, also over 300 ms.
                TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                        0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 0f);
                ta.setDuration(300);
                ta.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The row is hidden only when the slide finishes, so it stays visible
                        // while moving out.
                        viewHolder.llInsurance.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                viewHolder.llInsurance.startAnimation(ta);
            }
        }
    }

    /**
     * Child views of one row, looked up once in newView. The certificate lines map to codes as
     * tvIDCard NI, tvPassport PP, tvOther ID, tvTBZ TB, tvGA GA, tvHX HX, tvHY HY and tvTW TW.
     */
    public static class ViewHolder {
        CheckBox cb;
        TextView tvPassengerName;
        TextView tvIDCard;
        TextView tvPassport;
        TextView tvOther;

        /**
         * Shows a TB certificate (台胞证).
         */
        TextView tvTBZ;
        //港澳通行证
        TextView tvGA;
        //回乡证
        TextView tvHX;
        //国际海员证
        TextView tvHY;
        //大陆居民往来台湾通行证
        TextView tvTW;

        TextView tvBirthday;
        TextView tvGender;
        LinearLayout llInsurance;
        TextView tvInsuranceNum;
    }

}

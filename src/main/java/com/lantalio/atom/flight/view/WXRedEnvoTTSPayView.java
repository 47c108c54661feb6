/*
 * A panel that shows a red envelope's title, text, image and button label from a
 * HotelRecommendResult$WxRedEnvo, and lets the user share it or close it. setData fills the panel
 * and shows it. onClick opens a share dialog for the share button and hides the panel for the
 * close button. In the layout editor the constructor only inflates the layout, leaving the fields
 * unbound and no listeners attached.
 */
package com.lantalio.atom.flight.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.hotel.HotelRecommendResult$WxRedEnvo;
import com.lantalio.atom.flight.utils.ImageLoaderHelper;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.IBaseActFrag;
import com.lantalio.qav.uelog.QavOnClickListener;

public class WXRedEnvoTTSPayView extends RelativeLayout implements View.OnClickListener {

    /**
     * Set by setData; the share button does nothing while it is null.
     */
    HotelRecommendResult$WxRedEnvo redEnvo;
    private IBaseActFrag actFrag;

    @From(R.id.atom_flight_tv_wx_red_title)
    private TextView titleView;

    @From(R.id.atom_flight_iv_wx_red_content)
    private ImageView contentImage;

    @From(R.id.atom_flight_tv_wx_red_content)
    private TextView contentView;

    @From(R.id.atom_flight_btn_share_red_envo)
    private Button shareButton;

    @From(R.id.atom_flight_btn_close_wx_red)
    private ImageView closeButton;

    public WXRedEnvoTTSPayView(Context context) {
        this(context, null);
    }

    public WXRedEnvoTTSPayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WXRedEnvoTTSPayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.atom_flight_wx_red_envo_dialog, this);

        // Injection and click wiring are skipped in edit mode, so the editor preview only renders
        // the inflated layout.
        if (!isInEditMode()) {
            Injector.inject(this);

            QavOnClickListener.setOnClickListener(closeButton, new QOnClickListener(this));
            QavOnClickListener.setOnClickListener(shareButton, new QOnClickListener(this));
        }
    }

    private WxRedEnvoCloseListener closeListener;

    public void setOnCloseListener(WxRedEnvoCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void onClick(View v) {

        if (v == shareButton) {
            if (redEnvo != null) {
                String title = getResources().getString(R.string.atom_flight_share_to_weixin);
                String[] titles = getResources().getStringArray(R.array.atom_flight_share_to_weixin_arrays);
                // The dialog title and its item list come from resources, and item taps go to a
                // ShareItemClickListener built with this view.
                new ShareDialogBuilder(getContext()).setTitle(title).setItems(titles, new ShareItemClickListener(this)).create().show();
            }
        } else if (v == closeButton) {
            setVisibility(View.GONE);
        }
    }

    public void setData(HotelRecommendResult$WxRedEnvo data, IBaseActFrag actFrag) {
        this.redEnvo = data;
        this.actFrag = actFrag;

        // The panel is shown even when data is null; in that case the content fields are left as
        // they were.
        setVisibility(View.VISIBLE);

        if (data != null) {
            titleView.setText(data.displayTitle);
            contentView.setText(data.displayContent);
            shareButton.setText(data.btnText);

            // The image is loaded into contentImage only for a non-empty URL; otherwise the view
            // keeps whatever it showed before.
            if (!TextUtils.isEmpty(data.imgUrl)) {
                actFrag.getContext();
                ImageLoaderHelper.loadImage(data.imgUrl, contentImage);
            }
        }
    }
}

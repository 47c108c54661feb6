// Stand-in for the location SDK: hands on to Android's LocationManager (last known GPS, else network, position).
package qunar.sdk.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class LocationFacade {

    private final Context context;
    private final QunarGPSLocationListener gpsListener;
    private final QOnLocListener locListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LocationFacade(Context context, QunarGPSLocationListener listener, Bundle bundle) {
        this.context = context;
        this.gpsListener = listener;
        this.locListener = null;
    }

    public LocationFacade(Context context, QOnLocListener listener, Bundle bundle) {
        this.context = context;
        this.gpsListener = null;
        this.locListener = listener;
    }

    public void startQunarGPSLocation() {
        start(0, null, null);
    }

    public void startQunarGPSLocation(long timeoutMs, QunarGPSLocationTimeoutCallback timeoutCallback) {
        start(timeoutMs, timeoutCallback, null);
    }

    public void startQunarGPSLocation(long timeoutMs, QOnCityLocListener cityListener) {
        start(timeoutMs, null, cityListener);
    }

    public void stopLoc() {
        handler.removeCallbacksAndMessages(null);
    }

    private void start(long timeoutMs, final QunarGPSLocationTimeoutCallback timeoutCallback,
            final QOnCityLocListener cityListener) {
        if (locListener != null) {
            locListener.onLocating();
        }
        QOnLocListener.LocationResultCode code;
        Location last = null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gps) {
                last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (last == null && network) {
                last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            code = last != null ? QOnLocListener.LocationResultCode.LOC_SUCCESS
                    : (gps || network ? QOnLocListener.LocationResultCode.LOC_FAILED
                    : QOnLocListener.LocationResultCode.PROVIDER_UNAVAILABL);
        } catch (SecurityException e) {
            code = QOnLocListener.LocationResultCode.APP_Forbidden;
        }
        if (last != null) {
            final QLocation location = new QLocation(last);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (gpsListener != null) {
                        gpsListener.onReceiveLocation(location);
                    }
                    if (locListener != null) {
                        locListener.onLocFinished(location, QOnLocListener.LocationResultCode.LOC_SUCCESS.name());
                    }
                    if (cityListener != null) {
                        cityListener.onLocFinished(new CityLocResult(location));
                    }
                }
            });
            return;
        }
        // No position: the failure arrives when the wait for one runs out.
        final String failure = code.name();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (timeoutCallback != null) {
                    timeoutCallback.locationTimeOutCallback();
                }
                if (locListener != null) {
                    locListener.onLocFinished(null, failure);
                }
            }
        }, timeoutMs);
    }
}

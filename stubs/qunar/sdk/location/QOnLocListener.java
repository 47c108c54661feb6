// Stand-in for the location SDK's listener with result codes (location null on failure).
package qunar.sdk.location;

public interface QOnLocListener {

    enum LocationResultCode {
        LOC_SUCCESS, NetWorkError, LOC_OUTDATED, APP_Forbidden, PROVIDER_UNAVAILABL, LOC_FAILED, LOC_MERCATOR_FAILED
    }

    void onLocFinished(QLocation location, String resultCode);

    void onLocating();
}

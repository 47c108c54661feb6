// Stand-in for the location SDK's "no position in time" callback.
package qunar.sdk.location;

public interface QunarGPSLocationTimeoutCallback {

    void locationTimeOutCallback();
}

// Stand-in for the location SDK's position listener.
package qunar.sdk.location;

public interface QunarGPSLocationListener {

    void onReceiveLocation(QLocation location);
}

// Stand-in for the location SDK's city listener.
package qunar.sdk.location;

public interface QOnCityLocListener {

    void onLocFinished(CityLocResult result);
}

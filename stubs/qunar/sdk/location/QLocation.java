// Stand-in for the location SDK's position: wraps an android Location; the city comes from the stand-in server's data set.
package qunar.sdk.location;

import android.location.Location;

public class QLocation {

    private final Location location;

    public QLocation(Location location) {
        this.location = location;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    /** The city code from the location service's reverse lookup (the stand-in server's nearest city). */
    public String getCityCode() {
        return com.lantalio.server.FlightData.nearestCity(location.getLatitude(), location.getLongitude()).code;
    }
}

// Stand-in for the location SDK's city result (the position it was found for).
package qunar.sdk.location;

public class CityLocResult {

    public final QLocation location;

    public CityLocResult(QLocation location) {
        this.location = location;
    }
}

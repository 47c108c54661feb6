// Stand-in for the app platform's reverse-geocoding request param.
package com.lantalio.patch.model.param;

public class LocationParam extends BaseParam {
    private static final long serialVersionUID = 1L;
    public String latitude;
    public String longitude;
}

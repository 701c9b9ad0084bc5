// Stands in for AMap's AMapLocation (the AMap SDK cannot be had): a location fix.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(String provider) {
        super(provider);
    }
}

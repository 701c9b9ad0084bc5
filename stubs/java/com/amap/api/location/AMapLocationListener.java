// Stands in for AMap's AMapLocationListener (the AMap SDK cannot be had).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}

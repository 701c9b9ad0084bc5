// Stands in for AMap's BitmapDescriptorFactory (the AMap SDK cannot be had).
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        // The resource is never read, unlike AMap, which decodes it into the icon.
        return new BitmapDescriptor();
    }
}

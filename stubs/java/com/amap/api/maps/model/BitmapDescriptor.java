// Stands in for AMap's BitmapDescriptor (the AMap SDK cannot be had): names the drawable of a marker icon.
package com.amap.api.maps.model;

public class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}

// Stands in for AMap's MarkerOptions (the AMap SDK cannot be had): how a new marker looks, which the stand-in map, drawing nothing, does not keep.
package com.amap.api.maps.model;

public class MarkerOptions {
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}

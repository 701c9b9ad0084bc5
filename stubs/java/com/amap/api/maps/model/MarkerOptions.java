// Stands in for AMap's MarkerOptions (the AMap SDK cannot be had): what a new marker looks like.
package com.amap.api.maps.model;

public class MarkerOptions {
    BitmapDescriptor icon;

    /** Nothing is drawn, so the icon's anchor is not kept. */
    public MarkerOptions anchor(float u, float v) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Nobody drags on the stand-in map, so this is not kept. */
    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}

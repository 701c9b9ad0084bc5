// Stands in for AMap's Marker (the AMap SDK cannot be had): a marker kept on the stand-in map.
package com.amap.api.maps.model;

public class Marker {
    private LatLng position;

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}

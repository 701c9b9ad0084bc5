// Stands in for AMap's UiSettings (the AMap SDK cannot be had): the map's gesture and button switches,
// which the stand-in map, drawing nothing, does not keep.
package com.amap.api.maps;

public class UiSettings {
    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}

// Stands in for AMap's CameraUpdate (the AMap SDK cannot be had): a change of the camera position.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {
    abstract CameraPosition applyTo(CameraPosition camera);
}

// Stands in for AMap's CameraUpdateFactory (the AMap SDK cannot be had).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate zoomBy(final float amount) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition camera) {
                // The sum has no bounds here, while AMap keeps the zoom within its minimum and
                // maximum levels.
                return new CameraPosition(camera.target, camera.zoom + amount);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition applyTo(CameraPosition camera) {
                return new CameraPosition(target, zoom);
            }
        };
    }
}

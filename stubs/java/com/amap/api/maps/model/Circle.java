// Stands in for AMap's Circle (the AMap SDK cannot be had): a circle kept on the stand-in map until removed.
package com.amap.api.maps.model;

import java.util.List;

public class Circle {
    private final CircleOptions options;
    private final List<Circle> onMap;

    public Circle(CircleOptions options, List<Circle> onMap) {
        this.options = options;
        this.onMap = onMap;
    }

    public void remove() {
        onMap.remove(this);
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }
}

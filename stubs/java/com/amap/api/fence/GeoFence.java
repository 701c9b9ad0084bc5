// Stands in for AMap's GeoFence (the AMap SDK cannot be had): a round fence's id, centre and radius.
package com.amap.api.fence;

import com.amap.api.location.DPoint;

public class GeoFence {
    private String fenceId;
    private DPoint center;
    private float radius;

    public void setFenceId(String fenceId) {
        this.fenceId = fenceId;
    }

    public void setCenter(DPoint center) {
        this.center = center;
    }

    public DPoint getCenter() {
        return center;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getRadius() {
        return radius;
    }
}

/*
 * Plain latitude and longitude pair with getters and setters; both default to 0.0, so an unset
 * position reads as 0,0.
 */
package cn.garlefen.inwatch.bean;

/**
 * One position of a watch.
 */
public class DevicePosition {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}

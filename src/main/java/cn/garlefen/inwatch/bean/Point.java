/*
 * Mutable latitude and longitude pair that can travel both in an Android Parcel and through Java
 * serialization; the parcel format is exactly two doubles, lat then lng.
 */
package cn.garlefen.inwatch.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One fence point. Parcelable for FenceData's parcel, Serializable for its Java serialization.
 */
public class Point implements Parcelable, Serializable {
    private double lat;
    private double lng;

    public Point() {
    }

    /**
     * Reads lat before lng, the order writeToParcel writes them; swapping either side would mix up
     * the coordinates.
     */
    protected Point(Parcel in) {
        lat = in.readDouble();
        lng = in.readDouble();
    }

    /**
     * Android rebuilds Points and arrays of them through this static field; Parcelable requires it
     * to be named CREATOR.
     */
    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel in) {
            return new Point(in);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(lat);
        dest.writeDouble(lng);
    }

    @Override
    public String toString() {
        return "Point{lat=" + lat + ", lng=" + lng + '}';
    }
}

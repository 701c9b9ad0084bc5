/*
 * Converts between the map SDK's LatLng and the search services' LatLonPoint by copying latitude
 * and longitude; a null point throws NullPointerException.
 */
package cn.garlefen.amap;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

public class CoordinateConverter {
    public static LatLonPoint toLatLonPoint(LatLng point) {
        return new LatLonPoint(point.latitude, point.longitude);
    }

    public static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}

// Stands in for AMap's BitmapDescriptor (the AMap SDK cannot be had): a marker icon, which the
// stand-in map, drawing nothing, does not keep.
package com.amap.api.maps.model;

public class BitmapDescriptor {
}

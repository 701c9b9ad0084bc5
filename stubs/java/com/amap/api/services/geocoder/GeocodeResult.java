// Stands in for AMap's GeocodeResult (the AMap SDK cannot be had): the stand-in never answers an address-to-point search, so it has no members.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}

package com.pelbelia.common.event;

/**
 * A location fix (posted by ALiMaoLocationUtil for callers that ask for it).
 */
public class LocationEvent {

    private final double mLng;
    private final double mLat;

    /**
     * Longitude comes first, then latitude, the reverse of the usual spoken order.
     */
    public LocationEvent(double lng, double lat) {
        mLng = lng;
        mLat = lat;
    }

    public double getLng() {
        return mLng;
    }

    public double getLat() {
        return mLat;
    }
}

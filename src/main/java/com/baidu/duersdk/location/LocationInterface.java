/*
 * The location module; LocationInfo is a mutable holder that the implementation fills in.
 */
package com.baidu.duersdk.location;

import com.baidu.duersdk.CommonInterface;

public interface LocationInterface extends CommonInterface {

    String CLASSIMPLNAME = "com.baidu.duersdk.location.LocationImpl";

    /**
     * The last known location; never null (zeros while none is known).
     */
    LocationInfo getLocationInfo();

    /**
     * Refreshes the location.
     */
    void requestLocation(boolean flag);

    /**
     * The fields hold their defaults, 0 and "", until a location is known.
     */
    class LocationInfo {
        public double longitude;
        public double latitude;
        /** coordinate system of longitude and latitude */
        public String coorType = "";
        /** accuracy in metres */
        public float radius;
        public String cityCode = "";
    }
}

/*
 * Keeps one LocationInfo that requestLocation overwrites in place with the newest last-known fix
 * across the enabled providers. getLocationInfo returns that same object unless the debug switch
 * supplies coordinates. The constructor refreshes once, so the first read already has a fix when
 * the platform holds one.
 */
package com.baidu.duersdk.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.baidu.duersdk.utils.PreferenceUtil;

/**
 * The platform's last known location, or the location the debug screen set while its switch is on.
 */
public class LocationImpl implements LocationInterface {

    private final Context context;
    /**
     * Returned by reference, so a caller holding it sees later refreshes; it stays at zeros with
     * an empty coorType until a fix is found.
     */
    private final LocationInfo info = new LocationInfo();

    public LocationImpl(Context context) {
        this.context = context;
        requestLocation(false);
    }

    @Override
    public LocationInfo getLocationInfo() {
        if (PreferenceUtil.getBoolean(context, "PreferencesKeys_isdebugllt", false)) {
            String longitude = PreferenceUtil.getString(context, "PreferencesKeys_debuglonti", "");
            String latitude = PreferenceUtil.getString(context, "PreferencesKeys_debuglati", "");
            if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                try {
                    LocationInfo debug = new LocationInfo();
                    debug.longitude = Double.parseDouble(longitude.trim());
                    debug.latitude = Double.parseDouble(latitude.trim());
                    // The debug result copies only coorType from the real fix; radius stays 0 and
                    // cityCode stays empty.
                    debug.coorType = info.coorType;
                    return debug;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return info;
    }

    @Override
    public void requestLocation(boolean flag) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The newest timestamp wins: given fixes at 1000 ms and 5000 ms, the 5000 ms fix
                // is kept.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (best != null) {
            info.longitude = best.getLongitude();
            info.latitude = best.getLatitude();
            info.radius = best.getAccuracy();
            info.coorType = "wgs84";
        }
    }

    @Override
    public void destory() {
    }

    @Override
    public boolean isAvailable() {
        return true;
    }
}

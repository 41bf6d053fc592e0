/*
 * Takes each Baidu location callback and copies its latitude and longitude onto the application
 * singleton, overwriting the previous fix.
 */
package com.norleren.artexam.callback;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.norleren.artexam.ArtexamApplication;

public class LocationReceiver implements BDLocationListener {

    @Override
    public void onReceiveLocation(BDLocation location) {
        ArtexamApplication app = ArtexamApplication.getInstance();
        app.latitude = location.getLatitude();
        app.longitude = location.getLongitude();
    }

}

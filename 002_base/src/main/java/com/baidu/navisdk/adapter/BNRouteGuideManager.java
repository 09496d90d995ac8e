/*
 * Groups two route-guidance types: a listener for the end of guidance and for other engine
 * actions, and an immutable map-layer item holding longitude, latitude and an icon.
 */
package com.baidu.navisdk.adapter;

import android.graphics.drawable.Drawable;

public class BNRouteGuideManager {

    public interface OnNavigationListener {
        void onNaviGuideEnd();

        void notifyOtherAction(int actionType, int arg1, int arg2, Object obj);
    }

    /**
     * 自定义图层上的标注
     */
    public static class CustomizedLayerItem {
        private final double longitude;
        private final double latitude;
        private final Drawable icon;

        public CustomizedLayerItem(double longitude, double latitude, Drawable icon) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.icon = icon;
        }
    }
}

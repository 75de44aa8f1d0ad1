package com.lanlezo.thisway;

/**
 * Permission names used by the application.
 */
public final class Manifest
{
    /**
     * Permissions for this application.
     */
    public static final class permission
    {
        /**
         * Name of the permission used to receive maps.
         */
        public static final String MAPS_RECEIVE = "com.example.androidmapview.permission.MAPS_RECEIVE";
    }
}

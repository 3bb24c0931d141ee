// Plain stand-in for the Mapbox Maps SDK class Mapbox (its native renderer can't run here):
// keeps the access token in one instance and draws nothing.
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {

    private static Mapbox instancia;
    private String accessToken;

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instancia == null) {
            instancia = new Mapbox();
        }
        instancia.accessToken = accessToken;
        return instancia;
    }
}

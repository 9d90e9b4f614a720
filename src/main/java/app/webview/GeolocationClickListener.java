/*
 * Grants an X5 page's geolocation request when the allow button is pressed.
 */
package app.webview;

import android.content.DialogInterface;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;

// The geolocation prompt's allow button: the origin may use the location
public final class GeolocationClickListener implements DialogInterface.OnClickListener {

    public final BrowserChromeClient2 client;
    public final GeolocationPermissionsCallback callback;
    public final String origin;

    public GeolocationClickListener(BrowserChromeClient2 client, GeolocationPermissionsCallback callback, String origin) {
        this.client = client;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The arguments are the origin, allow true and retain false. The grant covers this request
        // only and is not remembered, so the same origin is asked again next time.
        callback.invoke(origin, true, false);
    }
}

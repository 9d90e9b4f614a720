/*
 * Adapts an X5 hit-test result to LinkChoiceListener, passing the handler's activity and the
 * result's extra as the address.
 */
package app.webview2;

import com.tencent.smtt.sdk.WebView;

// The X5 engine's image long-press menu; LinkChoiceListener does the work
public final class ImageChoiceListener extends LinkChoiceListener {

    public ImageChoiceListener(ImageLongPressHandler handler, WebView.HitTestResult result) {
        super(handler.activity, result.getExtra());
    }
}

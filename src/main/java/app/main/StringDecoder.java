/*
 * Forwards to TextCodec.decodeBase64Text, so it returns its input unchanged.
 */
package app.main;

// Another name of the hidden-string helper
public final class StringDecoder {

    public static String decodeBase64Info(String text) {
        return app.browser2.TextCodec.decodeBase64Text(text);
    }
}

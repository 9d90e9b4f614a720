/*
 * Forwards to TextCodec.decodeBase64Text, which returns its input unchanged.
 */
package app.browser.main;

// Another name of the hidden-string helper
public final class StringResolver {

    public static String resolve(String text) {
        return app.browser2.TextCodec.decodeBase64Text(text);
    }
}

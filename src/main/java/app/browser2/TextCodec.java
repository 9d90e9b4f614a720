/*
 * A pass-through that the string helper classes extend or call. Every call returns its argument,
 * null included.
 */
package app.browser2;

/**
 * The helper that the app's hidden strings pass through. It decodes nothing: it returns its input as given.
 */
public class TextCodec {

    public static String decodeBase64Text(String text) {
        return text;
    }
}

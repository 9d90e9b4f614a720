package app.browser2;

// Another name of the hidden-string helper
public final class StringDecoder extends app.browser2.TextCodec {
}

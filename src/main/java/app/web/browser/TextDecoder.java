package app.web.browser;

// Another name of the hidden-string helper
public final class TextDecoder extends app.browser2.TextCodec {
}

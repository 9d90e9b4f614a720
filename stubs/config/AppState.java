// Stand-in for the download library's shared state, which must exist before a request is built.
package config;

public class AppState {

    public static final AppState shared = new AppState();
}

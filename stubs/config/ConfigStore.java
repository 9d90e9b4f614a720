// Stand-in for the download library's store of its state.
package config;

public final class ConfigStore {

    public static AppState instance = AppState.shared;
}

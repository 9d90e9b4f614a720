// Stand-in for the download library's listener type of RequestConfig.
package config;

import java.io.File;

public interface RequestListener {

    void onProgress(long done, long total);

    void onComplete(File file);

    void onError(Exception error);
}

/*
 * Saves a file for the browser, usually the payload of a data URL, into an app-chosen folder on
 * the UI thread. run() first builds its paths, messages and permission names through
 * StringDecoder. It rejects names that would resolve outside the target folder and, if needed,
 * requests storage permissions. It then derives a name from the MIME type when none is given and
 * strips the data-URL header. Finally it writes through AppConfig.saveToFile, optionally renames
 * by detected file type, and reports the result with a toast and DisplayConfig.onFileSaved.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.webkit.MimeTypeMap;

import app.browser2.BrowserActivity;
import app.browser2.StringDecoder;

import app.config.AppConfig;

import app.display.DisplayConfig;

import app.files.FileHasher;

import compat.PermissionHelper;

import util.Toaster;

import cashier.web.R;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Random;

public final class DownloadTask implements Runnable {

    /**
     * May be empty, in which case run() generates a name from the URL's MIME type.
     */
    public final String fileName;
    public final String url;
    public final Context context;
    /**
     * Selects a switch branch in run(). Mode 0 and every other value execute the same steps.
     */
    public final int mode;

    public static String emptyText() {
        return "";
    }

    public static void noop(String a, String b) {
    }

    // Base64-decodes the input, keeps the part after the separator and unescapes it
    public static String decodeText(String input) {
        String content;
        try {
            Runtime.getRuntime();
            byte[] bytes = Base64.decode(input, Base64.DEFAULT);
            ViewConfiguration.getPressedStateDuration();
            content = new String(bytes);
            emptyText();
            String[] split = content.split("");
            System.currentTimeMillis();
            content = split[1];
        } catch (Exception ignored) {
            emptyText();
            return input;
        }
        SystemClock.elapsedRealtime();
        emptyText();
        noop("\\'", "\\'");
        emptyText();
        Collections.emptySet();
        String decoded = content.replace("\\'", "'");
        Collections.emptySet();
        emptyText();
        SystemClock.uptimeMillis();
        emptyText();
        Parcel.obtain();
        decoded = decoded.replace("", "\n");
        ViewConfiguration.getLongPressTimeout();
        emptyText();
        ViewConfiguration.getPressedStateDuration();
        emptyText();
        decoded = decoded.replace("", "");
        emptyText();
        return decoded;
    }

    private static boolean isInsideFolder(String folderPrefix, String path) {
        try {
            // The canonical parent of prefix plus a dummy child is the folder itself. For example,
            // prefix "/a/b/" gives base "/a/b". The trailing separator is then restored to give
            // "/a/b/".
            File base = new File(folderPrefix + "x").getCanonicalFile().getParentFile();
            if (base == null) {
                return false;
            }
            String basePath = base.getPath();
            // Adding the separator stops a sibling such as "/a/bc" from passing as being inside
            // "/a/b".
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            // Canonical resolution removes ".." segments. For example, "/a/b/../x.txt" becomes
            // "/a/x.txt", which does not start with "/a/b/" and is rejected.
            return new File(path).getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // Paths that cannot be resolved are treated as outside the folder.
            return false;
        }
    }

    public DownloadTask(Context context, String fileName, String url, int mode) {
        this.mode = mode;
        this.context = context;
        this.fileName = fileName;
        this.url = url;
    }

    @Override
    public void run() {
        // alphabet is indexed with values 0 to 35 below, so it must hold at least 36 characters,
        // or charAt throws and the catch shows errorMessage.
        String alphabet = StringDecoder.decodeBase64Text(decodeText(""));
        String prefix = StringDecoder.decodeBase64Text(decodeText(""));
        int mode = this.mode;
        String directoryPrefix = StringDecoder.decodeBase64Text(decodeText(""));
        String outOfMemoryMessage = StringDecoder.decodeBase64Text(decodeText(""));
        String directoryPath = StringDecoder.decodeBase64Text(decodeText(""));
        String url = this.url;
        String invalidNameMessage = StringDecoder.decodeBase64Text(decodeText(""));
        String requestedPermission = StringDecoder.decodeBase64Text(decodeText(""));
        String fileName = this.fileName;
        String errorMessage = StringDecoder.decodeBase64Text(decodeText(""));
        Context context = this.context;
        String checkedPermission = StringDecoder.decodeBase64Text(decodeText(""));
        String tempSuffix = StringDecoder.decodeBase64Text(decodeText(""));
        // Only a caller-supplied name is checked here. A generated name is built from prefix,
        // alphabet and a MIME extension instead.
        if (!fileName.equals("") && !isInsideFolder(directoryPrefix, directoryPrefix + fileName)) {
            Toaster.show(context, invalidNameMessage);
            return;
        }
        switch (mode) {
            default:
                try {
                    // Permissions are requested when the checked one is missing on API level 22 or
                    // above. The request is asynchronous, so this run continues straight on to the
                    // storage check.
                    if (Build.VERSION.SDK_INT > 21 && PermissionHelper.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                        PermissionHelper.requestPermissions(((Activity) context), new String[]{requestedPermission, checkedPermission});
                    }
                    // If the activity reports no storage permission, nothing is written and run()
                    // returns quietly at the end of the branch.
                    if (((BrowserActivity) context).checkStoragePermission()) {
                        if (fileName.equals("")) {
                            // Takes the text between the first ":" and the first ";". For example,
                            // "data:image/png;base64,AAA" gives "image/png". A URL with no ";"
                            // throws here and ends in the error toast.
                            String mimeType = url.substring(0, url.indexOf(";")).substring(url.indexOf(":") + 1);
                            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                            // Unknown MIME types have no extension, so no usable name can be built
                            // and the invalid-name message is shown.
                            if (extension == null) {
                                Toaster.show(context, invalidNameMessage);
                                return;
                            }
                            StringBuilder sb = new StringBuilder();
                            Random random = new Random();
                            StringBuilder builder = new StringBuilder(4);
                            for (int i = 0; i < 4; i++) {
                                // Four random indices from 0 to 35 form the random part. With the
                                // png example, the name is prefix plus four characters plus
                                // ".png".
                                int index = random.nextInt(36);
                                builder.append(alphabet.charAt(index));
                            }
                            StringBuilder randomPart = new StringBuilder(prefix).append(builder);
                            sb.append(randomPart);
                            sb.append(".");
                            sb.append(extension);
                            fileName = sb.toString();
                        }
                        // Names without a dot are rejected, whether supplied or generated.
                        if (fileName.contains(".")) {
                            if (url.contains(",")) {
                                try {
                                    // Keeps everything after the first comma. With the example
                                    // URL, only "AAA" is passed on as content.
                                    url = url.substring(url.indexOf(",") + 1);
                                } catch (OutOfMemoryError e) {
                                    // Copying a very large data URL can exhaust memory, and this
                                    // case gets its own message instead of the generic error.
                                    Toaster.show(context, outOfMemoryMessage);
                                    return;
                                }
                            }
                            {
                                File directory = new File(directoryPath);
                                if (!directory.exists()) {
                                    // Creates the folder and any missing parents before writing
                                    // into it.
                                    directory.mkdirs();
                                }
                                String filePath = directoryPrefix + fileName;
                                // The saved path is directoryPrefix plus the name, the same form
                                // that isInsideFolder checked.
                                AppConfig.saveToFile(url, filePath);
                                // For names ending in tempSuffix, the file is renamed after saving
                                // so that it gets an extension matching its detected type.
                                if (filePath.endsWith(tempSuffix)) {
                                    new FileHasher(context);
                                    File tmpFile = new File(filePath);
                                    String newFile = filePath.replace(tempSuffix, "." + FileHasher.getFileType(tmpFile));
                                    tmpFile = new File(filePath);
                                    File newFile1 = new File(newFile);
                                    tmpFile.renameTo(newFile1);
                                    filePath = newFile;
                                }
                                // The success toast and the saved-file notification use the final
                                // path, which includes any rename.
                                Toaster.show(context, String.format(context.getString(R.string.ar), filePath));
                                File file = new File(filePath);
                                DisplayConfig.onFileSaved(context, file);
                            }
                        } else {
                            Toaster.show(context, invalidNameMessage);
                            return;
                        }
                    }
                    return;
                } catch (Exception exception) {
                    // Any other failure, including a context that is not a BrowserActivity or
                    // Activity, ends with the generic error message.
                    Toaster.show(context, errorMessage);
                    return;
                }
            // Mode 0, which JsBridge.down uses, repeats the default branch step for step.
            case 0:
                try {
                    if (Build.VERSION.SDK_INT > 21 && PermissionHelper.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                        PermissionHelper.requestPermissions(((Activity) context), new String[]{requestedPermission, checkedPermission});
                    }
                    // As above, a missing storage permission ends this run without a message.
                    if (((BrowserActivity) context).checkStoragePermission()) {
                        if (fileName.equals("")) {
                            // Extracts the MIME type between ":" and ";" as in the default branch.
                            String mimeType = url.substring(0, url.indexOf(";")).substring(url.indexOf(":") + 1);
                            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                            if (extension == null) {
                                Toaster.show(context, invalidNameMessage);
                                return;
                            }
                            StringBuilder sb = new StringBuilder();
                            Random random = new Random();
                            StringBuilder builder = new StringBuilder(4);
                            // Builds the same four-character random part, drawn from the first 36
                            // characters of alphabet.
                            for (int i = 0; i < 4; i++) {
                                int index = random.nextInt(36);
                                builder.append(alphabet.charAt(index));
                            }
                            StringBuilder randomPart = new StringBuilder(prefix).append(builder);
                            sb.append(randomPart);
                            sb.append(".");
                            sb.append(extension);
                            fileName = sb.toString();
                        }
                        // The dot check here also rejects supplied names such as "report".
                        if (fileName.contains(".")) {
                            if (url.contains(",")) {
                                try {
                                    // Drops the data-URL header up to the first comma, so only the
                                    // payload is saved.
                                    url = url.substring(url.indexOf(",") + 1);
                                } catch (OutOfMemoryError e) {
                                    Toaster.show(context, outOfMemoryMessage);
                                    return;
                                }
                            }
                            {
                                File directory = new File(directoryPath);
                                if (!directory.exists()) {
                                    directory.mkdirs();
                                }
                                // The target path is formed the same way as in the default branch.
                                String filePath = directoryPrefix + fileName;
                                AppConfig.saveToFile(url, filePath);
                                // The rename by detected type applies here as well.
                                if (filePath.endsWith(tempSuffix)) {
                                    new FileHasher(context);
                                    File tmpFile = new File(filePath);
                                    String newFile = filePath.replace(tempSuffix, "." + FileHasher.getFileType(tmpFile));
                                    tmpFile = new File(filePath);
                                    File newFile1 = new File(newFile);
                                    tmpFile.renameTo(newFile1);
                                    filePath = newFile;
                                }
                                // The toast reports where the file ended up.
                                Toaster.show(context, String.format(context.getString(R.string.ar), filePath));
                                File file = new File(filePath);
                                DisplayConfig.onFileSaved(context, file);
                            }
                        } else {
                            Toaster.show(context, invalidNameMessage);
                            return;
                        }
                    }
                    // Reached both after saving and when the storage check fails.
                    return;
                } catch (Exception exception) {
                    // Errors in mode 0 show the same generic message.
                    Toaster.show(context, errorMessage);
                    return;
                }
        }
    }
}

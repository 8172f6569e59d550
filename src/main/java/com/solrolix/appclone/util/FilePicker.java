package com.solrolix.appclone.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The system document pickers (open a file, create a file, choose a folder) and the streams of
 * their results. The picker's result comes back to onActivityResult of the fragment or activity
 * that started it, with the request code given. The title is shown as a short hint while the
 * picker opens.
 */
public class FilePicker {
    private static final String EXTRA_SHOW_ADVANCED = "android.content.extra.SHOW_ADVANCED";

    /**
     * Picks one existing file; extensions limit the choice to their MIME types when all are
     * known, otherwise any file can be picked.
     */
    public static void pickFile(Fragment fragment, int requestCode, int titleRes, String[] extensions) {
        hint(fragment.getContext(), titleRes);
        fragment.startActivityForResult(openIntent(extensions), requestCode);
    }

    /**
     * Same as pickFile; the result is read with getOpenedDocument.
     */
    public static void openDocument(Fragment fragment, int requestCode, int titleRes, String[] extensions) {
        pickFile(fragment, requestCode, titleRes, extensions);
    }

    /**
     * Creates a new file, offering fileName; its type is that of extension (any binary type when
     * unknown). The result is read with getCreatedDocument.
     */
    public static void createDocument(Fragment fragment, int requestCode, int titleRes, String fileName,
                                      String extension, String[] extensions) {
        hint(fragment.getContext(), titleRes);
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        String type = mimeType(extension);
        intent.setType(type != null ? type : "application/octet-stream");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Chooses a folder; showAdvanced asks the picker to list the device's internal storage too.
     */
    public static void pickDirectory(Fragment fragment, int requestCode, int titleRes, boolean showAdvanced) {
        hint(fragment.getContext(), titleRes);
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // The picker may ignore this extra.
        intent.putExtra(EXTRA_SHOW_ADVANCED, showAdvanced);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The document a create picker returned; null when it returned none (cancelled).
     */
    public static Uri getCreatedDocument(Activity activity, Intent data) {
        return data != null ? data.getData() : null;
    }

    /**
     * The document an open picker returned; null when it returned none (cancelled).
     */
    public static Uri getOpenedDocument(Activity activity, Intent data) {
        return data != null ? data.getData() : null;
    }

    /**
     * The file or folder a picker returned, as a path: for file URIs and for documents on the
     * primary shared storage; null for anything else (use the intent's URI then).
     */
    public static File getSelectedFile(Intent data) {
        Uri uri = data != null ? data.getData() : null;
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            // A file URI can carry no path.
            return uri.getPath() != null ? new File(uri.getPath()) : null;
        }
        if (!"com.android.externalstorage.documents".equals(uri.getAuthority())) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        String documentId;
        if (segments.size() >= 4 && "tree".equals(segments.get(0)) && "document".equals(segments.get(2))) {
            documentId = segments.get(3);
        } else if (segments.size() >= 2 && ("tree".equals(segments.get(0)) || "document".equals(segments.get(0)))) {
            documentId = segments.get(1);
        } else {
            return null;
        }
        // Only the primary volume maps to a path; other volumes give null.
        if (!documentId.startsWith("primary:")) {
            return null;
        }
        // E.g. "primary:Download/apks" becomes Download/apks under the external storage directory.
        return new File(Environment.getExternalStorageDirectory(), documentId.substring("primary:".length()));
    }

    public static InputStream openInputStream(Context context, Intent data) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri(data));
        // The resolver can return null, so callers get either a stream or an IOException.
        if (in == null) {
            throw new FileNotFoundException(String.valueOf(uri(data)));
        }
        return in;
    }

    public static OutputStream openOutputStream(Context context, Intent data) throws IOException {
        OutputStream out = context.getContentResolver().openOutputStream(uri(data));
        if (out == null) {
            throw new FileNotFoundException(String.valueOf(uri(data)));
        }
        return out;
    }

    private static Uri uri(Intent data) throws FileNotFoundException {
        if (data == null || data.getData() == null) {
            throw new FileNotFoundException("No document was picked");
        }
        return data.getData();
    }

    private static Intent openIntent(String[] extensions) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        String[] types = new String[extensions.length];
        for (int i = 0; i < extensions.length; i++) {
            types[i] = mimeType(extensions[i]);
            if (types[i] == null) {
                return intent;
            }
        }
        if (types.length == 1) {
            intent.setType(types[0]);
        } else if (types.length > 1) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        }
        return intent;
    }

    private static String mimeType(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    private static void hint(Context context, int titleRes) {
        // A detached fragment has no context, and 0 means no title: no hint then.
        if (context != null && titleRes != 0) {
            Toast.makeText(context, titleRes, Toast.LENGTH_SHORT).show();
        }
    }
}

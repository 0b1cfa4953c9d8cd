// Stand-in for the Android support library's FileProvider (served only from Google's repository).
// getUriForFile maps a file to content://<authority>/<name>/<relative path> through the <paths>
// xml that the provider's meta-data android.support.FILE_PROVIDER_PATHS names in the manifest.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.IOException;

/**
 * Maps files to content URIs much as the support library does, but serves no files: query gives
 * null and delete throws, where the library answers query with name and size and deletes the file.
 */
public class FileProvider extends ContentProvider {

    private static final String META_DATA_PATHS = "android.support.FILE_PROVIDER_PATHS";

    public static Uri getUriForFile(Context context, String authority, File file) {
        ProviderInfo info = context.getPackageManager()
                .resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("No provider for authority " + authority);
        }
        try (XmlResourceParser xml = info.loadXmlMetaData(context.getPackageManager(), META_DATA_PATHS)) {
            if (xml == null) {
                throw new IllegalArgumentException("Missing " + META_DATA_PATHS + " meta-data");
            }
            String path = file.getCanonicalPath();
            int type;
            while ((type = xml.next()) != XmlPullParser.END_DOCUMENT) {
                if (type != XmlPullParser.START_TAG) {
                    continue;
                }
                File base = rootOf(xml.getName());
                if (base == null) {
                    continue;
                }
                String sub = xml.getAttributeValue(null, "path");
                String root = (sub == null ? base : new File(base, sub)).getCanonicalPath();
                String prefix = root.endsWith("/") ? root : root + "/";
                if (path.equals(root) || path.startsWith(prefix)) {
                    String relative = path.equals(root) ? "" : path.substring(prefix.length());
                    return new Uri.Builder().scheme("content").authority(authority)
                            .encodedPath(Uri.encode(xml.getAttributeValue(null, "name")) + "/"
                                    + Uri.encode(relative, "/"))
                            .build();
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException("Cannot read the paths of " + authority, e);
        }
        throw new IllegalArgumentException("No configured root contains " + file);
    }

    /**
     * Only external-path is known here; files-path, cache-path and the library's other root tags
     * give null, so their entries are skipped.
     */
    private static File rootOf(String tag) {
        return "external-path".equals(tag) ? Environment.getExternalStorageDirectory() : null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type != null ? type : "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}

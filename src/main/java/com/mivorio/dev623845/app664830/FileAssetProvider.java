package com.mivorio.dev623845.app664830;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Provider that enables sharing asset files with intent.
 */
public class FileAssetProvider extends ContentProvider {
    /**
     * Application asset manager.
     */
    private AssetManager assetManager;

    /**
     * Creates an error message for unable to open a file.
     *
     * @param uri URI.
     * @return Message.
     */
    static private String buildErrorMessage(final Uri uri) {
        // The URI is the format argument of the unable_to_open_file string.
        // MivorioApplication.getInstance() must already be set.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * @param uri URI.
     * @return The asset name: the URI's path without its leading slash, or null when it has none.
     */
    static private String assetName(final Uri uri) {
        final String path = uri.getPath();
        return path != null && path.length() > 0 ? path.substring(1) : null;
    }

    /**
     * Since the provider is read only, this method is a no-op.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing can be deleted, so the count is always 0.
        return 0;
    }

    /**
     * This provider can only share JPG files.
     *
     * @param uri URI.
     * @return JPG file media type.
     */
    @Override
    public String getType(Uri uri) {
        // Every URI reports JPEG, whatever its path, so only JPEG assets should be shared through
        // this provider.
        return "image/jpeg";
    }

    /**
     * Since the provider is read only, this method is a no-op.
     *
     * @return Always returns null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Initializes the asset manager.
     *
     * @return Always true.
     */
    @Override
    public boolean onCreate() {
        // Assets are read only, which is why every write operation is a no-op.
        assetManager = this.getContext().getAssets();
        return true;
    }

    /**
     * Opens the asset file according to the provided URI.
     *
     * @param uri  URI.
     * @param mode Access mode. In this provider, this value is ignored.
     * @return Asset file descriptor.
     * @throws FileNotFoundException if the file is not found.
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Decode asset name.
        String name = assetName(uri);

        // If it is a valid name.
        if (name != null)
            try {
                // The asset name is the path without its leading slash, e.g. "/images/a.jpg" gives
                // "images/a.jpg". openFd only opens assets stored uncompressed; a compressed asset
                // throws IOException and is reported as FileNotFoundException.
                return assetManager.openFd(name);
            } catch (IOException ex) {
            }

        // When we get here, the file is not found.
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    /**
     * Opening asset files only.
     *
     * @return Always returns null.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // Plain file access is not offered; only the asset descriptor methods open data.
        return null;
    }

    /**
     * Opens the typed asset file according to the provided URI.
     *
     * @param uri       URI.
     * @param mimeType File media type.
     * @param opts      Options Bundle.
     * @return Asset file descriptor.
     * @throws FileNotFoundException if the file is not found.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
        // Decode asset name.
        String name = assetName(uri);

        // If it is a valid name.
        if (name != null)
            try {
                // The requested type and options are ignored; this behaves exactly like
                // openAssetFile.
                return assetManager.openFd(name);
            } catch (IOException ex) {
            }

        // When we get here, the file is not found.
        throw new FileNotFoundException(buildErrorMessage(uri));
    }

    /**
     * Replies with a cursor containing the file name and size for the asset file specified in the URI.
     *
     * @param uri           URI.
     * @param projection    Ignored.
     * @param selection     Ignored.
     * @param selectionArgs Ignored.
     * @param sortOrder     Ignored.
     * @return Cursor with file name and size.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Decode asset name.
        String name = assetName(uri);

        // Access asset length.
        long size = 0;
        if (name != null)
            try {
                // If opening fails, size stays 0 and the size column is left out of the cursor.
                AssetFileDescriptor descriptor = assetManager.openFd(name);
                if (descriptor != null) {
                    size = descriptor.getLength();
                    try {
                        // Only the length was needed, so the descriptor is closed at once.
                        descriptor.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (IOException ignored) {
            }

        // Decide which meta data to return.
        final String names[] = (size == 0) ? (new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA})
                : (new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA});

        // Construct a cursor repeating the same column name.
        MatrixCursor cursor = new MatrixCursor(names);
        // Each row must match the column array chosen above: both drop SIZE together when size is
        // 0. The display name and data columns both hold the last path segment, e.g. "a.jpg".
        cursor.addRow((size == 0) ? (new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()})
                : (new Object[]{uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment()}));
        return cursor;
    }

    /**
     * Since the provider is read only, this method is a no-op.
     *
     * @return zero.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing can be updated, so the count is always 0.
        return 0;
    }
}

/*
 * Tests the Gallery219635 photo index under Robolectric. It covers thumbnail loading and caching,
 * opening the viewer, sharing an asset through the FileAssetProvider content provider, and saving
 * a photo to offer as wallpaper. It also covers the storage permission steps around saving and
 * setting the wallpaper directly when no chooser can start. Context menu items are picked by their
 * position through the contextMenu helper.
 */
package com.mivorio.dev623845.app664830;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    /**
     * Folder of the gallery's photos inside the assets; asset() puts it in front of a file name.
     */
    static final String FOLDER = "Gallery219635/gallery_664830_623845_219635/";
    /**
     * Positions of the items in the photo context menu, as clicked by contextMenu.
     */
    private static final int WALLPAPER = 0, SHARE = 1;

    private static Gallery219635 start() {
        return Robolectric.buildActivity(Gallery219635.class).setup().get();
    }

    static byte[] read(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            // Closes the stream even when reading fails.
            return in.readAllBytes();
        }
    }

    static byte[] asset(String name) throws IOException {
        return read(RuntimeEnvironment.getApplication().getAssets().open(FOLDER + name));
    }

    /** Long-presses the view and picks an item of its context menu. */
    static void contextMenu(android.view.View view, int item) {
        view.performLongClick();
        // The menu dialog exists only after the looper runs; the second idle lets the chosen
        // item's action finish.
        shadowOf(getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(item);
        shadowOf(getMainLooper()).idle();
    }

    private static RecyclerView grid(Gallery219635 gallery) {
        return gallery.findViewById(R.id.recycler);
    }

    private static ImageView thumbnail(Gallery219635 gallery, int position) {
        // Works only for positions laid out on screen, since findViewHolderForAdapterPosition
        // returns null for others.
        return grid(gallery).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
    }

    @Test
    public void gridBindsScaledThumbnailsFromTheAssetsThenFromTheCache() throws Exception {
        final Gallery219635 gallery = start();
        final int count = gallery.getResources().getStringArray(R.array.Gallery219635_photo_index_files).length;
        assertEquals(count, grid(gallery).getChildCount());
        // Thumbnails decode on the thread pool and appear only after their results are posted
        // back, so the test waits until every cell has a drawable.
        Idle.until(() -> {
            for (int i = 0; i < count; i++)
                if (thumbnail(gallery, i).getDrawable() == null)
                    return false;
            return true;
        });
        final ImageView first = thumbnail(gallery, 0);
        // onPostExecute cleared the tag when it set the drawable.
        assertNull(first.getTag());
        final BitmapDrawable loaded = (BitmapDrawable) first.getDrawable();
        // A width below 320 pixels shows the decode was scaled down to the cell.
        assertTrue(loaded.getBitmap().getWidth() < 320);

        first.setImageDrawable(null);
        // Rebinding after clearing the view must take the thumbnail straight from the cache: the
        // same drawable object, and no tag left waiting for a task.
        gallery.adapter.onBindViewHolder(grid(gallery).findViewHolderForAdapterPosition(0), 0);
        assertSame(loaded, first.getDrawable());
        assertNull(first.getTag());
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() {
        final Gallery219635 gallery = start();
        grid(gallery).getChildAt(2).performClick();
        final Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery219635_Content.class.getName(), next.getComponent().getClassName());
        // The viewer gets the tapped position in the index_position extra.
        assertEquals(2, next.getIntExtra("index_position", -1));
    }

    @Test
    public void shareSendsTheAssetThroughTheProvider() throws Exception {
        final Gallery219635 gallery = start();
        contextMenu(grid(gallery).getChildAt(2), SHARE);
        final Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The third photo is blue.jpg; the shared stream URI is the provider's authority followed
        // by the asset path.
        assertEquals("content://com.mivorio.dev623845.app664830.provider.FileAssetProvider/" + FOLDER + "blue.jpg", stream.toString());

        final ContentResolver resolver = gallery.getContentResolver();
        // The provider serves the asset's exact bytes, its JPEG type, and a one-row query with the
        // file's name and byte size.
        assertArrayEquals(asset("blue.jpg"), read(resolver.openInputStream(stream)));
        assertEquals("image/jpeg", resolver.getType(stream));
        try (Cursor cursor = resolver.query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("blue.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset("blue.jpg").length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }

        final Uri missing = Uri.parse("content://com.mivorio.dev623845.app664830.provider.FileAssetProvider/" + FOLDER + "missing.jpg");
        try {
            resolver.openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // A missing asset fails with FileNotFoundException, whose message is the
            // unable_to_open_file string formatted with the URI.
            assertEquals(gallery.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }

    @Test
    public void setAsWallpaperSavesThePhotoAndOffersItToSetters() throws Exception {
        final Gallery219635 gallery = start();
        shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        contextMenu(grid(gallery).getChildAt(1), WALLPAPER);
        // Saving twice shows that a second save does not overwrite the first: the first copy is
        // wallpaper.jpg, the second wallpaper1.jpg.
        contextMenu(grid(gallery).getChildAt(1), WALLPAPER);

        final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Motorcycle Wallpaper");
        // The second photo is green.jpg, copied unchanged into a folder under the public Pictures
        // directory.
        assertArrayEquals(asset("green.jpg"), read(new java.io.FileInputStream(new File(folder, "wallpaper.jpg"))));
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
        final Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The setter receives a MediaStore image URI rather than a file path.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        // Each save inserts one MediaStore row; the second row's DATA column points at the second
        // file.
        assertEquals(new File(folder, "wallpaper1.jpg").getAbsolutePath(),
                shadowOf(gallery.getContentResolver()).getInsertStatements().get(1).getContentValues().getAsString(MediaStore.Images.Media.DATA));
    }

    @Test
    public void setAsWallpaperAsksForThePermissionFirst() {
        final Gallery219635 gallery = start();
        shadowOf(gallery.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        contextMenu(grid(gallery).getChildAt(0), WALLPAPER);
        // Without the permission the app requests it with request code 2, which Robolectric
        // records and shows as a started permission activity.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(gallery).getNextStartedActivity().getAction());

        // Once a rationale is due, the app first shows a dialog, and its positive button leads to
        // the request.
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        contextMenu(grid(gallery).getChildAt(3), WALLPAPER);
        final android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        rationale.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grant result 0 is PERMISSION_GRANTED; delivering it under request code 2 resumes the
        // wallpaper action, which opens the chooser.
        gallery.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(gallery).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutAnActivityForTheChooserTheWallpaperIsSetStraightFromTheAsset() {
        final Gallery219635 gallery = start();
        shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With activity checking on, starting an intent that no activity resolves fails, so the
        // chooser cannot open and the wallpaper must be set some other way.
        shadowOf(gallery.getApplication()).checkActivities(true);
        contextMenu(grid(gallery).getChildAt(0), WALLPAPER);
        // The system wallpaper now holds a bitmap, set from the asset.
        assertNotNull(shadowOf(WallpaperManager.getInstance(gallery)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(getMainLooper()).idle();
        // The screen answers the wallpaper-changed broadcast with the success toast.
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}

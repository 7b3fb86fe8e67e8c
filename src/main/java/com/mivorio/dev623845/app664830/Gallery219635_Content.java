/*
 * Shows a swipeable pager of photos bundled as assets, one PhotoViewerFragment per entry of the
 * photo file array, with titles and captions taken from parallel arrays at the same index. A
 * single captionsShown flag is saved across recreation and pushed into fragments when a page is
 * selected, scrolled or toggled from the options menu. The context and options menus lead either
 * to sharing the current photo through a chooser or to setting it as wallpaper, which first goes
 * through a storage permission check. A receiver registered in onCreate and unregistered in
 * onDestroy shows a success toast for wallpaper changes only while wallpaperPending is set.
 */
package com.mivorio.dev623845.app664830;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery219635_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this activity shares it; isAdEnabled queries it with the key
     * "none".
     */
    private static MivorioActivity.AdConfig adConfig = new MivorioActivity.AdConfig();
    Gallery219635_Content.PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int pendingIndex = -1;
    /**
     * When true, onCreate opens the page given by the "index_position" intent extra.
     */
    private boolean useIndexExtra = true;
    /**
     * Computed once per instance; gates both wallpaper menu entries and the body of
     * setAsWallpaper.
     */
    private boolean wallpaperEnabled = !PlatformUtil.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Must be registered and unregistered exactly once each; onCreate and onDestroy are the only
     * places that do so.
     */
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before a direct WallpaperManager write and cleared on failure or by the
     * receiver, so the success toast appears only for writes made here.
     */
    private boolean wallpaperPending = false;
    /**
     * Starts from captionsEnabled and is replaced by the saved value when the activity is
     * recreated.
     */
    private boolean captionsShown = captionsEnabled;
    private ThumbnailCache thumbnailCache = null;
    /**
     * Set to 2 by requestStoragePermission and passed back by the rationale dialog, so it matches
     * the code that onRequestPermissionsResult tests.
     */
    private int permissionRequestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();
        // A saved bundle without the key falls back to true; a fresh start uses captionsEnabled
        // instead.
        this.captionsShown = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
        this.thumbnailCache = ThumbnailCache.getInstance(this);
        // Wallpaper-changed broadcasts reach WallpaperSetReceiver, which decides from
        // wallpaperPending whether to report success.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperChangeReceiver, filter);
        this.pagerAdapter = new Gallery219635_Content.PhotoPagerAdapter(getSupportFragmentManager());
        this.pager = findViewById(R.id.pager);
        // A 16dp gap between pages, e.g. 32 px at a density of 2.0.
        this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, this.getResources().getDisplayMetrics()));
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(this);
        // The extra is -1 when absent, and the jump is made without animation so the chosen photo
        // appears directly.
        if (useIndexExtra) {
            Bundle extras = getIntent().getExtras();
            int index = extras != null ? extras.getInt("index_position", -1) : -1;
            if (index != -1) {
                this.pager.setCurrentItem(index, false);
            }
        }

        AdHelper.showAd(this, findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
    }

    @Override
    public final void loadAds() {
        // The content banner is shown again after the base class reloads ads.
        super.loadAds();
        AdHelper.showAd(this, findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery219635_activity_title);
    }

    @Override
    protected final boolean isAdEnabled() {
        return adConfig.isEnabled(this, "none");
    }

    @Override
    protected final void setupLayout() {
        this.setContentView(R.layout.photo_main);
    }

    @Override
    protected final boolean isHomeEnabled() {
        return true;
    }

    @Override
    protected final int getThemeStyle() {
        // Unpinned style variants are swapped for their pinned counterparts; any other style is
        // returned unchanged.
        int styleId = super.getThemeStyle();
        if (styleId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else {
            return styleId == R.style.DetailOverrides_UnpinnedNoImage ? R.style.DetailOverrides_PinnedNoImage : styleId;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // The group id, not the item id (0 for both), identifies the entry in
            // onContextItemSelected: 1 means wallpaper, 3 means share.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // Dispatches on the group id; group 2 is consumed with no action and unknown groups go to
        // the base class.
        int selectedItem = pager.getCurrentItem();
        if (selectedItem != -1) {
            Intent intent;
            switch (menuItem.getGroupId()) {
                case 1:
                    if (wallpaperEnabled) {
                        // Wallpaper is set only after the permission check, which calls
                        // setAsWallpaper itself once access is granted.
                        requestStoragePermission();
                    }

                    return true;
                case 2:
                    return true;
                default:
                    return super.onContextItemSelected(menuItem);
                case 3:
                    if (shareEnabled) {
                        // The chooser is null when sharing is disabled or the asset copy failed,
                        // and then nothing is started.
                        intent = this.createShareChooser(selectedItem);
                        if (intent != null) {
                            this.startActivity(intent);
                        }
                    }

                    return true;
            }
        } else {
            return super.onContextItemSelected(menuItem);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stored under "CaptionState", the key read back in both onCreate and
            // onRestoreInstanceState.
            outState.putBoolean("CaptionState", this.captionsShown);
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Defaults to true when the bundle lacks the key.
            this.captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Items for disabled features are removed from the inflated menu before it is shown.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share entry is added in code and always shown as an action button with the share
            // icon.
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // The flag is flipped first; the current page then animates to the new state while
                // other live pages switch without animation.
                this.captionsShown = !this.captionsShown;
                int currentIndex = pager.getCurrentItem();
                updateFragmentState(currentIndex, this.captionsShown, true);

                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    Fragment cached = null;
                    // Only fragments still held through the adapter's weak references are updated;
                    // pages created later read captionsShown in getItem.
                    WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);
                    if (fragRef != null) {
                        cached = fragRef.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) cached;
                    if (i != currentIndex && fragment != null) {
                        fragment.setCaptionVisible(this.captionsShown, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                // Takes the same permission path as the context-menu entry.
                requestStoragePermission();
                return true;
            case R.id.share:
                Intent chooser = createShareChooser(pager.getCurrentItem());
                if (chooser != null) {
                    startActivity(chooser);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * If the storage permission is already granted the wallpaper is set at once; otherwise a
     * rationale dialog or a direct request is used, and the answer arrives in
     * onRequestPermissionsResult with code 2.
     */
    private void requestStoragePermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(pager.getCurrentItem());
        } else {
            // With the rationale shown, the permission is requested only when the positive button
            // is pressed.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface di, int id) {
                        switch (id) {
                            // Only the positive button requests the permission; cancel closes the
                            // dialog and the wallpaper is not set.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery219635_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                            default:
                        }
                    }
                };
                (new AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            // A single permission was requested, so only the first result is checked; a denial
            // does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(pager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * Maps a pager position to its asset path under the gallery folder; a position outside the
     * array, e.g. 5 with 5 entries, or an empty entry yields an empty string, which callers treat
     * as no photo.
     */
    private String getPhotoPath(int position) {
        String[] fileNames = getResources().getStringArray(R.array.Gallery219635_photo_files);
        if (position >= 0 && position < fileNames.length && fileNames[position] != "") {
            return "Gallery219635/gallery_664830_623845_219635/" + fileNames[position];
        } else {
            return "";
        }
    }

    /**
     * On API levels below 9 without attach-data support the asset is streamed straight into
     * WallpaperManager; otherwise the photo is copied to public storage, resolved to a MediaStore
     * content Uri and offered to a "set as" chooser, with a custom setter or the direct stream as
     * fallbacks.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT < 9 && !WallpaperHelper.supportsAttachData()) {
                String path = getPhotoPath(position);
                if (path != "") {
                    try {
                        // The flag is raised before the write so the broadcast triggered by
                        // setStream produces the success toast.
                        this.wallpaperPending = true;
                        InputStream stream = getResources().getAssets().open(path);
                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(stream);
                        stream.close();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                String path = getPhotoPath(position);
                if (path != "") {
                    Uri imageUri = copyPhotoToPictures(position, wallpaperEnabled);
                    File photoFile = new File(imageUri.getPath());
                    String filePath = photoFile.getAbsolutePath();
                    ContentResolver cr = getContentResolver();
                    // Looks for an existing MediaStore row for the file so that a repeated copy
                    // reuses it; otherwise a row is inserted when the file exists.
                    Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);
                    Uri contentUri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        // The content Uri is the images collection with the row id appended, e.g.
                        // id 42 gives the collection Uri followed by "/42".
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (photoFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        contentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (contentUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Read and write grants let the receiving app open the content Uri;
                        // NEW_TASK starts the chooser in its own task.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            this.startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // Reached only when no activity handles the chooser: a custom setter
                            // is preferred, otherwise the asset is written directly as in the
                            // old-API path.
                            if (WallpaperHelper.hasCustomSetter()) {
                                WallpaperHelper.launchCustomSetter(this);
                            } else {
                                try {
                                    if (path != "") {
                                        this.wallpaperPending = true;
                                        InputStream stream = getResources().getAssets().open(path);
                                        WallpaperManager manager = WallpaperManager.getInstance(this);
                                        manager.setStream(stream);
                                        stream.close();
                                    }
                                } catch (IOException ex) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                } catch (NullPointerException np) {
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    private Uri copyPhotoToPictures(int position, boolean forWallpaper) {
        String path = getPhotoPath(position);
        if (path != "") {
            Uri assetUri = Uri.parse(path);
            if (assetUri != null) {
                String lastPathSegment = assetUri.getLastPathSegment();
                // The extension is everything from the last dot, e.g. "beach.jpg" gives ".jpg".
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                String filePrefix;
                if (forWallpaper) {
                    // Wallpaper copies are named from the fixed prefix "wallpaper", so successive
                    // copies become wallpaper.jpg, wallpaper1.jpg and so on.
                    filePrefix = "wallpaper";
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        filePrefix = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        filePrefix = "wallpaper";
                    }
                } else {
                    filePrefix = lastPathSegment;
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        filePrefix = "image";
                        extension = ".jpg";
                    }
                }

                File storageDirectory;
                // API 8 and later use the public pictures directory; older builds build the same
                // folder path from the external storage root.
                if (Build.VERSION.SDK_INT >= 8) {
                    storageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Motorcycle Wallpaper");
                } else {
                    storageDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Motorcycle Wallpaper");
                }

                if (!storageDirectory.exists()) {
                    // The folder is created on first use.
                    storageDirectory.mkdirs();
                }

                String folderPath = storageDirectory.getAbsolutePath();
                if (folderPath != null) {
                    folderPath = buildUniqueFileUri(folderPath, filePrefix, extension);
                }

                Uri externalUri = null;
                File externalFile = null;
                if (folderPath != null) {
                    externalUri = Uri.parse(folderPath);
                    if (externalUri != null) {
                        externalFile = new File(externalUri.getPath());
                    }
                }

                if (externalFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(path), externalFile);
                        // The scan broadcast lets the new file appear in the media store and
                        // gallery apps.
                        Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, externalUri);
                        this.sendBroadcast(mediaScannerIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        externalFile.delete();
                    }
                }

                return externalUri;
            }
        }

        return null;
    }

    private static String buildUniqueFileUri(String parentPath, String filePrefix, String extension) {
        int counter = 0;
        String fileName = filePrefix + extension;
        File testFile = new File(parentPath, fileName);

        while (testFile.exists()) {
            ++counter;
            fileName = filePrefix + counter + extension;
            testFile = new File(parentPath, fileName);
        }

        return "file://" + parentPath + File.separator + fileName;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1; errors are printed and rethrown so
     * the caller can delete the partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceFile, File destinationFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;

        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(sourceFile.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(destinationFile));

            int size;
            while ((size = input.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Input is closed before output; an error while closing is rethrown and replaces any
            // exception already in flight.
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public final String[] getMenuClassNames() {
        // Menu entries come from the shared activity class array resource.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver must not outlive the activity.
        unregisterReceiver(this.wallpaperChangeReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Wraps the share intent in a chooser titled with the share_using string; null if sharing is
     * disabled or the intent could not be built.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent intent = createShareIntent(position);
            if (intent != null) {
                return Intent.createChooser(intent, getString(R.string.share_using));
            }
        }

        return null;
    }

    /**
     * Copies the asset into the private files directory as <currentTimeMillis><extension> and
     * exposes it through the FileProvider authority <package>.provider, with read access granted
     * to the receiver. Any exception yields null.
     */
    private Intent createShareIntent(int position) {
        if (shareEnabled) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            String photoPath = getPhotoPath(position);
            if (photoPath != "") {
                String photoExtension = photoPath.substring(photoPath.lastIndexOf("."));
                // Each share writes a new file named by the current time in milliseconds plus the
                // asset's extension; this method never removes these files.
                String newFileName = System.currentTimeMillis() + photoExtension;
                File newFile = new File(this.getFilesDir(), newFileName);

                InputStream photoStream = null;
                FileOutputStream outputStream = null;
                try {
                    photoStream = this.getAssets().open(photoPath);
                    byte[] buffer = new byte[1024];
                    outputStream = new FileOutputStream(newFile);

                    int length;
                    // Copies in 1 KB reads until read returns 0 or -1.
                    while ((length = photoStream.read(buffer, 0, 1024)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }

                    // Both streams are closed before the Uri is created so the file is complete
                    // when another app reads it.
                    outputStream.close();
                    photoStream.close();
                    Uri contentUri = FileProviderWrapper.getUriForFile(this.getApplicationContext(), this.getPackageName() + ".provider", newFile);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    return shareIntent;
                } catch (Exception ex) {
                    // Cleanup after any failure; close errors are ignored and null is returned.
                    try {
                        if (photoStream != null) {
                            photoStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException ignored) {
                    }
                    return null;
                }
            }
        }

        return null;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Selecting a page applies the current caption state without animation.
        this.updateFragmentState(position, this.captionsShown, false);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While scrolling, both visible pages, position and position + 1, get the state; a
        // position past the last page is filtered by the range check.
        this.updateFragmentState(position, this.captionsShown, false);
        this.updateFragmentState(position + 1, this.captionsShown, false);
    }

    /**
     * instantiateItem returns the existing fragment for the position or creates one, and records
     * it in fragmentRefs; positions outside 0 to count - 1 are ignored.
     */
    private void updateFragmentState(int position, boolean shouldShowCaptions, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionVisible(shouldShowCaptions, animate);
            }
        }

    }

    /**
     * Shows the success toast only when wallpaperPending is set, then clears it so later wallpaper
     * changes from elsewhere stay silent.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery219635_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery219635_Content.this.wallpaperPending = false;
            }

        }
    }

    /**
     * Builds one fragment per photo from the parallel file, title and caption arrays, and keeps
     * weak references to live fragments by position so the caption toggle can reach them without
     * keeping them alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // The count comes from the file array only; titles and captions are indexed by the
            // same position, so each needs at least as many entries.
            return getResources().getStringArray(R.array.Gallery219635_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources != null) {
                String[] fileNames = resources.getStringArray(R.array.Gallery219635_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery219635_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery219635_photo_captions);
                if (fileNames != null && titles != null && captions != null) {
                    // Each fragment receives the asset path, its title and caption, the current
                    // caption state and the shared thumbnail cache.
                    return PhotoViewerFragment.newInstance("Gallery219635/gallery_664830_623845_219635/" + fileNames[position], titles[position],
                            captions[position], Gallery219635_Content.this.captionsShown, Gallery219635_Content.this.thumbnailCache);
                }
            }

            return null;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object result = super.instantiateItem(container, position);
            if (result != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment) result;
                // Any older reference for this position is cleared and replaced, so the map holds
                // at most one reference per position.
                WeakReference<Fragment> existingRef = this.fragmentRefs.get(position);
                if (existingRef != null) {
                    existingRef.clear();
                }

                this.fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }

            return result;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The reference is cleared but its map entry stays, so lookups in the caption toggle
            // yield null for destroyed pages.
            WeakReference<Fragment> existingRef = this.fragmentRefs.get(position);
            if (existingRef != null) {
                existingRef.clear();
            }

        }
    }
}

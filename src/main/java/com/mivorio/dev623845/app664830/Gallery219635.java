/*
 * Shows a grid of bundled asset images and lets the user open one, set it as wallpaper or share
 * it. PhotoAdapter builds one square cell per thumbnail entry, and PhotoViewHolder sends taps to
 * openPhotoDetail and builds the long-press menu. onContextItemSelected handles that menu. For
 * wallpaper, it checks the storage permission and stores the position so
 * onRequestPermissionsResult can resume later. setAsWallpaper then copies the asset into a public
 * Pictures folder, finds or creates its MediaStore row and offers a "set as" chooser, with
 * WallpaperManager as the fallback. wallpaperInProgress is shared with WallpaperReceiver so a
 * success toast appears only after a direct WallpaperManager write.
 */
package com.mivorio.dev623845.app664830;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements PhotoClickListener so that view holders in the static nested adapter can call back
 * into this activity without holding a reference to it.
 */
public class Gallery219635 extends MivorioActivity implements PhotoClickListener {
	/**
	 * These flags are static because the static PhotoViewHolder reads them when deciding which
	 * context-menu entries to add; wallpaperEnabled is computed once when the class loads.
	 */
	private static boolean shareEnabled = true;
	private static boolean wallpaperEnabled = !PlatformUtil.isWallpaperUnsupported();
	private static MivorioActivity.AdConfig adConfig = new MivorioActivity.AdConfig();

	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	int themeId = -1;
    /**
     * Holds the tapped item across the asynchronous permission request, so
     * onRequestPermissionsResult can pick up the same image.
     */
    private int selectedPosition;
	/**
	 * Set to 2 before the rationale dialog, which passes it to requestPermissions; it must match
	 * the case 2 branch in onRequestPermissionsResult.
	 */
	int pendingRequestCode;
	private int savedIndex = -1;
	/**
	 * Set to true only just before a direct WallpaperManager write; WallpaperReceiver clears it,
	 * and so does a failed write.
	 */
	private boolean wallpaperInProgress = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private int itemWidth = 0;
	private int spanCount = 0;
	/**
	 * 1 selects a grid of spanCount columns with spacing; 0 or any other value selects a plain
	 * vertical list.
	 */
	private int layoutMode = 1;

	private Uri exportImageToStorage(int position, boolean isWallpaper) {
		String photoPath = getImagePath(position);
		Uri externalUri = null;
		if (photoPath != "") {
			externalUri = Uri.parse(photoPath);
			if (externalUri != null) {
				String fileName = externalUri.getLastPathSegment();
				String extension = fileName.substring(fileName.lastIndexOf("."));
				String filePrefix;
				// Wallpaper exports use the prefix "wallpaper" plus the asset's extension, so
				// "a.png" becomes "wallpaper.png", then "wallpaper1.png" on the next export.
				if (isWallpaper) {
					if (fileName == null || "".equals(fileName)) {
						extension = ".jpg";
						filePrefix = "wallpaper";
					} else {
						extension = fileName.substring(fileName.lastIndexOf("."));
						filePrefix = "wallpaper";
					}
				} else if (fileName == null || "".equals(fileName)) {
					extension = ".jpg";
					filePrefix = "image";
				} else {
					filePrefix = fileName;
				}

				File storageDirectory;
					// From API 8 the platform gives the public Pictures directory; older builds
					// assemble the same path from the external storage root.
					if (Build.VERSION.SDK_INT >= 8) {

					storageDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Motorcycle Wallpaper");
				}
				else
					storageDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Motorcycle Wallpaper");

				// Creates the folder chain on the first export; later exports find it already
				// present.
				if (!storageDirectory.exists())
					storageDirectory.mkdirs();

				String folderPath = storageDirectory.getAbsolutePath();

				if (folderPath != null) {
					folderPath = uniqueFileUri(folderPath, filePrefix, extension);
				}
				if (folderPath != null) {
					externalUri = Uri.parse(folderPath);
				} else {
					externalUri = null;
				}

				File externalFile = null;
				if (externalUri != null) {
					externalFile = new File(externalUri.getPath());
				}
				if (externalFile != null) {
					try {
						// AssetManager.openFd throws IOException for assets stored compressed in
						// the package; that case, like a failed copy, lands in the catch, which
						// removes any partial file.
						copyAssetToFile(getResources().getAssets().openFd(photoPath), externalFile);
						// Asks the media scanner to index the new file so that the MediaStore
						// lookup in setAsWallpaper and gallery apps can see it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, externalUri));
					} catch (IOException e) {
						e.printStackTrace();
						externalFile.delete();
					}
				}
			}
		}
		return externalUri;
	}

	private static String uniqueFileUri(String path, String basename, String suffix) {
		String fileName = basename + suffix;
		File potentialFile = new File(path, fileName);
		int index = 0;
		while (potentialFile.exists()) {
			index++;
			fileName = basename + index + suffix;
			potentialFile = new File(path, fileName);
		}
		return "file://" + path + File.separator + fileName;
	}


	/**
	 * Streams the asset into the file in 8 KB chunks until read returns -1; both streams are
	 * closed in finally, and any IOException is printed and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd, File file) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(afd.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(file));
			int read = 0;
			while( (read = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, read);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if(inputStream != null) {
					inputStream.close();
				}
				if(outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Positions come from the adapter, which counts the photo_index_files array, so this
	 * photo_files array is indexed with the same positions; an empty entry yields "".
	 */
	private String getImagePath(int position) {
		String[] images = getResources().getStringArray(R.array.Gallery219635_photo_files);

		if (images[position] != "") {
			return "Gallery219635/gallery_664830_623845_219635/" + images[position];
		}
		return "";
	}

	/**
	 * Does nothing unless wallpaper is enabled; the chooser path needs API 9 or WallpaperHelper
	 * support, and otherwise the asset is streamed straight into WallpaperManager.
	 */
	private void setAsWallpaper(int position) {
		String title;
		if (wallpaperEnabled) {
			if ((Build.VERSION.SDK_INT >= 9) || WallpaperHelper.supportsAttachData()) {
				String imagePath = getImagePath(position);
				if (imagePath != "") {
					Intent intent;
					Uri externalUri = exportImageToStorage(position, wallpaperEnabled);

					File externalFile = new File(externalUri.getPath());
					String externalFilePath = externalFile.getAbsolutePath();
					// Looks for an existing MediaStore image whose DATA column equals the exported
					// path, so that repeat exports of the same file reuse its row.
					Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.Images.Media._ID},
							MediaStore.Images.Media.DATA + "=? ",
							new String[]{externalFilePath}, null);

					Uri imageUri = null;
					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
						imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					} else if (externalFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, externalFilePath);
						imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if (cursor != null) {
						cursor.close();
					}

					// Without a content Uri there is nothing to hand to other apps, so the method
					// returns quietly.
					if (imageUri != null) {
						intent = new Intent(Intent.ACTION_ATTACH_DATA);
						intent.setDataAndType(imageUri, "image/*");
						intent.putExtra("mimeType", "image/*");
						// The grant flags let whichever app the user picks read the MediaStore
						// Uri.
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					} else {
						return;
					}

					title = getString(R.string.set_as_chooser_title);
					Intent chooser = Intent.createChooser(intent, title);
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						if (WallpaperHelper.hasCustomSetter()) {
							WallpaperHelper.launchCustomSetter(this);
						} else {
							try {
								if (imagePath != "") {
									try {
										// The flag is raised before setStream so that the
										// ACTION_WALLPAPER_CHANGED broadcast triggered by the
										// write shows the success toast.
										wallpaperInProgress = true;
										InputStream imageStream = getResources().getAssets().open(imagePath);
										WallpaperManager manager = WallpaperManager.getInstance(this);
										manager.setStream(imageStream);
										imageStream.close();
									} catch (IOException e2) {
										wallpaperInProgress = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							} catch (NullPointerException e3) {
							}
						}
					}
				}
			} else {
				// Older builds without attach-data support write the asset straight into
				// WallpaperManager.
				String imagePath = getImagePath(position);
				if (imagePath != "") {
					try {
						wallpaperInProgress = true;
						InputStream imageStream = getResources().getAssets().open(imagePath);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						manager.setStream(imageStream);
						imageStream.close();
					} catch (IOException e4) {
						wallpaperInProgress = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	protected final boolean isHomeEnabled() {
		return false;
	}

	@Override
	public final String[] getMenuClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityType() {
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
		return this.getString(R.string.Gallery219635_activity_title);
	}

	@Override
	protected final boolean isAdEnabled() {
		// The ad decision is delegated to the shared AdConfig using the "none" key.
		return adConfig.isEnabled(this, "none");
	}

	@Override
	protected final void setupLayout() {
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Looks up the detail activity by name and passes the tapped position as "index_position"; if
	 * the class is not found, the tap does nothing.
	 */
	@Override
	public final void openPhotoDetail(int position) {
		try {
			Class<?> contentClass = Class.forName("com.mivorio.dev623845.app664830.Gallery219635_Content");
			Intent intent = new Intent(this, contentClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			Navigator.start(this, intent);
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The menu item id carries the adapter position and the group id the action: 1 is wallpaper, 3
	 * is share, and 2 is consumed without effect, matching menu.add in PhotoViewHolder.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		String shareText;
        Intent shareIntent;
		int position = item.getItemId();
		if (position != -1) {
			switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					pendingRequestCode = 2;
                    selectedPosition = position;
					// Writing the exported copy needs WRITE_EXTERNAL_STORAGE; when it is already
					// granted, the wallpaper is set at once.
					if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						// When the system advises a rationale, a dialog explains it first, and
						// only OK issues the request; Cancel and other buttons just close it.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							AlertDialog.Builder alertDialogBuilder;
                            shareText = getString(R.string.file_save_permission_request);

                            alertDialogBuilder = new AlertDialog.Builder(this);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery219635.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            // Do nothing.
                                        default:
                                            break;
                                    }
                                }
                            };
                            alertDialogBuilder.setMessage(shareText).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
						} else {
							// Uses the same request code 2 that onRequestPermissionsResult
							// handles.
							ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
						}
					}
					else
						setAsWallpaper(selectedPosition);

				}
				return true;
			case 3:
				if (shareEnabled) {
					shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/jpeg");
					shareText = getImagePath(position);
					if (shareText != "") {
						// The image is shared through a content Uri naming the asset path, so no
						// copy is written to storage for sharing.
						shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623845.app664830.provider.FileAssetProvider/" + shareText));
						shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
					} else {
						shareIntent = null;
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
						return true;
					}
				}
				// Returns true even when sharing is disabled or the path is blank, so the item is
				// still treated as handled.
				return true;

			case 2:
				return true;
			}
		}
		// Items with id -1 or an unknown group are passed to the base activity.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered for the whole activity lifetime and unregistered in onDestroy, so
		// WallpaperReceiver can react to wallpaper changes.
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
		// The theme is read only once, when no id has been set yet.
		if (this.themeId == -1)
			this.themeId = MenuActionHandler.getThemeId(this);
		this.setupActivity();

		this.recyclerView = findViewById(R.id.recycler);
        if (this.recyclerView != null) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // The cell starts at a third of the shorter side, then columns are rounded up and the
            // width refitted: 1000x1920 gives 333, 1000/333=3, 3<3.003 so 4 columns, and a cell
            // width of 250.
            itemWidth = Math.min((display.getWidth()/3), (display.getHeight()/3));
            spanCount = (display.getWidth()) / itemWidth;

            if (spanCount < ((double)display.getWidth())/ itemWidth) {
                spanCount++;
            }
            itemWidth = display.getWidth() / spanCount;
            this.recyclerView.setHasFixedSize(true);

            switch (layoutMode) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
            }
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new PhotoAdapter(this, itemWidth, this);
            if (layoutMode == 1) {
                // Spacing between cells is added only in grid mode.
                this.recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0f));
            }
            this.recyclerView.setAdapter(this.adapter);
        }

		// Shows the content-area ad at creation; loadAds shows it again when ads are reloaded.
		AdHelper.showAd(this, findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode)  {
			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(selectedPosition);
				}
				break;

			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public final void loadAds() {
		super.loadAds();
		AdHelper.showAd(this, findViewById(R.id.contentAdLayout), AdConfig.Position.CONTENT);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}



    /**
     * Turns the system wallpaper-changed broadcast into a success toast, but only for writes this
     * activity started directly.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperInProgress) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperInProgress = false;
            }
        }
    }

	/**
	 * Produces one square cell for each entry in photo_index_files; thumbnails come from the
	 * shared ThumbnailCache.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter {
		private final LayoutInflater inflater;
		int photoArrayResId = R.array.Gallery219635_photo_index_files;
		String[] photoFiles;
		private ThumbnailCache imageLoader = null;
        private int itemWidth;
        private PhotoClickListener clickListener;
		Resources resources;

		public PhotoAdapter(Context context, int itemWidth, PhotoClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ThumbnailCache.getInstance(context);

			resources = context.getResources();

			photoFiles = resources.getStringArray(this.photoArrayResId);
            this.itemWidth = itemWidth;
            this.clickListener = listener;
		}

		@Override
		public final int getItemCount() {
			return this.photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
			final PhotoViewHolder pvh = (PhotoViewHolder) holder;
			if (pvh != null && pvh.thumbnail != null) {
				final String file = "Gallery219635/gallery_664830_623845_219635/" + this.photoFiles[position];
				ThumbnailLoadTask task = new ThumbnailLoadTask(pvh.thumbnail, file);
                pvh.thumbnail.setTag(file);
				BitmapDrawable thumbnail = this.imageLoader.getThumbnail(file, task);
				if (thumbnail != null) {
					pvh.thumbnail.setImageDrawable(thumbnail);
					pvh.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View v = LayoutInflater.from(viewGroup.getContext())
					.inflate(R.layout.index_grid_entry, viewGroup, false);
			// Each holder gets the activity's computed cell width, so every thumbnail is square
			// and the cells fill the row.
			return new PhotoViewHolder(v, this.itemWidth, this.clickListener);
		}

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoClickListener listener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View v, int size, PhotoClickListener listener) {
                super(v);
                this.listener = listener;
                v.setOnClickListener(this);
                // The long-press menu is attached only when at least one of its actions is
                // enabled.
                if (wallpaperEnabled || shareEnabled)
                    v.setOnCreateContextMenuListener(this);

                this.thumbnail = v.findViewById(R.id.thumbnail);
                if (this.thumbnail != null)
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            }

            @Override
            public final void onClick(View view) {
                if (this.listener != null) {
                    // The current adapter position is passed to the listener unchanged.
                    int pos = getAdapterPosition();
                    this.listener.openPhotoDetail(pos);
                }
            }
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id; onContextItemSelected ignores ids of -1,
                // which is the value RecyclerView uses for NO_POSITION.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if (shareEnabled)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }
	}
}

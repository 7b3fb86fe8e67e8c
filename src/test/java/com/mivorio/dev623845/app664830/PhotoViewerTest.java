/*
 * Robolectric tests of the full-screen photo viewer, each opening Gallery219635_Content at a pager
 * position through open() and inspecting pages through page(). They cover the title, caption and
 * Glide-loaded picture, the captions toggle and whether it survives recreation, sharing through
 * the file provider, and setting a wallpaper from the menu and from the long press. The tests
 * share no state and need no particular order. Photos come from the assets that
 * GalleryIndexTest.asset reads, so a bad byte comparison points at the position-to-asset mapping.
 */
package com.mivorio.dev623845.app664830;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.mivorio.dev623845.app664830.GalleryIndexTest.asset;
import static com.mivorio.dev623845.app664830.GalleryIndexTest.read;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * setup() drives the activity through creation to being visible, and the extra idle() then
     * runs work posted to the main looper, such as the pager building its pages, before the test
     * looks at them.
     */
    private static ActivityController<Gallery219635_Content> open(int position) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery219635_Content.class).putExtra("index_position", position);
        final ActivityController<Gallery219635_Content> controller = Robolectric.buildActivity(Gallery219635_Content.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /**
     * Only pages the pager has already created can be looked up, which is why the tests only touch
     * the current page and its direct neighbours.
     */
    private static View page(Gallery219635_Content viewer, int position) {
        return viewer.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    private static boolean captionsShown(Gallery219635_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.captions_panel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensAtThePhotoWithItsTitleCaptionAndGlideLoadedPicture() throws Exception {
        final Gallery219635_Content viewer = open(1).get();
        final ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(16, pager.getPageMargin());
        final View page = page(viewer, 1);
        assertEquals("Green", ((TextView) page.findViewById(R.id.photo_title)).getText().toString());
        assertEquals(viewer.getResources().getStringArray(R.array.Gallery219635_photo_captions)[1],
                ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
        assertTrue(captionsShown(viewer, 1));

        final ImageView photo = page.findViewById(R.id.photo);
        // The picture is decoded off the main thread, so the drawable only appears after
        // Idle.until has let that work finish and post back.
        Idle.until(() -> photo.getDrawable() != null);
        Drawable drawable = photo.getDrawable();
        // When Glide crossfades, the view holds a TransitionDrawable whose layer 1 is the loaded
        // picture, so that layer is the one checked.
        if (drawable instanceof TransitionDrawable)
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) drawable).getBitmap().getConfig());
    }

    @Test
    public void captionsToggleOnEveryPageAndSurviveRecreation() {
        ActivityController<Gallery219635_Content> controller = open(1);
        Gallery219635_Content viewer = controller.get();
        // Hiding the captions applies to the neighbouring pages at once, but the current page is
        // only checked after one second of looper time has passed.
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.captions));
        assertTrue(!captionsShown(viewer, 0) && !captionsShown(viewer, 2));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(!captionsShown(viewer, 1));

        // recreate() builds a new activity instance, and the hidden state must carry over both to
        // the restored pages and to page 3, which is created only after the jump.
        viewer = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(!captionsShown(viewer, 1) && !captionsShown(viewer, 2));
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(3, false);
        shadowOf(getMainLooper()).idle();
        assertTrue(!captionsShown(viewer, 3));
    }

    @Test
    public void shareSendsACopyThroughTheFileProvider() throws Exception {
        final Gallery219635_Content viewer = open(2).get();
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        final Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(viewer.getPackageName() + ".provider", stream.getAuthority());
        // Position 2 is expected to be blue.jpg, so reading the shared URI back must give that
        // asset's exact bytes.
        assertArrayEquals(asset("blue.jpg"), read(viewer.getContentResolver().openInputStream(stream)));

        // With no room for the copy, sharing offers nothing and the viewer stays up.
        final java.io.File files = viewer.getFilesDir();
        for (java.io.File copy : files.listFiles())
            assertTrue(copy.delete());
        // Replacing the files directory with a plain file leaves nowhere to write the copy, so the
        // second share must start no activity.
        assertTrue(files.delete() && files.createNewFile());
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.share));
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void setAsWallpaperFromTheMenuAndTheLongPressOffersTheCurrentPhoto() throws Exception {
        final Gallery219635_Content viewer = open(3).get();
        // Granting the permission first lets both wallpaper paths write the photo out instead of
        // stopping at a permission request.
        shadowOf(viewer.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper));
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        // Item 0 of the photo's long-press context menu is the wallpaper action, chosen through
        // the GalleryIndexTest helper.
        GalleryIndexTest.contextMenu(page(viewer, 3).findViewById(R.id.photo), 0);
        final Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // Index 1 is the second insert the shadow resolver recorded, after the one from the menu
        // action, and its _data value is the path of the saved file.
        final String saved = shadowOf(viewer.getContentResolver()).getInsertStatements().get(1).getContentValues().getAsString("_data");
        assertTrue(saved.endsWith("Motorcycle Wallpaper/wallpaper1.jpg"));
        // The saved file must hold the bytes of orange.jpg, the asset behind position 3.
        assertArrayEquals(asset("orange.jpg"), read(new java.io.FileInputStream(saved)));
    }

    @Test
    public void runsWithThePinnedTwinOfTheAppTheme() {
        // Position 0 is arbitrary here, since only the theme the viewer runs with is checked.
        assertEquals(R.style.DetailOverrides_PinnedWithBackgroundImage, open(0).get().getThemeResId());
    }
}

/*
 * Builds one photo page from its argument bundle. newInstance stores the asset path, title,
 * caption and caption visibility, and onCreateView reads them back to load the photo with Glide,
 * fill the texts and show or hide the caption panel. setCaptionVisible writes each change back to
 * the arguments, so a page built again later matches.
 */
package com.mivorio.dev623845.app664830;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: the photo, loaded by Glide from the assets, with its title and
 * caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "asset_path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_SHOWN = "captions_shown";

    private View captionsPanel;

    /**
     * @param assetPath     The photo's asset.
     * @param title         The photo's title.
     * @param caption       The photo's caption.
     * @param captionsShown True when the title and caption show.
     * @param cache         The app's thumbnail cache; a page has no need of it.
     * @return The page.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsShown, ThumbnailCache cache) {
        // Only the arguments survive when the platform recreates the fragment, so every value the
        // page needs goes in here.
        final Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_SHOWN, captionsShown);
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        final Bundle args = getArguments();

        final ImageView photo = view.findViewById(R.id.photo);
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ASSET_PATH))).into(photo);
        // Long presses on the photo open a context menu.
        registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
        // Kept so setCaptionVisible can reach the panel; it is set only between onCreateView and
        // onDestroyView.
        captionsPanel = view.findViewById(R.id.captions_panel);
        captionsPanel.setVisibility(args.getBoolean(CAPTIONS_SHOWN) ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropped so a page whose view is gone neither keeps it alive nor animates it;
        // setCaptionVisible then only updates the arguments.
        captionsPanel = null;
    }

    /**
     * Shows or hides the title and caption.
     *
     * @param visible True to show them.
     * @param animate True to fade them in or out.
     */
    public void setCaptionVisible(final boolean visible, boolean animate) {
        // Kept in the arguments so that a page built again from its saved state shows the same.
        getArguments().putBoolean(CAPTIONS_SHOWN, visible);
        final View panel = captionsPanel;
        if (panel == null)
            return;

        // Cancelling first stops an earlier fade; a cancelled animator does not run its end
        // action, so a pending hide cannot undo this call.
        ViewCompat.animate(panel).cancel();
        if (!animate) {
            // Resets alpha in case an earlier fade was cut off halfway.
            panel.setAlpha(1f);
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else if (visible) {
            // Starts fully transparent so the fade-in always runs from 0 to 1.
            panel.setAlpha(0f);
            panel.setVisibility(View.VISIBLE);
            ViewCompat.animate(panel).alpha(1f);
        } else {
            ViewCompat.animate(panel).alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    panel.setVisibility(View.GONE);
                    // Alpha goes back to 1 after hiding, so a later show without animation is
                    // fully opaque.
                    panel.setAlpha(1f);
                }
            });
        }
    }
}

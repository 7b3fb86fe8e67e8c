/*
 * Builds the tile screen. onCreate applies the theme through the base class, sets the
 * dashboard_main layout through setupActivity, then gives the recycler a column grid and an
 * adapter over getMenuClassNames. Each tile shows the manifest label of its screen, and a tap
 * opens that screen through Navigator.
 */
package com.mivorio.dev623845.app664830;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen that lists the app's screens as tiles; a tap on a tile opens its screen.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    /**
     * Columns in portrait; ColumnGridLayoutManager widens landscape to match.
     */
    private static final int COLUMNS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findViewById, since the recycler exists only once setupLayout has set
        // the content view.
        setupActivity();

        final RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, COLUMNS));
        recyclerView.setAdapter(new TileAdapter());
    }

    @Override
    protected void setupLayout() {
        setContentView(R.layout.dashboard_main);
    }

    private Intent screenIntent(String screen) {
        // Builds an explicit intent; for the name "Gallery219635" it targets the class of that
        // name in this app's package.
        return new Intent().setComponent(new ComponentName(this, getPackageName() + "." + screen));
    }

    private final class TileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Read once, when onCreate builds the adapter.
         */
        private final String[] screens = getMenuClassNames();

        @Override
        public int getItemCount() {
            return screens.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View tile = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_tile, parent, false);
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(tile) {
            };
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so a recycled holder opens the screen it
                    // shows now.
                    Navigator.start(MivorioRecyclerActivity.this, screenIntent(screens[holder.getAdapterPosition()]));
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final PackageManager packageManager = getPackageManager();
            CharSequence label;
            try {
                // The label comes from the screen's manifest entry; a name with no such entry
                // shows as the raw class name instead.
                label = packageManager.getActivityInfo(screenIntent(screens[position]).getComponent(), 0).loadLabel(packageManager);
            } catch (PackageManager.NameNotFoundException e) {
                label = screens[position];
            }
            ((TextView) holder.itemView).setText(label);
        }
    }
}

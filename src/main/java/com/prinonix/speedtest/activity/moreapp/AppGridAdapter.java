/*
 * Binds a list of MoreAppItem entries to grid cells. Each holder is inflated from item_more_app,
 * and its icon and name views are found once. Binding sets the name, has Glide load the image path
 * into the icon, and sets a click that opens the item's package on the store.
 */
package com.prinonix.speedtest.activity.moreapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prinonix.speedtest.R;
import com.prinonix.speedtest.ads.ActivityUtils;

import java.util.List;

/**
 * A grid cell per app: its icon and name. A tap opens the app's store page.
 */
public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.AppHolder> {
    /**
     * Kept by reference, not copied, so the count and cells follow the owner's list after it
     * notifies the adapter.
     */
    private final List<MoreAppItem> apps;
    private final Context context;

    /**
     * The flag is taken in the callers' form; every cell is drawn the same.
     */
    public AppGridAdapter(List<MoreAppItem> apps, Context context, boolean isDialog) {
        this.apps = apps;
        this.context = context;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        MoreAppItem app = apps.get(position);
        holder.txtName.setText(app.getName());
        // Glide ties the request to the context's lifecycle and replaces any earlier load into
        // this recycled icon view.
        Glide.with(context).load(app.getPathImage()).into(holder.imgIcon);
        // Set again on every bind, so a recycled cell opens the app it now shows.
        holder.itemView.setOnClickListener(v -> ActivityUtils.openPlayStore(context, app.getPackageName()));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Holds the two child views so binding does not search the cell's view tree each time.
     */
    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView imgIcon;
        final TextView txtName;

        AppHolder(View view) {
            super(view);
            imgIcon = view.findViewById(R.id.img_icon);
            txtName = view.findViewById(R.id.txt_name);
        }
    }
}

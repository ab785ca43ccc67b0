/*
 * Shows a grid of asset images and records the user's pick. Each bound cell loads its image
 * through ImageLoader from the path that assetPath returns. A tap goes to onTap with the holder's
 * current position; here that position is stored as a string under prefKey and the item is passed
 * to callback.onSelected. Subclasses change the image path and the tap handling by overriding
 * these two methods.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bestzippers.jeans.zip.locker.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import utils.Callback;
import utils.Prefs;

/**
 * One cell per asset image; a tap stores the item's index under prefKey and tells the callback.
 */
public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.Holder> {

    final List<String> items;
    final Callback callback;
    final String prefKey;

    public WallpaperAdapter(List<String> items, Callback callback, String prefKey) {
        this.items = items;
        this.callback = callback;
        this.prefKey = prefKey;
    }

    /** The asset path of the item's image. */
    String assetPath(int position) {
        return items.get(position);
    }

    void onTap(View cell, int position) {
        // The index is stored as text because Prefs keeps every value as a string, and
        // Prefs.getInt parses it back; position 3 is stored as "3".
        Prefs.put(prefKey, "" + position, cell.getContext());
        callback.onSelected(items.get(position));
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        ImageLoader.getInstance().displayImage("assets://" + assetPath(position), holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder when the tap happens, not captured at bind
                // time, so it follows the holder's current place in the list.
                onTap(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}

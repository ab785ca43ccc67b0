package adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bestzippers.jeans.zip.locker.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import lockscreen.zipper.ZipperApp;

/**
 * Icon and name of each app; a tap opens its link. Downloaded (linked) apps have icon URLs, the
 * built-in ones asset paths.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.Holder> {

    /**
     * The adapter holds the caller's list itself and reads it by position on every bind and count.
     */
    final List<ZipperApp> apps;
    final boolean linked;

    public MoreAppsAdapter(List<ZipperApp> apps, boolean linked) {
        this.apps = apps;
        this.linked = linked;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final ZipperApp app = apps.get(position);
        holder.name.setText(app.name);
        ImageLoader.getInstance().displayImage(linked ? app.icon : "assets://" + app.icon, holder.icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with the link's URI lets the system pick an app for that scheme; the
                // activity is started from the tapped view's context.
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.link)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Finds the two child views once per inflated row, so each later bind only sets their content.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            name = itemView.findViewById(R.id.name);
        }
    }
}

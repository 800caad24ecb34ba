package app.moreapps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obmevex.alchemy.free.applock.app.protector.R;

import java.util.ArrayList;

/**
 * Rows of the more-apps list; a tap opens the app's store page.
 */
public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.AppItemHolder> {
    public Context context;
    public ArrayList<AppItem> apps;

    public MoreAppsAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    public class AppItemHolder extends RecyclerView.ViewHolder {
        public TextView name, publisher;

        public AppItemHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_more_app_name);
            publisher = view.findViewById(R.id.tv_more_app_publisher);
        }
    }

    @Override
    public AppItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself.
        return new AppItemHolder(LayoutInflater.from(context).inflate(R.layout.layout_more_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppItemHolder holder, int position) {
        // Final so the anonymous listener captures this row's item. A recycled holder gets a fresh
        // listener on its next bind, which replaces the old one.
        final AppItem app = apps.get(position);
        holder.name.setText(app.name);
        holder.publisher.setText(app.publisher);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.pkg)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }
}

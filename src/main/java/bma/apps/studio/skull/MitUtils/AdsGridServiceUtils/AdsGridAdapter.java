/*
 * Binds each AdItem to a grid cell that shows its network-loaded icon and app name. Cells are
 * inflated once and reused through a ViewHolder kept in the view's tag. Icons come from
 * AppController's shared Volley ImageLoader and its in-memory cache.
 */
package bma.apps.studio.skull.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bma.apps.studio.tiger.R;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

public class AdsGridAdapter extends ArrayAdapter<AdItem> {

    Context context;
    private int layoutResId;
    ArrayList<AdItem> items = new ArrayList<>();

    public AdsGridAdapter(Context context, int layoutResourceId, ArrayList<AdItem> items) {
        super(context, layoutResourceId, items);
        layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if(row == null)
        {
            // The context must be an Activity or this cast throws; TrendingAppActivity passes
            // itself.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.icon = (NetworkImageView) row.findViewById(R.id.appicon);
            holder.name = (TextView)row.findViewById(R.id.txt_grid_appname);
            // Selecting the name view is what lets a marquee-styled TextView scroll long names.
            holder.name.setSelected(true);

            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)row.getTag();
        }

        AdItem adItem = items.get(position);
        ImageLoader imageLoader = AppController.getInstance().getImageLoader();
        // On a recycled view, setImageUrl with a new URL drops the earlier load, so a reused cell
        // does not keep the previous ad's icon.
        holder.icon.setImageUrl(adItem.getIconUrl(), imageLoader);
        holder.name.setText(adItem.getAppName());

        return row;
    }

    private class ViewHolder {
        NetworkImageView icon;
        TextView name;
    }

}

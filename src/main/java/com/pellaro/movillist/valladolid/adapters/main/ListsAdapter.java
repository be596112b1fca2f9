/*
 * Renders venue results as list rows, each with a picture, name, street and city, and postal code.
 * Each row also shows a distance in the unit chosen in preferences and, when a phone number
 * exists, a call button that opens the dialer. Rows are recycled through a ViewHolder stored in
 * the view's tag, and every field is set again on each bind so a reused row never shows an earlier
 * venue. The call button casts the context to ListsActivity, so the adapter must be created with
 * that activity.
 */
package com.pellaro.movillist.valladolid.adapters.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.activities.search.ListsActivity;
import com.pellaro.movillist.valladolid.api.models.ModelVenues;
import com.pellaro.movillist.valladolid.utils.imageloader.ImageLoader;
import com.pellaro.movillist.valladolid.utils.preferences.MovilListPreferences;

import java.util.ArrayList;

public class ListsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ModelVenues> items;
    private ImageLoader loader;
    /**
     * Read on every bind, so a unit change shows the next time rows are redrawn.
     */
    private MovilListPreferences prefs;

    public ListsAdapter(Context context, ArrayList<ModelVenues> items) {
        this.context = context;
        this.items = items;
        loader = new ImageLoader(context);
        prefs = new MovilListPreferences(context);
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so the list shows nothing.
        if(items != null && items.size() > 0) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_lists, parent, false);

            holder.ly = (LinearLayout) convertView.findViewById(R.id.linearLayoutItemLists);
            holder.image = (ImageView) convertView.findViewById(R.id.imageViewListsItemsVenues);
            holder.txtName = (TextView) convertView.findViewById(R.id.textViewName);
            holder.txtStreet = (TextView) convertView.findViewById(R.id.textViewStreet);
            holder.txtPostalCode = (TextView) convertView.findViewById(R.id.textViewPostalCode);
            holder.txtDistance = (TextView) convertView.findViewById(R.id.textViewDistance);
            holder.btnCall = (ImageView) convertView.findViewById(R.id.imageViewItemsButtonCallVenues);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The first picture of the first movillist_data entry is shown only when both lists are
        // non-empty and its address contains "http"; every other case shows the logo.
        if(items.get(position).getMovillist_data() != null && items.get(position).getMovillist_data().size() > 0) {
            if(items.get(position).getMovillist_data().get(0).getPictures() != null
                    && items.get(position).getMovillist_data().get(0).getPictures().size() > 0) {
                if(items.get(position).getMovillist_data().get(0).getPictures().get(0).getImage().contains("http")) {
                    loader.DisplayImage(items.get(position).getMovillist_data().get(0).getPictures().get(0).getImage(), holder.image);
                } else {
                    holder.image.setImageResource(R.drawable.part_logo);
                }
            } else {
                holder.image.setImageResource(R.drawable.part_logo);
            }
        } else {
            holder.image.setImageResource(R.drawable.part_logo);
        }

        // Featured
        if(items.get(position).getMovillist_data() != null) {
            holder.ly.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary_yellow));
        } else {
            holder.ly.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // Name
        holder.txtName.setText(items.get(position).getName());

        // Street and city
        holder.txtStreet.setText(items.get(position).getStreet() + " " + items.get(position).getCity());

        // Postal code
        holder.txtPostalCode.setText(items.get(position).getPostalCode());

        // Distance
        if(prefs.getSavedSpinner() == 0) { // metres
            if(items.get(position).getDistance() > 1000) {
                double meters = items.get(position).getDistance();
                double km = meters / 1000;
                holder.txtDistance.setText(String.format("%.2f", km) + "km");
            } else {
                holder.txtDistance.setText(items.get(position).getDistance() + "m");
            }
        } else { // miles
            // Any other unit converts metres to miles; for example, 1534 × 0.00062137 ≈ 0.953
            // gives "0.95mi".
            double miles = items.get(position).getDistance() * 0.00062137;
            holder.txtDistance.setText(String.format("%.2f", miles) + "mi");
        }

        // Button call
        if(!items.get(position).getPhone().equalsIgnoreCase("")) {
            holder.btnCall.setVisibility(View.VISIBLE);
            holder.btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is read when the button is tapped, from the item at the captured
                    // position, and ACTION_DIAL only fills in the dialer without placing the call.
                    context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + items.get(position).getPhone())));
                    ((ListsActivity) context).overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                }
            });
        } else {
            holder.btnCall.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static class ViewHolder {
        public LinearLayout ly;
        public ImageView image, btnCall;
        public TextView txtName, txtStreet, txtPostalCode, txtDistance;
    }

}

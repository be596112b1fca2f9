/*
 * Turns a list of saved favourites into list rows, one card per ModelFavorites entry, and reuses
 * inflated rows through a ViewHolder kept in each view's tag. Each row gets a highlight colour if
 * the entry is featured, and either a loaded picture or the bundled logo. It also shows the name
 * and a city line, with the country in brackets when one is known.
 */
package com.pellaro.movillist.valladolid.adapters.favorites;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.api.models.ModelFavorites;
import com.pellaro.movillist.valladolid.utils.imageloader.ImageLoader;

import java.util.ArrayList;

public class FavoritesAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ModelFavorites> items;
    /**
     * Created once per adapter and shared by every row it binds.
     */
    private ImageLoader loader;

    public FavoritesAdapter(Context context, ArrayList<ModelFavorites> items) {
        this.context = context;
        this.items = items;
        loader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the favourite's own id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // New rows inflate and cache their child views in the tag, while recycled rows reuse them.
        // For that reason each check below sets both the on and the off state, so a reused card
        // never keeps the previous entry's colour or picture.
        if(convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.items_favorites, parent, false);

            holder.cardView = (CardView) convertView.findViewById(R.id.cardViewFavorites);
            holder.image = (ImageView) convertView.findViewById(R.id.imageViewItemsFavorites);
            holder.txtName = (TextView) convertView.findViewById(R.id.textViewItemsFavoritesName);
            holder.txtStreet = (TextView) convertView.findViewById(R.id.textViewItemsFavoritesCity);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Featured
        if(items.get(position).getDestacado() == 1) {
            holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary_yellow));
        } else {
            holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // Image
        if(items.get(position).getImage() != null && !items.get(position).getImage().equalsIgnoreCase("")) {
            loader.DisplayImage(items.get(position).getImage(), holder.image);
        } else {
            holder.image.setImageResource(R.drawable.part_logo);
        }

        // Name
        holder.txtName.setText(items.get(position).getName());

        // City and country
        if(items.get(position).getCountry() != null && !items.get(position).getCountry().equalsIgnoreCase("null")) {
            holder.txtStreet.setText(items.get(position).getCity() + " (" + items.get(position).getCountry() + ")");
        } else {
            holder.txtStreet.setText(items.get(position).getCity());
        }

        return convertView;
    }

    public static class ViewHolder {
        public CardView cardView;
        public ImageView image;
        public TextView txtName;
        public TextView txtStreet;
    }

}

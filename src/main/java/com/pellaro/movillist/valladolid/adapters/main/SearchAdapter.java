/*
 * Supplies autocomplete suggestions of specialities whose names start with the typed text. The
 * constructor keeps a clone of the starting list as the fixed source for matching. The list handed
 * to ArrayAdapter is the one cleared and refilled with each set of matches, and getView reads it
 * back. performFiltering builds the matches on the filter's worker thread, and publishResults
 * swaps them into the shown list on the UI thread.
 */
package com.pellaro.movillist.valladolid.adapters.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.pellaro.movillist.valladolid.R;
import com.pellaro.movillist.valladolid.api.models.ModelSpinnerSpeciality;

import java.util.ArrayList;

public class SearchAdapter extends ArrayAdapter<ModelSpinnerSpeciality> {
    private int viewResourceId;
    private ArrayList<ModelSpinnerSpeciality> items;
    /**
     * A snapshot taken once at construction; filtering never changes it, so every search scans the
     * full original set.
     */
    private ArrayList<ModelSpinnerSpeciality> itemsAll;
    private ArrayList<ModelSpinnerSpeciality> suggestions;

    public SearchAdapter(Context context, int viewResourceId, ArrayList<ModelSpinnerSpeciality> items) {
        super(context, viewResourceId, items);
        this.items = items;
        this.itemsAll = (ArrayList<ModelSpinnerSpeciality>) items.clone();
        this.suggestions = new ArrayList<>();
        this.viewResourceId = viewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent; the layout must contain textViewTypologiesName, or the row
            // shows no text.
            v = vi.inflate(viewResourceId, null);
        }

        ModelSpinnerSpeciality speciality = items.get(position);

        if (speciality != null) {
            TextView txtName = (TextView) v.findViewById(R.id.textViewTypologiesName);

            if (txtName != null) {
                txtName.setText(speciality.getName());
            }
        }

        return v;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // Gives the text put into the field when a suggestion is chosen.
            return ((ModelSpinnerSpeciality) resultValue).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results;

            if(constraint != null) {
                // Each call makes a new suggestions list and hands it out as results.values, so a
                // list still being published is never changed.
                suggestions = new ArrayList<>();

                for (ModelSpinnerSpeciality speciality : itemsAll) {
                    // Case-insensitive prefix match; for example, typing "ca" over "Cardiology",
                    // "Cancer care" and "Dermatology" keeps the first two.
                    if (speciality.getName().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestions.add(speciality);
                    }
                }

                results = new FilterResults();
                results.values = suggestions;
                results.count = suggestions.size();
            } else {
                results = new FilterResults();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<ModelSpinnerSpeciality> filteredList = (ArrayList<ModelSpinnerSpeciality>) results.values;

            // When nothing matches, the shown list is left unchanged, so the previous suggestions
            // stay in place.
            if(results != null && results.count > 0) {
                // clear and add change the list passed to the constructor, which getView also
                // reads through items.
                clear();

                for (ModelSpinnerSpeciality c : filteredList) {
                    SearchAdapter.this.add(c);
                }

                notifyDataSetChanged();
            }
        }
    };

}

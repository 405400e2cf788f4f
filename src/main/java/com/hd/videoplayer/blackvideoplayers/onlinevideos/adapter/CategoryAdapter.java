/*
 * Shows category names in a RecyclerView and opens CategoryDataActivity when a name is tapped. The
 * adapter keeps the caller's list reference rather than a copy, so later changes to that list show
 * up after a notify call. The row type depends on isLoadingAdded. Only ITEM rows get a holder and
 * a bound name.
 */
package com.hd.videoplayer.blackvideoplayers.onlinevideos.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hd.videoplayer.blackvideoplayers.R;
import com.hd.videoplayer.blackvideoplayers.model.Category;
import com.hd.videoplayer.blackvideoplayers.onlinevideos.ui.CategoryDataActivity;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    private Activity context;
    /**
     * The constructor replaces this empty list with the caller's list, and getItemCount and the
     * click handler both read from it.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    private boolean isLoadingAdded = false;

    public CategoryAdapter(Activity context, ArrayList<Category> categories){
        this.context = context;
        this.categories = categories;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // A holder is made only for ITEM, so any other view type leaves holder null.
            switch (viewType) {
                case ITEM:
                     View v1 = inflater.inflate(R.layout.item_category, parent, false);
                    holder = new MovieVH(v1);
                    break;
            }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if(getItemViewType(position)==ITEM) {
            MovieVH movieVH = (MovieVH) holder;
            movieVH.category_name.setText(categories.get(position).getCatname());
            // The handler looks up the category again by the position captured at bind time, so it
            // reads whatever entry sits at that index when the click happens.
            movieVH.category_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CategoryDataActivity.class);
                    // CategoryDataActivity receives the category name and its is_subcategory value
                    // as the extras "catname" and "issubcat".
                    intent.putExtra("catname",categories.get(position).getCatname());
                    intent.putExtra("issubcat",categories.get(position).getIs_subcategory());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView shows nothing instead of throwing.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row can be LOADING, and only while isLoadingAdded is true. Otherwise every
        // row is ITEM.
        return (position == categories.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }


    protected class MovieVH extends RecyclerView.ViewHolder {
        private TextView category_name;

        MovieVH(View itemView) {
            super(itemView);
            category_name = itemView.findViewById(R.id.category_name);
        }
    }

}

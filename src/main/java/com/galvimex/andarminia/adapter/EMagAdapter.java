/*
 * Shows a list of magazine covers in a RecyclerView and opens the tapped magazine's document in an
 * in-app web screen. The list stays empty until setData supplies magazines. Each bind loads the
 * cover with Picasso and attaches a click listener; the listener puts the magazine URL into the
 * URL template and launches WebActivityWithUp with the result.
 */
package com.galvimex.andarminia.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.phone.WebActivityWithUp;
import com.galvimex.andsportfive.bo.Magazine;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class EMagAdapter extends RecyclerView.Adapter<EMagAdapter.EMagHolder> {

    /**
     * Template whose single %s receives the magazine document URL, so the document is shown
     * through the Google Docs embedded viewer.
     */
    public static final String URL = "https://docs.google.com/gview?embedded=true&url=%s";

    private List<Magazine> mData;

    public EMagAdapter() {
    }

    /**
     * Replaces the whole list, and notifyDataSetChanged makes every visible row rebind; passing
     * null empties the list because getItemCount then reports 0.
     */
    public void setData(List<Magazine> data) {
        mData = data;

        notifyDataSetChanged();
    }

    @Override
    public EMagHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View v = inflater.inflate(R.layout.list_item_emag, parent, false);

        return new EMagHolder(v);
    }

    @Override
    public void onBindViewHolder(final EMagHolder holder, int position) {
        final Context context = holder.itemView.getContext();
        final Magazine magazine = mData.get(position);

        Picasso.with(context).load(magazine.imageUrl)
                .fit().centerInside()
                .placeholder(R.drawable.placeholder_pdf)
                .into(holder.imageView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.encode percent-encodes the magazine URL, so its own slashes, question marks
                // and ampersands stay inside the single url parameter instead of splitting the
                // viewer's query.
                final String url = String.format(Locale.ENGLISH, URL,
                        Uri.encode(magazine.url));

                context.startActivity(WebActivityWithUp.getLaunchIntent(context, url, false));
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mData != null) {
            return mData.size();
        }

        return 0;
    }

    public class EMagHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public EMagHolder(View view) {
            super(view);

            imageView = (ImageView) view.findViewById(R.id.imageView);
        }
    }
}

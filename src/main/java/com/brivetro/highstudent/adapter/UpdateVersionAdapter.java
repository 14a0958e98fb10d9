/*
 * Shows a list of version strings as one text row each in a recycler list. Rows are inflated from
 * adapter_version_item with a LayoutInflater taken from the construction context.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;

import java.util.List;

public class UpdateVersionAdapter extends RecyclerView.Adapter<UpdateVersionAdapter.VersionViewHolder> {

    /**
     * Held by reference as given; a null list counts as empty.
     */
    private List<String> versions;
    private LayoutInflater inflater;

    public UpdateVersionAdapter(Context context, List<String> data) {
        inflater = LayoutInflater.from(context);
        versions = data;
    }

    @Override
    public void onBindViewHolder(@NonNull VersionViewHolder holder, int position) {
        holder.text.setText(versions.get(position));
    }

    @NonNull
    @Override
    public VersionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with false applies its layout params without attaching, since
        // RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.adapter_version_item, parent, false);
        VersionViewHolder holder = new VersionViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return versions == null ? 0 : versions.size();
    }

    class VersionViewHolder extends RecyclerView.ViewHolder {

        TextView text;

        public VersionViewHolder(@NonNull View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }
}

/*
 * Builds a two-level section menu for a knowledge page as one flat list and binds it to plain
 * TextView rows. The constructor walks the menu data once, appending each first-level section
 * followed by its children into three parallel lists. A row's position therefore indexes the same
 * entry in all three lists. On a tap, a row runs a short script in the given WebView that scrolls
 * to the element with the section's id, then dismisses the popup that holds the menu; either one
 * may be null and is then skipped.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.entity.KnowLedgeDetailGaoKaoBean;
import com.brivetro.highstudent.utils.DropDownPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Section menu of a Gaokao knowledge point: its first-level sections, each followed by its
 * second-level ones (indented). A tap scrolls the knowledge page in the WebView to the element
 * whose id is the section's itemId and closes the menu. Rows are built in code.
 */
public class KnowLedgeMessageFirstAdapter extends RecyclerView.Adapter<KnowLedgeMessageFirstAdapter.ViewHolder> {

    private Context context;
    private WebView webView;
    /**
     * Dismissed after any tap, whether or not a scroll was run.
     */
    private DropDownPopupWindow popup;
    /**
     * Flattened menu: names, their item ids and their depth (0 first level, 1 second level).
     */
    private List<String> names = new ArrayList<>();
    private List<String> itemIds = new ArrayList<>();
    private List<Integer> depths = new ArrayList<>();

    public KnowLedgeMessageFirstAdapter(Context context, List<KnowLedgeDetailGaoKaoBean.MenudataDTO> menuList,
                                        WebView webView, DropDownPopupWindow popup) {
        this.context = context;
        this.webView = webView;
        this.popup = popup;
        // A null menu leaves the lists empty, so the menu shows no rows; a section with null
        // children adds only itself.
        if (menuList != null) {
            for (KnowLedgeDetailGaoKaoBean.MenudataDTO menu : menuList) {
                add(menu.getName(), menu.getTitle(), menu.getItemId(), 0);
                if (menu.getChildren() != null) {
                    for (KnowLedgeDetailGaoKaoBean.MenudataDTO.SecondChildrenDTO child : menu.getChildren()) {
                        add(child.getName(), child.getTitle(), child.getItemId(), 1);
                    }
                }
            }
        }
    }

    private void add(String name, String title, String itemId, int depth) {
        // The name is preferred. A null or empty name falls back to the title, so name "" and
        // title "Definition" shows "Definition".
        names.add(TextUtils.isEmpty(name) ? title : name);
        // All three lists grow together, which keeps them the same length for getItemCount and
        // binding.
        itemIds.add(itemId);
        depths.add(depth);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setTextSize(14);
        text.setPadding(24, 16, 24, 16);
        return new ViewHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String itemId = itemIds.get(position);
        // Second-level rows get a lighter colour and a 64-pixel left indent instead of 24.
        boolean firstLevel = depths.get(position) == 0;
        holder.nameText.setText(names.get(position));
        holder.nameText.setTextColor(Color.parseColor(firstLevel ? "#333333" : "#666666"));
        // Colour and padding are set on every bind because a recycled row may last have shown the
        // other depth.
        holder.nameText.setPadding(firstLevel ? 24 : 64, 16, 24, 16);
        holder.nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows with no id only close the menu.
                if (webView != null && !TextUtils.isEmpty(itemId)) {
                    // Single quotes are removed from the id so it cannot end the quoted string
                    // inside the script. If no element has that id, the script does nothing.
                    webView.loadUrl("javascript:(function(){var e=document.getElementById('"
                            + itemId.replace("'", "") + "');if(e){e.scrollIntoView();}})()");
                }
                if (popup != null) {
                    popup.dismiss();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        ViewHolder(TextView itemView) {
            super(itemView);
            nameText = itemView;
        }
    }
}

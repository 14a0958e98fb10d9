/*
 * Shows an ordered word list in a recycler list that mixes title rows and word rows, chosen by
 * each entry's tag: 0 for a title, 1 for a word. Word rows show the word, its meaning and a select
 * box whose state toggles on tap in select mode. While a first-use flag is set, one row is
 * highlighted with a flag: position 1 for order type 0, position 0 for order type 1. A long press
 * clears that flag in memory and in SpHelper preferences before passing the event on, and taps and
 * long presses go to a WordActionListener that must be set before the first tap.
 */
package com.brivetro.highstudent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetro.highstudent.R;
import com.brivetro.highstudent.entity.ItemTitle;
import com.brivetro.highstudent.entity.ItemWord;
import com.brivetro.highstudent.utils.CallbackHolder;
import com.brivetro.highstudent.utils.SpHelper;

import java.util.ArrayList;
import java.util.List;

public class WordListOrderAdapter extends RecyclerView.Adapter {

    /**
     * The long-click result is passed back to the view, so returning true consumes the press.
     */
    public interface WordActionListener {
        void onItemClick(View view, int position);
        boolean onItemLongClick(View view, int position);
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        private TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
        }
    }

    private class WordViewHolder extends RecyclerView.ViewHolder {

        private TextView word;
        private TextView meaning;
        private ImageView selectBox;
        private TextView flag;
        private RelativeLayout container;

        private WordViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            word = itemView.findViewById(R.id.word);
            meaning = itemView.findViewById(R.id.meaning);
            selectBox = itemView.findViewById(R.id.select);
            flag = itemView.findViewById(R.id.flag);
        }
    }

    /**
     * Used to store false under "isFirstTitle" or "isFirstWord" when a long press clears a
     * highlight.
     */
    private SpHelper prefs;
    /**
     * Entries with tag 0 must be ItemTitle and entries with tag 1 must be ItemWord, since binding
     * casts by tag.
     */
    private List<CallbackHolder.ListEntry> items = new ArrayList<>();
    private WordActionListener listener;
    private LayoutInflater inflater;
    /**
     * When true, word rows show the select box and taps toggle each item's selected state.
     */
    private boolean selectMode = false;
    /**
     * Enables the highlight on position 1 under order type 0; set by the caller and cleared by a
     * long press on any word row.
     */
    private boolean firstTitle = false;
    /**
     * Enables the highlight on position 0 under order type 1; set and cleared the same way as
     * firstTitle.
     */
    private boolean firstWord = false;
    /**
     * Picks which first-use rule applies: 0 uses firstTitle, 1 uses firstWord, and any other value
     * applies neither.
     */
    private int orderType;

    public WordListOrderAdapter(Context context, List<CallbackHolder.ListEntry> data, int type) {
        items = data;
        orderType = type;
        inflater = LayoutInflater.from(context);
        prefs = new SpHelper(context);
    }

    /**
     * These setters only change what later binds draw; none of them notifies the adapter, so
     * visible rows keep their look until rebound.
     */
    public void setFirstTitle(boolean bl) {
        firstTitle = bl;
    }

    public void setFirstWord(boolean bl) {
        firstWord = bl;
    }

    public void setActionListener(WordActionListener l) {
        listener = l;
    }

    public void setSelectMode(boolean bl) {
        selectMode = bl;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so onCreateViewHolder can switch on it directly;
        // for example tag 1 gives adapter_word_order_item.
        int itemType = -1;
        switch (items.get(position).getTag()) {
            case 0:
                itemType = R.layout.adapter_word_order_title;
                break;
            case 1:
                itemType = R.layout.adapter_word_order_item;
                break;
        }
        return itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case R.layout.adapter_word_order_title: {
                View titleView = inflater.inflate(R.layout.adapter_word_order_title, parent, false);
                TitleViewHolder titleHolder = new TitleViewHolder(titleView);
                holder = titleHolder;
                break;
            }
            case R.layout.adapter_word_order_item: {
                View wordView = inflater.inflate(R.layout.adapter_word_order_item, parent, false);
                WordViewHolder wordHolder = new WordViewHolder(wordView);
                holder = wordHolder;
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the entry's tag, so the casts below assume the holder was
        // created for the same tag.
        int itemType = getItemViewType(position);

        switch (itemType) {
            case R.layout.adapter_word_order_title: {
                ItemTitle item = (ItemTitle) items.get(position);
                TitleViewHolder titleHolder = (TitleViewHolder) holder;
                titleHolder.titleView.setText(item.getTitle());
                break;
            }
            case R.layout.adapter_word_order_item: {
                ItemWord item = (ItemWord) items.get(position);

                // INVISIBLE keeps the box's space in the layout, unlike GONE.
                if (selectMode)
                    ((WordViewHolder)holder).selectBox.setVisibility(View.VISIBLE);
                else
                    ((WordViewHolder)holder).selectBox.setVisibility(View.INVISIBLE);

                ((WordViewHolder)holder).word.setText(item.getWord());
                ((WordViewHolder)holder).meaning.setText(item.getMeaning());
                ((WordViewHolder)holder).selectBox.setSelected(item.isSelected());

                // Example: with order type 0 and firstTitle true, position 1 gets
                // item_order_select and a visible flag; every other word row gets the plain green
                // background and a hidden flag, which also resets recycled rows.
                if (orderType == 0) {
                    if (firstTitle && position == 1) {
                        ((WordViewHolder)holder).container.setBackgroundResource(R.drawable.item_order_select);
                        ((WordViewHolder) holder).flag.setVisibility(View.VISIBLE);
                    }
                    else {
                        ((WordViewHolder)holder).container.setBackgroundResource(R.color.background_green_light);
                        ((WordViewHolder)holder).flag.setVisibility(View.GONE);
                    }
                }
                else if (orderType == 1) {
                    // Order type 1 highlights position 0 instead, under firstWord.
                    if (firstWord && position == 0) {
                        ((WordViewHolder)holder).container.setBackgroundResource(R.drawable.item_order_select);
                        ((WordViewHolder)holder).flag.setVisibility(View.VISIBLE);
                    }
                    else {
                        ((WordViewHolder)holder).container.setBackgroundResource(R.color.background_green_light);
                        ((WordViewHolder)holder).flag.setVisibility(View.GONE);
                    }
                }

                ((WordViewHolder)holder).container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In select mode a tap flips the item's selected flag and the box to
                        // match; outside select mode only the listener is told.
                        if (selectMode) {
                            if (item.isSelected()) {
                                item.setSelected(false);
                                ((WordViewHolder)holder).selectBox.setSelected(false);
                            }
                            else {
                                item.setSelected(true);
                                ((WordViewHolder)holder).selectBox.setSelected(true);
                            }
                        }
                        ((WordViewHolder)holder).container.setBackgroundResource(R.color.background_green_light);
                        // The background reset just before this removes a tapped row's highlight
                        // at once, but firstTitle and firstWord stay set, so a later rebind shows
                        // it again.
                        listener.onItemClick(v, position);
                    }
                });

                ((WordViewHolder)holder).container.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Clearing the field stops later binds in this adapter from highlighting,
                        // and the stored false keeps the cleared state for code that reads these
                        // keys.
                        if (orderType == 0) {
                            firstTitle = false;
                            prefs.putBoolean("isFirstTitle", false);
                        }
                        else if (orderType == 1) {
                            firstWord = false;
                            prefs.putBoolean("isFirstWord", false);
                        }
                        // When the listener returns true the press is consumed and no click
                        // follows.
                        return listener.onItemLongClick(v, position);
                    }
                });

                ((WordViewHolder)holder).selectBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same toggle as a tap on the row, except that the background is left
                        // unchanged.
                        if (selectMode) {
                            if (item.isSelected()) {
                                item.setSelected(false);
                                ((WordViewHolder)holder).selectBox.setSelected(false);
                            }
                            else {
                                item.setSelected(true);
                                ((WordViewHolder)holder).selectBox.setSelected(true);
                            }
                        }
                        // Reports the select box, not the row container, as the clicked view.
                        listener.onItemClick(v, position);
                    }
                });
                }
                break;
        }
    }
}

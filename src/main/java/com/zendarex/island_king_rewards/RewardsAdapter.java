/*
 * Binds the list of RewardItem objects to RecyclerView rows. Each row shows the title and a date
 * line and gets a left-to-right gradient card background chosen by position. Its button gets an
 * OpenAppClickListener for that item. The list is the one MainActivity appends to, held by
 * reference, so getItemCount follows it. Row taps go through the listener field, which
 * MainActivity sets after construction.
 */
package com.zendarex.island_king_rewards;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.RewardItem;

import com.island_king_rewards.R;

import java.util.ArrayList;
import java.util.List;

public  final class RewardsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final List<RewardItem> items;
    public final Context context;
    /**
     * Null until MainActivity assigns it; row clicks do nothing while it is null.
     */
    public ItemClickListener listener;

    public RewardsAdapter(MainActivity context, ArrayList<RewardItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.example_item, parent, false);
        return new ItemViewHolder(view);
    }



    /**
     * A recycled row gets a fresh OpenAppClickListener on every bind, so its button always acts on
     * the item now at that position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        RewardItem item = items.get(position);

        itemViewHolder.title.setText(item.title);
        itemViewHolder.date.setText("Date: " + item.date);
        itemViewHolder.button.setOnClickListener(new OpenAppClickListener(this, item));

        int[] colors;
        // Positions 0 to 2 get the first color trio and every later position the second; cases 3
        // and 4 give the same result as default.
        switch (position) {
            case 0:
                colors = new int[]{Color.parseColor("#76CFED"), Color.parseColor("#AC4308"), Color.parseColor("#FEC397")};
                break;

            case 1:
                colors = new int[]{Color.parseColor("#76CFED"), Color.parseColor("#AC4308"), Color.parseColor("#FEC397")};
                break;

            case 2:
                colors = new int[]{Color.parseColor("#76CFED"), Color.parseColor("#AC4308"), Color.parseColor("#FEC397")};
                break;

            case 3:
                colors = new int[]{Color.parseColor("#8ACF60"), Color.parseColor("#0BB308"), Color.parseColor("#0C310B")};
                break;

            case 4:
                colors = new int[]{Color.parseColor("#8ACF60"), Color.parseColor("#0BB308"), Color.parseColor("#0C310B")};
                break;

            default:
                colors = new int[]{Color.parseColor("#8ACF60"), Color.parseColor("#0BB308"), Color.parseColor("#0C310B")};
        }
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                colors
        );
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // The corner radius comes from the card_corner_radius dimension, converted to whole
        // pixels.
        gradientDrawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.card_corner_radius));

        // card is null only when card_view was not found.
        if (itemViewHolder.card != null) {
            // The card's own color is made transparent so only the gradient background shows
            // through.
            itemViewHolder.card.setCardBackgroundColor(Color.TRANSPARENT);
            itemViewHolder.card.setBackground(gradientDrawable);
        }
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView date;
        public final ImageView button;
        public final CardView card;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.text_view_creator);
            date = itemView.findViewById(R.id.text_view_likes);
            button = itemView.findViewById(R.id.imgbtn);
            card = itemView.findViewById(R.id.card_view);

            // A row tap only closes MainActivity's progress dialog, and is skipped when the row
            // has no adapter position.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            // The cast needs the listener to be a MainActivity, which the only
                            // assignment, in MainActivity, provides.
                            MainActivity activity = (MainActivity) listener;
                            if (activity.progressDialog.isShowing() && !activity.isFinishing()) {
                                activity.progressDialog.dismiss();
                            }
                        }
                    }
                }

            });
        }
    }

    /**
     * Declares no methods; it only types the object stored in listener.
     */
    public interface ItemClickListener {

    }
}

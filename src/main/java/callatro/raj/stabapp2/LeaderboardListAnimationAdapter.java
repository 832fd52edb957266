/*
 * Shows a leaderboard in a RecyclerView, with one inflated row per LeaderboardInfo holding its
 * name, rank, score and a Glide-loaded image. The constructor numbers the entries by list order.
 * onBindViewHolder fills a row, forwards clicks to an optional listener and hands the row to
 * setAnimation. Animation state is shared across all binds: lastPosition lets each position
 * animate only the first time it is reached going down. on_attach, cleared by a scroll listener
 * added on attach, decides whether ItemAnimation gets the position or -1.
 */
package callatro.raj.stabapp2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import callatro.raj.stabapp2.DataStructs.LeaderboardInfo;
import callatro.raj.stabapp2.Utils.ItemAnimation;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardListAnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<LeaderboardInfo> leaderboardInfos = new ArrayList<>();
    /**
     * Passed unchanged to ItemAnimation.animate as its third argument on every animated bind.
     */
    private int animation_type = 0;

    private Context cntx;

    private class OriginalViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView rank;
        public TextView score;
        public View layout_parent;

        public OriginalViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.leaderboard_person_image);
            name = v.findViewById(R.id.leaderboard_person_name);
            rank = v.findViewById(R.id.leaderboard_person_rank);
            score = v.findViewById(R.id.leaderboard_person_score);
            layout_parent = v.findViewById(R.id.lyt_parent);
        }
    }

    /**
     * Highest position animated so far; it starts at -1 so that position 0 animates on the first
     * bind.
     */
    private int lastPosition = -1;
    /**
     * True until the attached RecyclerView first changes scroll state; after that it stays false
     * for the life of this adapter.
     */
    private boolean on_attach = true;

    public interface OnItemClickListener {
        void onItemClick(View view, LeaderboardInfo obj, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public LeaderboardListAnimationAdapter(List<LeaderboardInfo> leaderboardInfos, Context cntx, int animation_type) {
        // The caller's list is held by reference, so later changes to it show up in binding and
        // getItemCount, but ranks are set only here.
        this.leaderboardInfos = leaderboardInfos;
        // Ranks follow list order and start at one: the entry at index 0 gets "1" and index 4 gets
        // "5". The objects inside the caller's list are changed.
        for(int i=0; i<leaderboardInfos.size(); i++){
            LeaderboardInfo leaderboardInfo = leaderboardInfos.get(i);
            leaderboardInfo.setRank(String.valueOf(i+1));
        }
        this.cntx = cntx;
        this.animation_type = animation_type;
    }

    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_leaderboard_person, parent, false);
        return new OriginalViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        Log.e("onBindViewHolder","onBindViewHolder : "+position);

        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder view = (OriginalViewHolder) holder;
            LeaderboardInfo p = leaderboardInfos.get(position);
            view.name.setText(p.getName());
			view.rank.setText(p.getRank());
            view.score.setText(p.getScore());
            Glide.with(cntx).load(p.getImageURL()).asBitmap().fitCenter().diskCacheStrategy(AppController.getInstance().GlobalDiskCacheStrategy).into(view.image);

            view.layout_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The entry is read again at click time, using the position captured when
                        // this row was bound.
                        mOnItemClickListener.onItemClick(v, leaderboardInfos.get(position), position);
                    }
                }
            });

            setAnimation(view.itemView, position);

        }
    }



    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // to detect first scroll up
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                on_attach = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return leaderboardInfos.size();
    }

    private void setAnimation(View view, int position) {
        // Only moving past the furthest position animates. After binding 0 to 7, scrolling back so
        // that 3 is rebound makes 3 > 7 false, and the row appears without animation.
        if (position > lastPosition) {
            ItemAnimation.animate(view, on_attach ? position : -1, animation_type);
            lastPosition = position;
        }
    }

}

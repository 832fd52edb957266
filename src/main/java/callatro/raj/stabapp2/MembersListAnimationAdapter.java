/*
 * Shows members in a RecyclerView, with one inflated row per MemberInfo holding the name, email,
 * phone and a Glide-loaded image. onBindViewHolder fills a row from the list, forwards row clicks
 * to an optional listener and passes the row to setAnimation. setAnimation animates each position
 * only on its first bind while moving forward. The on_attach flag is cleared by a scroll listener
 * registered when the adapter is attached, and it decides whether ItemAnimation receives the row's
 * position or -1.
 */
package callatro.raj.stabapp2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import callatro.raj.stabapp2.DataStructs.MemberInfo;
import callatro.raj.stabapp2.Utils.ItemAnimation;

import java.util.ArrayList;
import java.util.List;

public class MembersListAnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MemberInfo> memberInfos = new ArrayList<>();

    private int animation_type = 0;

    private Context cntx;

    private class OriginalViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView email;
        public TextView phone;
        public View layout_parent;

        public OriginalViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.member_person_image);
            name = v.findViewById(R.id.member_person_name);
            email = v.findViewById(R.id.member_person_email);
            phone = v.findViewById(R.id.member_person_phone);
            layout_parent = v.findViewById(R.id.lyt_parent);
        }
    }

    /**
     * Furthest position animated so far; -1 lets the first bound row, position 0, animate.
     */
    private int lastPosition = -1;
    /**
     * Stays true only until the first scroll state change of the attached RecyclerView.
     */
    private boolean on_attach = true;

    public interface OnItemClickListener {
        void onItemClick(View view, MemberInfo obj, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public MembersListAnimationAdapter(List<MemberInfo> memberInfos, Context cntx, int animation_type) {
        // The caller's list is held directly, not copied, so getItemCount and binding follow its
        // current size and contents.
        this.memberInfos = memberInfos;
        this.cntx = cntx;
        this.animation_type = animation_type;
    }

    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inner_members_person_with_contact, parent, false);
        return new OriginalViewHolder(v);
    }


    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder view = (OriginalViewHolder) holder;
            // Binding reads straight from the list, so position must be below the list's size at
            // bind time.
            MemberInfo p = memberInfos.get(position);
            view.name.setText(p.getName());
            view.email.setText(p.getEmail());
            view.phone.setText(p.getPhone());
            Glide.with(cntx).load(p.getImageURL()).asBitmap().fitCenter().diskCacheStrategy(AppController.getInstance().GlobalDiskCacheStrategy).into(view.image);

            view.layout_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The member is looked up at click time by the position captured during
                        // this bind, not by the holder's current position.
                        mOnItemClickListener.onItemClick(v, memberInfos.get(position), position);
                    }
                }
            });

            setAnimation(view.itemView, position);

        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // to detect first scroll up
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any state change, including the start of the first drag, turns on_attach off for
                // every later bind.
                on_attach = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    @Override
    public int getItemCount() {
        return memberInfos.size();
    }

    private void setAnimation(View view, int position) {
        if (position > lastPosition) {
            // While on_attach is still true, ItemAnimation gets the real position, for example 2
            // for the third row; once scrolling has begun it gets -1 instead.
            ItemAnimation.animate(view, on_attach ? position : -1, animation_type);
            lastPosition = position;
        }
    }

}

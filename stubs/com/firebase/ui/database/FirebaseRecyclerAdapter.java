// Stand-in for FirebaseUI's database adapter (not usable here, see SnapshotParser): a RecyclerView
// adapter whose rows are the query's children, kept up to date while it listens.
package com.firebase.ui.database;

import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final FirebaseRecyclerOptions<T> options;
    private final List<T> models = new ArrayList<>();

    private final ValueEventListener listener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            models.clear();
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                models.add(options.parser.parseSnapshot(child));
            }
            notifyDataSetChanged();
            onDataChanged();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    public FirebaseRecyclerAdapter(FirebaseRecyclerOptions<T> options) {
        this.options = options;
    }

    public void startListening() {
        options.query.addValueEventListener(listener);
    }

    public void stopListening() {
        options.query.removeEventListener(listener);
    }

    /** Called after every change has been applied to the rows. */
    public void onDataChanged() {
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, models.get(position));
    }

    protected abstract void onBindViewHolder(VH holder, int position, T model);
}

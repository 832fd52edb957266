/*
 * Binds each InventoryInfo in the list it is given to an expandable row. Each row has a summary of
 * borrower, equipment and quantity, a detail panel opened and closed with bt_expand, and a return
 * panel shown only when the entry is marked returned. The list is the caller's own object and is
 * held by reference. Each entry's expanded flag is stored on the InventoryInfo itself, so a
 * recycled row is redrawn in the state its entry was left in. An optional OnItemClickListener
 * receives taps on a row's parent layout.
 */
package callatro.raj.stabapp2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import callatro.raj.stabapp2.DataStructs.InventoryInfo;
import callatro.raj.stabapp2.Utils.Tools;

import java.util.ArrayList;
import java.util.List;

class InventoryListExpandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "SUCC";

    /**
     * This empty list is replaced by the constructor's argument.
     */
    private List<InventoryInfo> entries = new ArrayList<>();
    private Context cntx;


    /**
     * Holds every view of one inflated row, looked up once when the row is created so that binding
     * doesn't search the layout again.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder
    {
        public TextView equipmentName,borowerName,quantity,
                expandBorrowerName, expandBorrowerRollNo, expandEquipment,
                expandQuantity, expandDateOfBorrowing, expandBorrowerPurpose,expandIfReturned,
                returnedDateOfReturn,returnedQuantityPassed,returnedQuantityFailed,returnedNetReturn;

        public ImageButton bt_expand;
        public View lyt_expand;
        public View lyt_parent,lyt_returned;
        public CircleImageView expandBorrowerImage,expandEquipmentImage;

        public OriginalViewHolder(View v) {
            super(v);
            bt_expand = (ImageButton) v.findViewById(R.id.bt_expand);
            lyt_expand = v.findViewById(R.id.lyt_expand);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            lyt_returned = v.findViewById(R.id.lyt_returned);
            equipmentName = (TextView) v.findViewById(R.id.entry_equipment);
            borowerName = (TextView) v.findViewById(R.id.entry_borrower_name);
            quantity = (TextView) v.findViewById(R.id.entry_quantity);
            expandBorrowerName = (TextView) v.findViewById(R.id.expand_borrower_name);
            expandBorrowerRollNo = (TextView) v.findViewById(R.id.expand_borrower_roll_no);
            expandEquipment = (TextView) v.findViewById(R.id.expand_equipment_name);
            expandQuantity = (TextView) v.findViewById(R.id.expand_equipment_quantity);
            expandDateOfBorrowing = (TextView) v.findViewById(R.id.expand_date_of_borrowing);
            expandBorrowerPurpose = (TextView) v.findViewById(R.id.expand_borrower_purpose);
            expandIfReturned = (TextView) v.findViewById(R.id.expand_if_returned);
            returnedDateOfReturn = (TextView) v.findViewById(R.id.returned_date_of_return);
            returnedQuantityPassed = (TextView) v.findViewById(R.id.returned_quantity_passed);
            returnedQuantityFailed = (TextView) v.findViewById(R.id.returned_quantity_failed);
            returnedNetReturn = (TextView) v.findViewById(R.id.returned_net_return);
            expandBorrowerImage = (CircleImageView) v.findViewById(R.id.expand_borrower_image);
            expandEquipmentImage = (CircleImageView) v.findViewById(R.id.expand_equipment_image);
        }
    }

    /**
     * Set by callers that want to react to a row tap; while none is set, taps on the row do
     * nothing.
     */
    public interface OnItemClickListener
    {
        void onItemClick(View view, InventoryInfo obj, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    // Provide a suitable constructor (depends on the kind of dataset)
    public InventoryListExpandAdapter(List<InventoryInfo> entries, Context ctx)
    {
        // The caller's list is kept by reference, so this adapter reads whatever that list holds
        // at bind time.
        this.entries = entries;
        cntx = ctx;
    }

    // Create new views (invoked by the layout manager)
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                   int itemType) {


        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inner_inventory_entry_expandable, parent, false);
        return new OriginalViewHolder(v);

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position)
    {


        // onCreateViewHolder always returns an OriginalViewHolder, so this check passes for every
        // holder this adapter creates.
        if(holder instanceof OriginalViewHolder)
        {
            // - get element from your dataset at this position
            // - replace the contents of the view with that element
            final OriginalViewHolder view = (OriginalViewHolder)holder;
            final InventoryInfo entry = entries.get(position);

            // The summary and the detail panel both show borrower, equipment and quantity, so
            // those values are set twice.
            view.borowerName.setText(entry.getBorrowerName());
            view.equipmentName.setText(entry.getEquipment());
            view.quantity.setText(entry.getQuantity());

            view.expandBorrowerName.setText(entry.getBorrowerName());
            view.expandBorrowerRollNo.setText(entry.getBorrowerRollNumber());

            view.expandEquipment.setText(entry.getEquipment());
            view.expandQuantity.setText(entry.getQuantity());

            view.expandDateOfBorrowing.setText(entry.getDateOfBorrowing());
            view.expandBorrowerPurpose.setText(entry.getBorrowerPurpose());

            // getIfReturned() gives a boolean here, and it is shown as Yes or No.
            if(entry.getIfReturned())
                view.expandIfReturned.setText("Yes");
            else
                view.expandIfReturned.setText("No");

            // Return fields are set on every bind, even for rows whose return panel is hidden
            // below, so a recycled row never keeps another entry's values.
            view.returnedDateOfReturn.setText(entry.getDateOfReturn());
            view.returnedQuantityPassed.setText(entry.getQualityPassedWhenReturned());
            view.returnedQuantityFailed.setText(entry.getQualityFailedWhenReturned());
            view.returnedNetReturn.setText(entry.getNetReturned());


            // Listeners are reattached on every bind because a recycled view may have served
            // another position; each one captures the position of this bind.
            view.lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, entries.get(position), position);
                    }
                }
            });

            view.bt_expand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the inverse of the entry's stored flag, not of the panel's
                    // current visibility; toggleLayoutExpand animates the change and returns that
                    // state so it can be saved back on the entry.
                    boolean show = toggleLayoutExpand(!entry.expanded, v, view.lyt_expand);
                    entries.get(position).expanded = show;
                }
            });

            // Restores the saved state without animation, since a recycled view may still carry
            // another row's panel visibility.
            if (entries.get(position).expanded) {
                view.lyt_expand.setVisibility(View.VISIBLE);
            } else {
                view.lyt_expand.setVisibility(View.GONE);
            }

            Log.d(TAG, "onBindViewHolder: " + entry.getIfReturned());

            // The return panel appears only for entries marked as returned.
            if(entry.getIfReturned())
                view.lyt_returned.setVisibility(View.VISIBLE);
            else
                view.lyt_returned.setVisibility(View.GONE);

        }



    }

    /**
     * Rotates the arrow on the tapped button and animates the panel open or closed, then returns
     * show unchanged so the caller can store it in one statement.
     */
    private boolean toggleLayoutExpand(boolean show, View view, View lyt_expand) {
        Tools.toggleArrow(show, view);
        if (show) {
            ViewAnimator.expand(lyt_expand);
        } else {
            ViewAnimator.collapse(lyt_expand);
        }
        return show;
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return entries.size();
    }
}

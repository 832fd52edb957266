/*
 * Lists equipment stock from the "Inventory Availability" node with a FirebaseUI recycler adapter.
 * A custom parser turns each child snapshot into an InventoryAvailabilityInfo, then
 * onBindViewHolder copies its fields into an InventoryViewHolder, which sets the texts and loads
 * the picture with Glide. onCreate must build the adapter before onStart, because onStart calls
 * startListening on it; onStop stops it, so rows update only while the activity is visible.
 */
package callatro.raj.stabapp2;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.firebase.ui.database.SnapshotParser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;

import callatro.raj.stabapp2.DataStructs.InventoryAvailabilityInfo;
import callatro.raj.stabapp2.Utils.Tools;

public class AvailableInventoryActivity extends AppCompatActivity {

    private View parent_view;
    private RecyclerView recyclerView;

    private FirebaseStorage storage;
    private FirebaseDatabase database;
    private DatabaseReference inventoryAvailRef;
    private FirebaseRecyclerAdapter<InventoryAvailabilityInfo, InventoryViewHolder> firebaseRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available_inventory);
        parent_view = findViewById(android.R.id.content);

        initToolbar();

        recyclerView = (RecyclerView) findViewById(R.id.avail_inventory_recycle_view);
        // Keeps up to 15 off-screen rows built and bound, so scrolling back to them needs no
        // rebinding; the low-quality drawing cache trades image quality for memory.
        recyclerView.setItemViewCacheSize(15);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        recyclerView.addItemDecoration(new LineItemDecoration(this, LineItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(AvailableInventoryActivity.this));

        database = FirebaseDatabase.getInstance();
        inventoryAvailRef = database.getReference().child("Inventory Availability");

        // Runs in onCreate so firebaseRecyclerAdapter is set before onStart calls startListening
        // on it.
        DisplayAllEntries();
    }

    private void DisplayAllEntries() {

        FirebaseRecyclerOptions<InventoryAvailabilityInfo> options =
                new FirebaseRecyclerOptions.Builder<InventoryAvailabilityInfo>()
                .setQuery(inventoryAvailRef, new SnapshotParser<InventoryAvailabilityInfo>() {
                    @NonNull
                    @Override
                    public InventoryAvailabilityInfo parseSnapshot(@NonNull DataSnapshot dataSnapshot) {

                        Log.d("SUCC", "parseSnapshot: "+dataSnapshot);
                        InventoryAvailabilityInfo inventoryAvailabilityInfo = new InventoryAvailabilityInfo();
                        // For example, a child keyed "Tripod" holding "Total Quantity": 5 and
                        // "Available Quantity": 3 gives equipment "Tripod", total "5" and
                        // available "3".
                        inventoryAvailabilityInfo.setEquipment(dataSnapshot.getKey().toString());

                        // Each optional child is read only when present, so a missing one leaves
                        // that setter uncalled; getValue() returns the stored type, such as a
                        // Long, and toString turns it into the text the holder shows.
                        if (dataSnapshot.hasChild("Total Quantity")){
                            inventoryAvailabilityInfo.setTotalQuantity(dataSnapshot.child("Total Quantity").getValue().toString());
                        }
                        if (dataSnapshot.hasChild("Available Quantity")){
                            inventoryAvailabilityInfo.setAvailableQuantity(dataSnapshot.child("Available Quantity").getValue().toString());
                        }
                        if (dataSnapshot.hasChild("Equipment Image")){
                            inventoryAvailabilityInfo.setEquipmentImageURL(dataSnapshot.child("Equipment Image").getValue().toString());
                        }
                        return inventoryAvailabilityInfo;
                    }
                }).build();
        // The adapter creates and keeps its own listener on the query; items appear only after
        // startListening is called in onStart.
        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<InventoryAvailabilityInfo, InventoryViewHolder>(options) {
            @NonNull
            @Override
            public InventoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                View inventoryView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.inner_inventory_item_availability, parent, false);

                // The activity is handed in as the context, so the holder's Glide loads are tied
                // to this activity's lifecycle.
                return new InventoryViewHolder(inventoryView,AvailableInventoryActivity.this);
            }

            @Override
            protected void onBindViewHolder(@NonNull InventoryViewHolder holder, int position,
                                            @NonNull InventoryAvailabilityInfo model) {

                // Runs for each visible row, including recycled ones, so every field is set again
                // to keep a reused row from showing the previous item's values.
                holder.setEquipment(model.getEquipment());
                holder.setTotalQuantity(model.getTotalQuantity());
                holder.setAvailableQuantity(model.getAvailableQuantity());
                holder.setEquipmentImageURL(model.getEquipmentImageURL());
            }

            @Override
            public void startListening() {
                super.startListening();
            }

            @Override
            public void onDataChanged() {
                super.onDataChanged();
            }
        };
        recyclerView.setAdapter(firebaseRecyclerAdapter);

    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Expandable");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    /**
     * Static, so it keeps no hidden reference to the activity; the context it needs is passed in
     * explicitly.
     */
    public static class InventoryViewHolder extends RecyclerView.ViewHolder {

        public View v;
        public Context cntx;

        public View lyt_parent;
        public ImageView equipmentImage;
        public TextView equipmentNameTV;
        public TextView totalQuantityTV;
        public TextView availableQuantityTV;


        /**
         * Looks the child views up once per holder, so binding a recycled row only writes into the
         * stored references.
         */
        public InventoryViewHolder(@NonNull View itemView, Context context) {
            super(itemView);

            v = itemView;
            this.cntx = context;

            lyt_parent = v.findViewById(R.id.lyt_parent);
            equipmentImage = v.findViewById(R.id.inventory_item_image);
            equipmentNameTV = v.findViewById(R.id.inventory_item_name);
            totalQuantityTV = v.findViewById(R.id.inventory_item_total_quantity);
            availableQuantityTV = v.findViewById(R.id.inventory_item_avail_quantity);
        }

        public void setEquipment(String equipmentName){
            equipmentNameTV.setText(equipmentName);
        }

        public void setTotalQuantity(String totalQuantity){
            totalQuantityTV.setText(totalQuantity);
        }

        public void setAvailableQuantity(String availableQuantity){
            availableQuantityTV.setText(availableQuantity);
        }

        public void setEquipmentImageURL(String equipmentImageURL){
            // asBitmap decodes the image as a still bitmap, fitCenter scales it to fit inside the
            // ImageView keeping its aspect ratio, and the disk cache policy comes from the
            // app-wide AppController setting.
            Glide.with(cntx)
                    .load(equipmentImageURL)
                    .asBitmap()
                    .fitCenter()
                    .diskCacheStrategy(AppController.getInstance().GlobalDiskCacheStrategy)
                    .into(equipmentImage);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the query listener; the adapter then fills the list from the current data and
        // applies later changes.
        firebaseRecyclerAdapter.startListening();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Detaches the query listener while the activity is not visible; the next onStart attaches
        // it again and reloads the data.
        firebaseRecyclerAdapter.stopListening();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home item is the toolbar's up arrow enabled in initToolbar; it closes this activity
        // and returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}

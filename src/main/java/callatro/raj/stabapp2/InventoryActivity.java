/*
 * Shows every entry under the InventorySheet database node as an expandable list. A value listener
 * attached in onCreate reads each child's fields into the per-field arrays, addEntry turns them
 * into InventoryInfo objects in inventoryInfoList, and setAdapter hands that list to a new
 * InventoryListExpandAdapter. On each data change the list is cleared and rebuilt, so the arrays
 * and the list are scratch state shared between the listener and those two helpers. Return details
 * are read only for entries whose If Returned value is the string "true". onDestroy removes the
 * listener that onCreate attached.
 */
package callatro.raj.stabapp2;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import callatro.raj.stabapp2.DataStructs.InventoryInfo;
import callatro.raj.stabapp2.Utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class InventoryActivity extends AppCompatActivity
{

    /**
     * inventoryRef is kept as a field, with inventoryListener below, so onDestroy can remove the
     * same listener from the same reference it was added to.
     */
    private DatabaseReference inventoryRef,inventoryByUser,inventoryByEquipment;
    private ValueEventListener inventoryListener;
    private FirebaseDatabase database;
    private FirebaseStorage storage;
    private View parent_view;
    /**
     * The adapter is given this same list object, not a copy, so it always refers to the entries
     * of the latest snapshot.
     */
    List<InventoryInfo> inventoryInfoList = new ArrayList<>();
    private RecyclerView recyclerView;
    private InventoryListExpandAdapter mAdapter;

    private int childCount = 0;
    /**
     * Scratch arrays, one per record field, sized to the snapshot's child count; onDataChange
     * writes only slot 0, and addEntry reads one slot across all eleven of them.
     */
    private String[] equipment_arr,quantity_arr,borrowerName_arr,borrowerPurpose_arr,borrowerRollNumber_arr,
                     dateOfBorrowing_arr,ifReturned_arr,dateOfReturn_arr,qualityPassedWhenReturned_arr,qualityFailedWhenReturned_arr,netReturned_arr;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory);



        parent_view = findViewById(android.R.id.content);
        initToolbar();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Keeps up to 15 off-screen rows bound, so scrolling back to them doesn't rebind them, and
        // uses a low-quality drawing cache for the rows.
        recyclerView.setItemViewCacheSize(15);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
        recyclerView.addItemDecoration(new LineItemDecoration(this, LineItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        database = FirebaseDatabase.getInstance();
        // Each direct child of InventorySheet is one borrowing record.
        inventoryRef = database.getReference().child("InventorySheet");


        // addValueEventListener fires once with the current data and again on every later change,
        // until onDestroy removes it. Each call rebuilds the whole list.
        inventoryRef.addValueEventListener(inventoryListener = new ValueEventListener()
        {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot)
            {
                Iterable<DataSnapshot> dataSnapshotIterable = dataSnapshot.getChildren();

                // The count is cast to int only to size the arrays; with zero children the arrays
                // are empty, the loop never runs and an empty list is shown.
                childCount = (int) dataSnapshot.getChildrenCount();
                equipment_arr = new String[childCount];
                quantity_arr = new String[childCount];
                borrowerName_arr = new String[childCount];
                borrowerPurpose_arr = new String[childCount];
                borrowerRollNumber_arr = new String[childCount];
                dateOfBorrowing_arr = new String[childCount];
                ifReturned_arr = new String[childCount];
                dateOfReturn_arr = new String[childCount];
                qualityPassedWhenReturned_arr = new String[childCount];
                qualityFailedWhenReturned_arr = new String[childCount];
                netReturned_arr = new String[childCount];

                // Cleared before refilling, so a later snapshot replaces the earlier entries
                // instead of adding to them.
                inventoryInfoList.clear();

                for(DataSnapshot child : dataSnapshotIterable)
                {
                    // Each child is read into slot 0, and addEntry(0) copies it into a new
                    // InventoryInfo before the next child overwrites that slot. These seven fields
                    // must exist on every child, because getValue() returns null for a missing
                    // key. The return slots are emptied first, so no earlier child's values stay.
                    equipment_arr[0] = child.child("Equipment").getValue().toString();
                    quantity_arr[0] = child.child("Quantity").getValue().toString();
                    borrowerName_arr[0] = child.child("Borrower's Name").getValue().toString();
                    borrowerPurpose_arr[0] = child.child("Borrower's Purpose").getValue().toString();
                    borrowerRollNumber_arr[0] = child.child("Borrower's Roll Number").getValue().toString();
                    dateOfBorrowing_arr[0] = child.child("Date Of Borrowing").getValue().toString();
                    ifReturned_arr[0] = child.child("If Returned").getValue().toString();
                    dateOfReturn_arr[0] = qualityPassedWhenReturned_arr[0] = qualityFailedWhenReturned_arr[0] = netReturned_arr[0] = null;

                    // Only the exact text "true" counts, which is what a stored boolean true
                    // converts to; any other value leaves all four return fields null.
                    if(ifReturned_arr[0].equals("true"))
                    {

                        // Each return field is optional even on a returned entry, and a missing
                        // one stays null.
                        if(child.hasChild("Date Of Return"))
                        {
                            dateOfReturn_arr[0] = child.child("Date Of Return").getValue().toString();

                        }

                        if(child.hasChild("Quality Passed When Returned"))
                            qualityPassedWhenReturned_arr[0] = child.child("Quality Passed When Returned").getValue().toString();

                        if(child.hasChild("Quality Failed When Returned"))
                            qualityFailedWhenReturned_arr[0] = child.child("Quality Failed When Returned").getValue().toString();

                        if(child.hasChild("Net Returned"))
                            netReturned_arr[0] = child.child("Net Returned").getValue().toString();

                    }

                    addEntry(0);

                }
                // The adapter is replaced only after the whole snapshot has been read, so the
                // screen shows either the old set of entries or the complete new one.
                setAdapter();

            }

            // A cancelled listen is ignored, and the list keeps whatever was last built.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError)
            {

            }
        });

    }

    private void setAdapter()
    {


        // A fresh adapter is built each time; the InventoryInfo objects are also recreated for
        // each snapshot, so expansion state set on earlier objects does not carry over.
        mAdapter = new InventoryListExpandAdapter(inventoryInfoList,this);
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Copies slot i of every array into one InventoryInfo; the argument order must match that
     * constructor's parameter order.
     */
    private void addEntry(int i)
    {
        inventoryInfoList.add(new InventoryInfo(equipment_arr[i],quantity_arr[i],borrowerName_arr[i],
                borrowerPurpose_arr[i],borrowerRollNumber_arr[i],dateOfBorrowing_arr[i],
                ifReturned_arr[i],dateOfReturn_arr[i],qualityPassedWhenReturned_arr[i],
                qualityFailedWhenReturned_arr[i],netReturned_arr[i]));
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Inventory");
        // The back arrow shown here sends its clicks to onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        int id = item.getItemId();
        // The up arrow simply finishes this activity, returning to whatever screen started it.
        if(id==android.R.id.home)
        {
           finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Without this, the anonymous listener, which holds this activity, would keep receiving
        // updates after the activity is destroyed.
        inventoryRef.removeEventListener(inventoryListener);
    }

}

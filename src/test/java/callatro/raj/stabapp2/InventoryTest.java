/*
 * Checks the inventory screens: the availability list, the borrowing sheet reached through the
 * rules screen, and the E and R members list. putLoan fills each loan column with the column name
 * plus the record key, so every shown cell can be traced to its source record, and it sets the
 * equipment and the returned flag on their own. The sheet test also covers the hidden return
 * section, expanding rows, row views reused for other records, and the adapter staying unchanged
 * once the screen is destroyed.
 */
package callatro.raj.stabapp2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** Availability, the borrowing sheet, the rules screen and the E and R members list. */
public class InventoryTest extends AppTest {

    private void putLoan(String key, String equipment, String returned) {
        Map<String, Object> loan = new HashMap<>();
        String[] fields = {"Quantity", "Borrower's Name", "Borrower's Purpose", "Borrower's Roll Number",
                "Date Of Borrowing", "Date Of Return", "Quality Passed When Returned",
                "Quality Failed When Returned", "Net Returned"};
        // For key k1 the net returned column reads "Net Returned k1", the text the sheet test
        // expects.
        for (String field : fields) loan.put(field, field + " " + key);
        loan.put("Equipment", equipment);
        // The returned flag is stored as the text "true" or "false", not as a boolean.
        loan.put("If Returned", returned);
        db.child("InventorySheet").child(key).setValue(loan);
    }

    @Test
    public void availabilityListShowsEachEquipment() {
        Map<String, Object> arduino = new HashMap<>();
        // Quantities are stored as numbers, and the rows must show them as plain text, "5" and
        // "3".
        arduino.put("Total Quantity", 5);
        arduino.put("Available Quantity", 3);
        arduino.put("Equipment Image", "");
        db.child("Inventory Availability").child("Arduino").setValue(arduino);
        RecyclerView list = start(AvailableInventoryActivity.class).findViewById(R.id.avail_inventory_recycle_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Arduino", text(row(list, 0), R.id.inventory_item_name));
        assertEquals("5", text(row(list, 0), R.id.inventory_item_total_quantity));
        assertEquals("3", text(row(list, 0), R.id.inventory_item_avail_quantity));
    }

    @Test
    public void sheetShowsReturnDetailsOnlyForReturnedItemsAndExpands() {
        putLoan("k1", "Drone", "true");
        putLoan("k2", "Multimeter", "false");
        putLoan("k3", "Oscilloscope", "true");
        // Removing k3's net count gives a returned record with one field missing.
        db.child("InventorySheet/k3/Net Returned").setValue(null);
        InventoryRulesActivity rules = start(InventoryRulesActivity.class);
        // The sheet is reached only through the rules screen's button, and the intent that button
        // starts is used to launch it.
        rules.findViewById(R.id.page_button).performClick();
        ActivityController<InventoryActivity> screen = launch(InventoryActivity.class, nextStarted(rules));
        RecyclerView list = screen.get().findViewById(R.id.recyclerView);

        // Rows are expected in key order: k1, k2, k3.
        View returned = row(list, 0);
        assertEquals("Drone", text(returned, R.id.entry_equipment));
        // "true" is shown as "Yes", and the return details section is visible.
        assertEquals("Yes", text(returned, R.id.expand_if_returned));
        assertEquals(View.VISIBLE, returned.findViewById(R.id.lyt_returned).getVisibility());
        assertEquals("Net Returned k1", text(returned, R.id.returned_net_return));
        View lent = row(list, 1);
        assertEquals("No", text(lent, R.id.expand_if_returned));
        assertEquals(View.GONE, lent.findViewById(R.id.lyt_returned).getVisibility());
        // A returned record without a net count shows none, not an earlier record's.
        assertEquals("Date Of Return k3", text(row(list, 2), R.id.returned_date_of_return));
        assertEquals("", text(row(list, 2), R.id.returned_net_return));
        // Row 1 is fetched again before clicking, so the clicks act on the view that is bound now.
        lent = row(list, 1);

        assertEquals(View.GONE, lent.findViewById(R.id.lyt_expand).getVisibility());
        lent.findViewById(R.id.bt_expand).performClick();
        idle();
        assertEquals(View.VISIBLE, lent.findViewById(R.id.lyt_expand).getVisibility());
        // Expanding turns the arrow to 180 degrees, and the delta of 0 demands an exact value.
        assertEquals(180f, lent.findViewById(R.id.bt_expand).getRotation(), 0);
        lent.findViewById(R.id.bt_expand).performClick();
        idle();
        assertEquals(View.GONE, lent.findViewById(R.id.lyt_expand).getVisibility());
        assertEquals(0f, lent.findViewById(R.id.bt_expand).getRotation(), 0);

        // Closed, the screen no longer rebuilds its list.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        // Pause, stop and destroy run in that order, as when the screen is closed, before a new
        // loan is written.
        screen.pause().stop().destroy();
        putLoan("k4", "Soldering Iron", "false");
        idle();
        // assertSame checks that the adapter object itself was not replaced after k4 arrived.
        assertSame(shown, list.getAdapter());
    }

    @Test
    public void membersListOpensAProfile() {
        ERMembersActivity members = start(ERMembersActivity.class);
        RecyclerView list = members.findViewById(R.id.members_recycler_view);
        // No members are written in this test, yet the first row must open a profile for roll
        // number 100000001.
        row(list, 0).findViewById(R.id.lyt_parent).performClick();
        android.content.Intent profile = nextStarted(members);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("100000001", profile.getStringExtra("RollNum"));
    }
}

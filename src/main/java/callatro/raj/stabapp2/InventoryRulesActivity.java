/*
 * Shows the numbered lending rules through TextPageActivity. It then turns the shared layout's
 * page_button into a Borrowing Sheet button that opens InventoryActivity.
 */
package callatro.raj.stabapp2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * The E and R Club's borrowing rules, with the way on to the borrowing sheet.
 */
public class InventoryRulesActivity extends TextPageActivity {

    public InventoryRulesActivity() {
        super("Inventory Rules", "1. Equipment is lent for club work and projects only.\n"
                + "2. Every loan is written in the borrowing sheet with the borrower's name, roll number, purpose "
                + "and date.\n"
                + "3. Return the equipment by the day you are reminded of, in the state you borrowed it.\n"
                + "4. Returned items are checked, and what fails the check is noted against the borrower.");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate must run first: it sets the layout, and page_button cannot be found
        // before that.
        super.onCreate(savedInstanceState);
        Button sheetBtn = (Button) findViewById(R.id.page_button);
        sheetBtn.setText("Borrowing Sheet");
        // Made visible explicitly, since the button belongs to the shared layout and its default
        // visibility is set there, not here.
        sheetBtn.setVisibility(View.VISIBLE);
        sheetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(InventoryRulesActivity.this, InventoryActivity.class));
            }
        });
    }
}

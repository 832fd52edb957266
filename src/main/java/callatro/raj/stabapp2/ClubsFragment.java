/*
 * Wires the clubs screen's three cards and three buttons to click listeners in onCreateView. Each
 * listener calls a private method that builds an explicit Intent from the fragment's context to
 * one activity and starts it with no extras, so the opened screens receive no data from here.
 */
package callatro.raj.stabapp2;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * Entry screen for clubs. Each card opens its club's activity, and the E and R card's buttons open
 * the inventory rules, the members list and the inventory.
 */
public class ClubsFragment extends Fragment {

    private View root;

    private Button rulesBtn;
    private Button membersBtn;
    private Button inventoryBtn;
    private CardView erClubCard;
    private CardView gmClubCard;
    private CardView econClubCard;

    public ClubsFragment() {
    }

    /**
     * Needs no arguments, so no Bundle is attached to the fragment.
     */
    public static ClubsFragment newInstance() {
        return new ClubsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        root = inflater.inflate(R.layout.fragment_clubs, container, false);

        // The casts require these IDs to be a CardView and a Button in fragment_clubs; another
        // view type there would throw a ClassCastException here.
        erClubCard = (CardView) root.findViewById(R.id.ER_club_card);
        gmClubCard = (CardView) root.findViewById(R.id.GM_club_card);
        econClubCard = (CardView) root.findViewById(R.id.Econ_club_card);
        rulesBtn = (Button) root.findViewById(R.id.ER_show_rules);
        membersBtn = (Button) root.findViewById(R.id.ER_show_members);
        inventoryBtn = (Button) root.findViewById(R.id.ER_show_inventory);

        // Listeners are set on every call because each call inflates a new view tree and the
        // previous tree's views are discarded.
        erClubCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendUserToERClubActivity();
            }
        });

        gmClubCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendUserToGMClubActivity();
            }
        });

        econClubCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendUserToEconClubActivity();
            }
        });

        // The three buttons sit on the E and R card but have their own listeners, so a button tap
        // opens its own screen rather than the club activity.
        rulesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendUserToInventoryRules();
            }
        });

        membersBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendUserToERMembers();
            }
        });

        inventoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendUserToERInventory();
            }
        });

        return root;
    }

    private void SendUserToInventoryRules() {
        Intent intent = new Intent(getContext(), InventoryRulesActivity.class);
        startActivity(intent);
    }

    private void SendUserToERClubActivity() {

        Intent intent = new Intent(getContext(), ErClubActivity.class);
        startActivity(intent);
    }

    private void SendUserToGMClubActivity() {

        Intent intent = new Intent(getContext(), GmClubActivity.class);
        startActivity(intent);
    }

    private void SendUserToEconClubActivity() {

        Intent intent = new Intent(getContext(), EconClubActivity.class);
        startActivity(intent);
    }

    private void SendUserToERMembers() {
        Intent intent = new Intent(getContext(), ERMembersActivity.class);
        startActivity(intent);
    }

    /**
     * The inventory button leads to AvailableInventoryActivity, which lists equipment with its
     * total and available quantities.
     */
    private void SendUserToERInventory() {
        Intent intent = new Intent(getContext(), AvailableInventoryActivity.class);
        startActivity(intent);
    }

}

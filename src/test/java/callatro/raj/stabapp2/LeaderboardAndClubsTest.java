/*
 * Seeds five users with a total score and an E and R score and checks how the leaderboard, the
 * clubs page and a club's own screen rank them and link to their profiles. seed signs up one
 * account, writes four other users and then removes one user's roll number, so only four complete
 * users should be ranked. assertRanks takes names and scores as flat pairs and expects one row per
 * pair, with ranks counting from 1. The screens are also recreated, stopped and restarted, and
 * paged, to check that their club filter and live updates survive.
 */
package callatro.raj.stabapp2;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** The leaderboard, the clubs page and each club's own screen. */
public class LeaderboardAndClubsTest extends AppTest {

    /**
     * uid of the signed-up account, ranked along with the seeded users.
     */
    private String me;

    private void seed() {
        me = signUp("lee@college.example");
        putUser(me, "301", "lee", 50, 1);
        putUser("uidA", "302", "ana", 9, 40);
        putUser("uidB", "303", "ben", 10, 3);
        putUser("uidC", "304", "cal", 100, 7);
        // An incomplete user is left off the board.
        putUser("uidD", "305", "dan", 500, 500);
        // uidD has the highest scores, so leaving it out of every board shows that incomplete
        // records are filtered out, not just ranked low.
        db.child("Users/uidD/RollNo").setValue(null);
    }

    private static void assertRanks(RecyclerView board, String... namesAndScores) {
        // Integer division pairs names with scores, so an odd argument count would leave the last
        // name unchecked.
        assertEquals(namesAndScores.length / 2, board.getAdapter().getItemCount());
        for (int i = 0; i < namesAndScores.length / 2; i++) {
            assertEquals(String.valueOf(i + 1), text(row(board, i), R.id.leaderboard_person_rank));
            assertEquals(namesAndScores[2 * i], text(row(board, i), R.id.leaderboard_person_name));
            assertEquals(namesAndScores[2 * i + 1], text(row(board, i), R.id.leaderboard_person_score));
        }
    }

    @Test
    public void ranksCompleteUsersByTotalNumericallyAndOpensProfile() {
        seed();
        // Page 1 of the main screen is the leaderboard tab.
        MainActivity main = start(MainActivity.class, new Intent().putExtra("Page", 1));
        assertEquals("Leaderboard", main.getSupportActionBar().getTitle());
        RecyclerView board = main.findViewById(R.id.leaderboard_recycler_view);
        // Scores are ranked as numbers: 100, 50, 10, 9, whereas a descending text sort would give
        // 9, 50, 100, 10.
        assertRanks(board, "cal", "100", "lee", "50", "ben", "10", "ana", "9");

        // Row 2 is ben, so the profile opened must carry roll number 303.
        row(board, 2).findViewById(R.id.lyt_parent).performClick();
        Intent profile = nextStarted(main);
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("303", profile.getStringExtra("RollNum"));
    }

    @Test
    public void boardSurvivesRecreationAndFollowsScoresAfterARestart() {
        seed();
        ActivityController<MainActivity> screen = launch(MainActivity.class, new Intent().putExtra("Page", 1));
        // recreate() builds a new activity, so screen.get() must be read again afterwards.
        screen.recreate();
        idle();
        MainActivity main = screen.get();
        assertEquals("Leaderboard", main.getSupportActionBar().getTitle());
        RecyclerView board = main.findViewById(R.id.leaderboard_recycler_view);
        assertRanks(board, "cal", "100", "lee", "50", "ben", "10", "ana", "9");

        // Back from another screen, the board follows score changes again.
        screen.pause().stop().restart().resume();
        idle();
        // Changing only ana's total to 1000 moves her from last place to first.
        db.child("Users/uidA/Score/Total").setValue(1000);
        idle();
        // The same board view is checked, so it must have been updated in place.
        assertRanks(board, "ana", "1000", "cal", "100", "lee", "50", "ben", "10");
    }

    @Test
    public void clubsPageOpensEachClubAndTheErScreens() {
        seed();
        MainActivity main = start(MainActivity.class, new Intent().putExtra("Page", 2));
        int[] buttons = {R.id.ER_club_card, R.id.GM_club_card, R.id.Econ_club_card, R.id.ER_show_rules,
                R.id.ER_show_members, R.id.ER_show_inventory};
        Class<?>[] screens = {ErClubActivity.class, GmClubActivity.class, EconClubActivity.class,
                InventoryRulesActivity.class, ERMembersActivity.class, AvailableInventoryActivity.class};
        // buttons and screens are parallel arrays, and each click must start the matching
        // activity.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void clubScreenOpensOnGivenPageWithItsBoardAndCoreMembers() {
        seed();
        // Core members map a slot key to a uid: uidA is in the E and R Club and uidB only in
        // another club.
        db.child("Core Members/E and R Club/m1").setValue("uidA");
        db.child("Core Members/Go Myno Club/m1").setValue("uidB");
        ActivityController<ErClubActivity> screen = launch(ErClubActivity.class, new Intent().putExtra("Page", 1));
        ErClubActivity er = screen.get();
        // The Page extra chooses the pager's starting page, here the club leaderboard.
        assertEquals(1, ((ViewPager) er.findViewById(R.id.view_pager)).getCurrentItem());
        // The club board ranks by the E and R score: 40, 7, 3, 1.
        assertRanks((RecyclerView) er.findViewById(R.id.leaderboard_recycler_view),
                "ana", "40", "cal", "7", "ben", "3", "lee", "1");

        ((ViewPager) er.findViewById(R.id.view_pager)).setCurrentItem(2);
        idle();
        // Page 2 holds the core members list.
        RecyclerView members = er.findViewById(R.id.members_recycler_view);
        assertEquals(1, members.getAdapter().getItemCount());
        assertEquals("ana", text(row(members, 0), R.id.member_person_name));
        assertEquals("ana@college.example", text(row(members, 0), R.id.member_person_email));
        row(members, 0).findViewById(R.id.lyt_parent).performClick();
        // Clicking a member row opens that member's profile by roll number, 302 for ana.
        assertEquals("302", nextStarted(er).getStringExtra("RollNum"));

        // Recreated by the system, the screen keeps to its club's board and core members.
        screen.recreate();
        idle();
        er = screen.get();
        assertRanks((RecyclerView) er.findViewById(R.id.leaderboard_recycler_view),
                "ana", "40", "cal", "7", "ben", "3", "lee", "1");
        assertEquals("ana", text(row((RecyclerView) er.findViewById(R.id.members_recycler_view), 0),
                R.id.member_person_name));

        // Paged away and back, the members page lists a new member once.
        ViewPager pager = er.findViewById(R.id.view_pager);
        // Paging to 0 and back rebuilds the members page. With a duplicate listener uidC would
        // appear twice, so a count of 2 shows one entry per member.
        pager.setCurrentItem(0, false);
        idle();
        pager.setCurrentItem(2, false);
        idle();
        db.child("Core Members/E and R Club/m2").setValue("uidC");
        idle();
        assertEquals(2, ((RecyclerView) er.findViewById(R.id.members_recycler_view)).getAdapter().getItemCount());
    }
}

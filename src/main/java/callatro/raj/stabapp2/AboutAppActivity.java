/*
 * Supplies the About App page's title and body text to TextPageActivity, which builds the screen
 * and shows them; it has no behaviour of its own.
 */
package callatro.raj.stabapp2;

public class AboutAppActivity extends TextPageActivity {

    public AboutAppActivity() {
        super("About App", "This app brings the college's student activity clubs together: their events and "
                + "registrations, the leaderboard, each club's core members, your profile and the E and R Club's "
                + "inventory, with notifications of new events.");
    }
}

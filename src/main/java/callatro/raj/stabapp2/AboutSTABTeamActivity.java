/*
 * Hands the STAB Team title and description to TextPageActivity, which builds and shows the page.
 */
package callatro.raj.stabapp2;

public class AboutSTABTeamActivity extends TextPageActivity {

    public AboutSTABTeamActivity() {
        super("STAB Team", "The STAB team looks after the student activity clubs: the E and R Club, the Go Myno "
                + "Club and the Economics Club, their events and their scores.");
    }
}

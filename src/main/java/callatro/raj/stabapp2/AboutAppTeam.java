/*
 * Gives TextPageActivity the App Team page's title and text; the shared base class does all the
 * display work.
 */
package callatro.raj.stabapp2;

public class AboutAppTeam extends TextPageActivity {

    public AboutAppTeam() {
        super("App Team", "The app is built and kept up by the students of the app team. Report a bug, give "
                + "feedback or make a suggestion from the menu, and it reaches them.");
    }
}

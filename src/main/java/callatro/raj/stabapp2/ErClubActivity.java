package callatro.raj.stabapp2;

/**
 * The E and R Club's own screen.
 */
public class ErClubActivity extends ClubActivity {

    public ErClubActivity() {
        super("E and R Club", true, false, false);
    }
}

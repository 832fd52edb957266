package callatro.raj.stabapp2;

/**
 * The Economics Club's own screen.
 */
public class EconClubActivity extends ClubActivity {

    public EconClubActivity() {
        super("Economics Club", false, false, true);
    }
}

package callatro.raj.stabapp2;

/**
 * The Go Myno Club's own screen.
 */
public class GmClubActivity extends ClubActivity {

    public GmClubActivity() {
        super("Go Myno Club", false, true, false);
    }
}

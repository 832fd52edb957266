/*
 * Builds a three-tab pager whose pages are the events list, the leaderboard and the core-member
 * list. Each page is created with the same three club flags that the subclass constructor
 * supplies. The tab strip takes its labels from TITLES through the adapter's getPageTitle, so
 * TITLES and the pages array must keep the same length and order. The toolbar's Up arrow finishes
 * the activity.
 */
package callatro.raj.stabapp2;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import callatro.raj.stabapp2.Utils.Tools;

/**
 * One club's screen: its events, its leaderboard and its core members, opened on the page given
 * by the "Page" extra. Each club's screen passes only its own flag.
 */
public abstract class ClubActivity extends AppCompatActivity {

    /**
     * Indexed by page position, in the same order as the pages array built in onCreate.
     */
    private static final String[] TITLES = {"Events", "Leaderboard", "Core Members"};

    private final String clubName;
    private final boolean showER, showGM, showEcon;

    protected ClubActivity(String clubName, boolean showER, boolean showGM, boolean showEcon) {
        this.clubName = clubName;
        this.showER = showER;
        this.showGM = showGM;
        this.showEcon = showEcon;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(clubName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);

        // The fragments are created once here, and getItem hands back these same instances.
        // LeaderboardFragment takes an extra leading false before the three club flags.
        final Fragment[] pages = {
                EventsFragment.newInstance(showER, showGM, showEcon),
                LeaderboardFragment.newInstance(false, showER, showGM, showEcon),
                CoreMemberFragment.newInstance(showER, showGM, showEcon)};
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        // With no Page extra the default 0 opens the first tab, Events; 1 opens Leaderboard and 2
        // opens Core Members.
        viewPager.setCurrentItem(getIntent().getIntExtra("Page", 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // home is the toolbar's Up arrow, turned on in onCreate; finishing returns to whichever
        // screen opened this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

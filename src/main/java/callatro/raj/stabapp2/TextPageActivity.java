/*
 * Base for the fixed-text screens. A subclass's no-argument constructor passes its title and body
 * to the protected constructor. onCreate then puts the title in the toolbar and the body in the
 * page_text view of the shared layout. The Up arrow closes the screen.
 */
package callatro.raj.stabapp2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import callatro.raj.stabapp2.Utils.Tools;

/**
 * A screen that shows a title and a short text.
 */
public abstract class TextPageActivity extends AppCompatActivity {

    /**
     * Final and set only in the constructor, so a subclass shows the same title and text each time
     * it is created.
     */
    private final String title, text;

    protected TextPageActivity(String title, String text) {
        this.title = title;
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);

        ((TextView) findViewById(R.id.page_text)).setText(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // home is the Up arrow turned on in onCreate; finishing returns to the screen that opened
        // this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

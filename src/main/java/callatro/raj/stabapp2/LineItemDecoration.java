package callatro.raj.stabapp2;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * A divider line between the rows of a list; the support library's decoration draws it.
 */
public class LineItemDecoration extends DividerItemDecoration {

    public LineItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}

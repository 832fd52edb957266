package callatro.raj.stabapp2.Utils;

import android.view.View;

/**
 * The entry animation of list rows.
 */
public class ItemAnimation {

    public static final int FADE_IN = 2;
    private static final long DURATION = 300;

    /**
     * Fades the row in. Rows of the first screen pass their position, which staggers them; rows
     * bound after a scroll pass -1 and start at once.
     */
    public static void animate(View view, int position, int type) {
        if (type != FADE_IN) return;
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(DURATION)
                .setStartDelay(position < 0 ? 0 : position * DURATION / 3);
    }
}

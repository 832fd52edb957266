package callatro.raj.stabapp2.Utils;

import android.app.Activity;
import android.support.annotation.ColorRes;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import callatro.raj.stabapp2.R;

/**
 * Small view helpers shared by the screens.
 */
public class Tools {

    public static void setSystemBarColor(Activity act) {
        setSystemBarColor(act, R.color.colorPrimaryDark);
    }

    public static void setSystemBarColor(Activity act, @ColorRes int color) {
        Window window = act.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(act.getResources().getColor(color));
    }

    /**
     * Turns the arrow to the other state and returns the new one: true when it now points as
     * expanded.
     */
    public static boolean toggleArrow(View view) {
        return toggleArrow(view.getRotation() == 0, view);
    }

    public static boolean toggleArrow(boolean show, View view) {
        view.setRotation(show ? 180 : 0);
        return show;
    }
}

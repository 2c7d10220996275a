package icomm.example.formulahr.Entity;

import android.app.Activity;

import icomm.example.formulahr.R;
import icomm.example.formulahr.session.SessionManager;

/**
 * Applies the colour theme stored in the session: 0 blue, 1 green, 2 orange, 3 red. It must be
 * called before super.onCreate and setContentView.
 */
public class SetThemeEntity {
    public static void setTheme(Activity activity) {
        switch (new SessionManager(activity).getThemeID()) {
            case 1:
                activity.setTheme(R.style.GreenTheme);
                break;
            case 2:
                activity.setTheme(R.style.OrangeTheme);
                break;
            case 3:
                activity.setTheme(R.style.RedTheme);
                break;
            default:
                activity.setTheme(R.style.BlueTheme);
        }
    }
}

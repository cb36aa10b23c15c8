/*
 * Static helpers that switch the light-appearance flags of the status and navigation bars through
 * a WindowInsetsController. setSystemBarsAppearance takes new flag values plus a mask and changes
 * only the bits inside the mask. As a result, each helper touches just the bars it names and
 * leaves the other bar's flag as it was.
 */
package app.ads;

import static android.view.WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
import static android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;

import android.view.WindowInsetsController;

public abstract class SystemBarsAppearance {
    public static final void clearLightNavigationBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static final void clearLightStatusBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(0, APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static final void resetSystemBarsAppearance(WindowInsetsController windowInsetsController) {
        // The mask covers both flags while the value is 0, so one call clears light appearance on
        // both bars.
        windowInsetsController.setSystemBarsAppearance(0, APPEARANCE_LIGHT_STATUS_BARS | APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static final void setLightNavigationBars(WindowInsetsController windowInsetsController) {
        // The value equals the mask, so only the navigation-bar flag is set and the status-bar
        // flag is untouched.
        windowInsetsController.setSystemBarsAppearance(APPEARANCE_LIGHT_NAVIGATION_BARS, APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    public static final void setLightStatusBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsAppearance(APPEARANCE_LIGHT_STATUS_BARS, APPEARANCE_LIGHT_STATUS_BARS);
    }
}

/*
 * Inflates activity_main detached and resolves every view by id once, so callers use fields
 * instead of repeated lookups. The typed fields rely on the generic findViewById: an id that maps
 * to a different view class throws ClassCastException at inflate time, while a missing id leaves
 * null. Header, Menu and SpeedPanel search the same root and only group related views.
 */
package homebinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.oblavel.bitbak2024.app.R;

/**
 * The views of the home screen (layout activity_main).
 */
public final class ActivityMainBinding {
    public final View root;
    public final ImageView ivConnecting;
    public final ImageView ivVpnButton;
    public final ImageView ivLogo;
    public final ImageView ivCountryFlag;
    public final TextView tvStatus;
    public final TextView tvTimer;
    public final TextView tvRewardMinutes;
    public final TextView tvServerName;
    public final TextView tvServerSubName;
    public final View layoutPromo;
    public final View layoutLoading;
    public final View btnServerOption;
    public final View btnReward;
    /**
     * Typed as the Lottie view, so the lottieAnimation id must be a LottieAnimationView in the
     * layout.
     */
    public final LottieAnimationView lottieAnimation;
    public final Header header;
    public final Menu menu;
    public final SpeedPanel speedPanel;

    private ActivityMainBinding(View root) {
        this.root = root;
        ivConnecting = root.findViewById(R.id.ivConnecting);
        ivVpnButton = root.findViewById(R.id.ivVpnButton);
        ivLogo = root.findViewById(R.id.ivLogo);
        ivCountryFlag = root.findViewById(R.id.ivCountryFlag);
        tvStatus = root.findViewById(R.id.tvStatus);
        tvTimer = root.findViewById(R.id.tvTimer);
        tvRewardMinutes = root.findViewById(R.id.tvRewardMinutes);
        tvServerName = root.findViewById(R.id.tvServerName);
        tvServerSubName = root.findViewById(R.id.tvServerSubName);
        layoutPromo = root.findViewById(R.id.layoutPromo);
        layoutLoading = root.findViewById(R.id.layoutLoading);
        btnServerOption = root.findViewById(R.id.btnServerOption);
        btnReward = root.findViewById(R.id.btnReward);
        lottieAnimation = root.findViewById(R.id.lottieAnimation);
        // The nested groups are built after the flat fields, from the same root; none of them is
        // inflated separately.
        header = new Header(root);
        menu = new Menu(root);
        speedPanel = new SpeedPanel(root);
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // No parent is passed, so the root's layout parameters are not resolved against one; the
        // caller sets the root as content.
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }

    public static final class Header {
        public final View ivHeaderStart;
        public final View ivHeaderEnd;

        /**
         * Package-private, so only this binding creates a Header.
         */
        Header(View root) {
            ivHeaderStart = root.findViewById(R.id.ivHeaderStart);
            ivHeaderEnd = root.findViewById(R.id.ivHeaderEnd);
        }
    }

    public static final class Menu {
        public final View menuItemHome;
        public final View menuItemServers;
        public final View menuItemSupport;
        public final View menuItemSettings;

        Menu(View root) {
            menuItemHome = root.findViewById(R.id.menuItemHome);
            menuItemServers = root.findViewById(R.id.menuItemServers);
            menuItemSupport = root.findViewById(R.id.menuItemSupport);
            menuItemSettings = root.findViewById(R.id.menuItemSettings);
        }
    }

    /**
     * These are plain Views, so reading them as TextViews needs a cast.
     */
    public static final class SpeedPanel {
        public final View layoutSpeed;
        public final View tvUploadSpeed;
        public final View tvDownloadSpeed;

        SpeedPanel(View root) {
            layoutSpeed = root.findViewById(R.id.layoutSpeed);
            tvUploadSpeed = root.findViewById(R.id.tvUploadSpeed);
            tvDownloadSpeed = root.findViewById(R.id.tvDownloadSpeed);
        }
    }
}

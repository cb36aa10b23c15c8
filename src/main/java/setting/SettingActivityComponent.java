package setting;

/**
 * The set-up component of SettingActivity; it has nothing to inject.
 */
public interface SettingActivityComponent {
}

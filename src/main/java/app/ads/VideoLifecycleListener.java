/*
 * Subclasses the SDK's video lifecycle callbacks without overriding any method, so each event gets
 * the inherited behaviour.
 */
package app.ads;

import com.google.android.gms.ads.VideoController;

public final class VideoLifecycleListener extends VideoController.VideoLifecycleCallbacks {
}

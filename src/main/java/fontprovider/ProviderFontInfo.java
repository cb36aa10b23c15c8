package fontprovider;

import android.net.Uri;

/**
 * A font file that a font provider serves at uri, with its style.
 */
public final class ProviderFontInfo {
    public final Uri uri;
    public final int weight;
    public final boolean italic;
    public final int ttcIndex;

    public ProviderFontInfo(Uri uri, int weight, boolean italic, int ttcIndex) {
        this.uri = uri;
        this.weight = weight;
        this.italic = italic;
        this.ttcIndex = ttcIndex;
    }
}

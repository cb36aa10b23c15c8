/*
 * Creates Typefaces from font resources and from font-provider results using the Font and
 * FontFamily builders of android.graphics.fonts. Each creator collects the fonts that build into
 * one FontFamily and skips entries that fail with IOException. It returns null when none load or
 * when any other exception occurs. The Typeface style is taken from the family member that
 * findBestFont judges closest to the requested style bits. The InputStream and FontInfo-matching
 * entry points throw instead of doing work.
 */
package app.font;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import androidx.core.provider.FontsContractCompat.FontInfo;
import base.TypefaceCompatBase;

import java.io.IOException;
import java.io.InputStream;

public final class FontFamilyTypefaceFactory extends TypefaceCompatBase {

    public static Font findBestFont(FontFamily fontFamily, int style) {
        // Maps the requested style bits to a FontStyle: bit 1 gives weight 700 (otherwise 400) and
        // bit 2 gives slant 1 (otherwise 0); for example, style 3 becomes weight 700 italic.
        FontStyle fontStyle = new FontStyle((style & 1) != 0 ? 700 : 400, (style & 2) != 0 ? 1 : 0);
        // Starts from font 0, so the family must hold at least one font; on a tie the earlier font
        // is kept, because only a strictly smaller distance replaces it.
        Font font = fontFamily.getFont(0);
        int bestDistance = styleDistance(fontStyle, font.getStyle());
        for (int i = 1; i < fontFamily.getSize(); i++) {
            Font candidate = fontFamily.getFont(i);
            int distance = styleDistance(fontStyle, candidate.getStyle());
            if (distance < bestDistance) {
                font = candidate;
                bestDistance = distance;
            }
        }
        return font;
    }

    public static int styleDistance(FontStyle fontStyle, FontStyle otherStyle) {
        // Scores the weight gap in whole hundreds (truncated) plus 2 for a slant mismatch; for a
        // 700 italic target, 400 italic scores 3 and 700 upright scores 2, while 450 against 400
        // scores 0.
        return Math.abs(fontStyle.getWeight() - otherStyle.getWeight()) / 100 + (fontStyle.getSlant() == otherStyle.getSlant() ? 0 : 2);
    }

    @Override
    public Typeface createFromFontFamilyFilesResourceEntry(Context context, FontFamilyFilesResourceEntry fontFamilyFiles, Resources resources, int style) {
        Typeface typeface;
        try {
            FontFamily.Builder builder = null;
            for (FontFileResourceEntry fontFileEntry : fontFamilyFiles.getEntries()) {
                try {
                    Font.Builder fontBuilder = new Font.Builder(resources, fontFileEntry.getResourceId());
                    Font font = fontBuilder.setWeight(fontFileEntry.getWeight()).setSlant(fontFileEntry.isItalic() ? 1 : 0).setTtcIndex(fontFileEntry.getTtcIndex()).setFontVariationSettings(fontFileEntry.getVariationSettings()).build();
                    // The first font that builds seeds the family builder, which needs an initial
                    // font; later fonts are added to it.
                    if (builder == null) {
                        builder = new FontFamily.Builder(font);
                    } else {
                        builder.addFont(font);
                    }
                } catch (IOException unused) {
                }
            }
            // builder is still null when the entry list was empty or every entry failed with
            // IOException, and the caller then gets null rather than an empty family.
            if (builder == null) {
                return null;
            }
            FontFamily fontFamily = builder.build();
            // The Typeface takes the style of the closest family member, so a bold request on a
            // family holding only regular weights reports a regular style.
            typeface = new Typeface.CustomFallbackBuilder(fontFamily).setStyle(findBestFont(fontFamily, style).getStyle()).build();
            return typeface;
        } catch (Exception unused) {
            // An unchecked exception while building one font or the family is not handled by the
            // inner IOException catch, so it ends the whole call with null instead of skipping
            // that font.
            typeface = null;
            return typeface;
        }
    }

    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontInfo[] fontInfos, int style) {
        Typeface typeface;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            FontFamily.Builder builder = null;
            for (FontInfo providerFontInfo : fontInfos) {
                try {
                    // Opens each provider URI read-only; a null descriptor skips the entry.
                    ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(providerFontInfo.getUri(), "r", null);
                    if (descriptor != null) {
                        try {
                            Font.Builder fontBuilder = new Font.Builder(descriptor);
                            Font font = fontBuilder.setWeight(providerFontInfo.getWeight()).setSlant(providerFontInfo.isItalic() ? 1 : 0).setTtcIndex(providerFontInfo.getTtcIndex()).build();
                            if (builder == null) {
                                builder = new FontFamily.Builder(font);
                            } else {
                                builder.addFont(font);
                            }
                        } catch (Throwable e) {
                            // If the build fails, the descriptor is closed and any close error is
                            // attached as suppressed before rethrowing. An IOException is then
                            // swallowed by the per-entry catch, while other exceptions reach the
                            // outer catch and make the call return null.
                            try {
                                descriptor.close();
                            } catch (Throwable closeError) {
                                e.addSuppressed(closeError);
                            }
                            throw e;
                        }
                        // The descriptor is also closed on the success path, so each one is
                        // released before the next URI is opened.
                        descriptor.close();
                    }
                } catch (IOException unused) {
                }
            }
            if (builder == null) {
                return null;
            }
            FontFamily fontFamily = builder.build();
            typeface = new Typeface.CustomFallbackBuilder(fontFamily).setStyle(findBestFont(fontFamily, style).getStyle()).build();
            return typeface;
        } catch (Exception unused) {
            typeface = null;
            return typeface;
        }
    }

    @Override
    public Typeface createFromInputStream(Context context, InputStream inputStream) {
        // Throws on every call, so any caller that reaches this path fails.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface createFromResourcesFontFile(Context context, Resources resources, int resourceId, String path, int style) {
        Typeface typeface;
        try {
            // A single resource font becomes a one-font family; path and style are not consulted,
            // and the Typeface takes the font's own style.
            Font font = new Font.Builder(resources, resourceId).build();
            FontFamily fontFamily = new FontFamily.Builder(font).build();
            typeface = new Typeface.CustomFallbackBuilder(fontFamily).setStyle(font.getStyle()).build();
            return typeface;
        } catch (Exception unused) {
            typeface = null;
            return typeface;
        }
    }

    @Override
    public FontInfo findBestInfo(FontInfo[] fontInfos, int style) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }
}

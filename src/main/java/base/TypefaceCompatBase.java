/*
 * Declares what a typeface factory for one API level must provide. It must build a Typeface from a
 * font-family resource entry, from FontInfo results, from a raw stream or from a single resource
 * file. It must also choose the FontInfo that best fits a style.
 */
package base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.provider.FontsContractCompat.FontInfo;

import java.io.InputStream;

/**
 * The base of the typeface factories: each way of building a Typeface, for one API level. It
 * stands for androidx.core's TypefaceCompatBaseImpl, which is package-private and so cannot be
 * extended from outside androidx.core.graphics.
 */
public abstract class TypefaceCompatBase {
    public abstract Typeface createFromFontFamilyFilesResourceEntry(Context context, FontFamilyFilesResourceEntry fontFamilyFiles, Resources resources, int style);

    public abstract Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontInfo[] fontInfos, int style);

    /**
     * Protected, like findBestInfo, so only the subclass's public create methods use it.
     */
    protected abstract Typeface createFromInputStream(Context context, InputStream inputStream);

    public abstract Typeface createFromResourcesFontFile(Context context, Resources resources, int resourceId, String path, int style);

    protected abstract FontInfo findBestInfo(FontInfo[] fontInfos, int style);
}

package base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import fontprovider.ProviderFontInfo;
import fontresources.FontFamilyFiles;

import java.io.InputStream;

/**
 * The base of the typeface factories: each way of building a Typeface, for one API level.
 */
public abstract class AppContextHolder {
    public abstract Typeface createFromFontInfo(Context context, FontFamilyFiles fontFamilyFiles, Resources resources, int style);

    public abstract Typeface createFromProviderInfo(Context context, ProviderFontInfo[] fontInfos, int style);

    public abstract Typeface createFromStream(Context context, InputStream inputStream);

    public abstract Typeface createFromResource(Context context, Resources resources, int resourceId, String path, int style);

    public abstract ProviderFontInfo selectProviderInfo(int style, ProviderFontInfo[] fontInfos);
}

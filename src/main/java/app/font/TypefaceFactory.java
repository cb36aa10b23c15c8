package app.font;

import android.graphics.Typeface;

import java.lang.reflect.Method;

/**
 * Builds Typefaces from the platform's hidden android.graphics.FontFamily, whose create method a
 * subclass looks up.
 */
public abstract class TypefaceFactory {
    protected final Class<?> fontFamilyClass;
    protected final Method createMethod;

    protected TypefaceFactory() {
        try {
            fontFamilyClass = Class.forName("android.graphics.FontFamily");
            createMethod = findCreateMethod(fontFamilyClass);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            throw new IllegalStateException(e);
        }
    }

    public abstract Typeface createTypefaceFromFamilies(Object fontFamily);

    public abstract Method findCreateMethod(Class<?> cls) throws NoSuchMethodException;
}

package app.font;

import android.graphics.Typeface;

import androidx.core.graphics.TypefaceCompatApi26Impl;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Builds a Typeface through Typeface's non-public createFromFamiliesWithDefault, which is reached
 * by reflection and made accessible in obtainCreateFromFamiliesWithDefaultMethod.
 */
public final class ReflectTypefaceFactory extends TypefaceCompatApi26Impl {

    @Override // androidx.core.graphics.TypefaceCompatApi26Impl
    public Typeface createFromFamiliesWithDefault(Object fontFamily) {
        try {
            // Reflection needs the exact array type the looked-up method declares, so the single
            // family is wrapped in a one-element array of mFontFamily.
            Object fontFamilies = Array.newInstance(this.mFontFamily, 1);
            Array.set(fontFamilies, 0, fontFamily);
            return (Typeface) this.mCreateFromFamiliesWithDefault.invoke(null, fontFamilies, "sans-serif", -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection's checked failures are rethrown unchecked, so a failed call never yields
            // null.
            throw new RuntimeException(e);
        }
    }

    @Override // androidx.core.graphics.TypefaceCompatApi26Impl
    public Method obtainCreateFromFamiliesWithDefaultMethod(Class<?> cls) throws NoSuchMethodException {
        Method declaredMethod = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault", Array.newInstance(cls, 1).getClass(), String.class, Integer.TYPE, Integer.TYPE);
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }
}

package app.font;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Builds a Typeface through Typeface's non-public createFromFamiliesWithDefault, which is reached
 * by reflection and made accessible in findCreateMethod.
 */
public final class ReflectTypefaceFactory extends TypefaceFactory {

    @Override // app.font.TypefaceFactory
    public Typeface createTypefaceFromFamilies(Object fontFamily) {
        try {
            // Reflection needs the exact array type the looked-up method declares, so the single
            // family is wrapped in a one-element array of fontFamilyClass.
            Object fontFamilies = Array.newInstance(this.fontFamilyClass, 1);
            Array.set(fontFamilies, 0, fontFamily);
            return (Typeface) this.createMethod.invoke(null, fontFamilies, "sans-serif", -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection's checked failures are rethrown unchecked, so a failed call never yields
            // null.
            throw new RuntimeException(e);
        }
    }

    @Override // app.font.TypefaceFactory
    public Method findCreateMethod(Class<?> cls) throws NoSuchMethodException {
        Method declaredMethod = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault", Array.newInstance(cls, 1).getClass(), String.class, Integer.TYPE, Integer.TYPE);
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }
}

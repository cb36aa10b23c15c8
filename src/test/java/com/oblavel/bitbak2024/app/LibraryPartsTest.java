/*
 * Exercises small library helpers. FontFamilyTypefaceFactory builds typefaces from font resources
 * and picks the closest weight and slant, and ReflectTypefaceFactory builds one from a platform
 * family. ParcelFieldBuffer writes numbered fields and finds them again, and SystemBarsAppearance
 * sets and clears the light-bar flags. The banner and shared interstitial callbacks log events or
 * report failures. ShadowSizedFontFamily is installed through @Config for the whole class, so
 * FontFamily objects built in these tests report how many fonts they hold.
 */
package com.oblavel.bitbak2024.app;

import static android.view.WindowInsetsController.*;
import static app.font.FontFamilyTypefaceFactory.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.*;
import android.os.Parcel;
import android.view.WindowInsetsController;
import androidx.core.content.res.FontResourcesParserCompat.*;

import com.google.android.gms.ads.*;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowFontsFontFamily;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import java.util.*;

import adcache.InterstitialAdHolder;
import app.ads.*;
import app.font.*;
import app.parcel.ParcelFieldBuffer;
import callbacks.StringCallback;
import testutil.TestState;

/** Typefaces, the versioned parcel, system bars, banner and shared-ad callbacks. */
@Config(shadows = LibraryPartsTest.ShadowSizedFontFamily.class)
@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @Before
    public void setUp() {
        TestState.reset();
    }

    @Test
    public void fontResourceGivesTypefaceAndClosestStyleWins() throws Exception {
        FontFamilyTypefaceFactory factory = new FontFamilyTypefaceFactory();
        // A real bundled font file gives a non-null typeface; the last argument is the requested
        // style.
        assertNotNull(factory.createFromResourcesFontFile(context, res, R.font.dejavu_sans, "dejavu_sans.ttf", 0));
        // The family holds two entries, 400 upright and 700 italic, both read from the same
        // resource.
        FontFamilyFilesResourceEntry files = new FontFamilyFilesResourceEntry(new FontFileResourceEntry[]{entry(400, false), entry(700, true)});
        assertNotNull(factory.createFromFontFamilyFilesResourceEntry(context, files, res, Typeface.BOLD));
        // An entry with resource id 0 and an unknown file gives null instead of throwing.
        FontFileResourceEntry missing = new FontFileResourceEntry("missing.ttf", 400, false, null, 0, 0);
        assertNull(factory.createFromFontFamilyFilesResourceEntry(context, new FontFamilyFilesResourceEntry(new FontFileResourceEntry[]{missing}), res, 0));
        FontFamily fonts = family(font(400, false), font(700, false), font(700, true));
        // Typeface.BOLD asks for weight 700 upright, which matches the second font exactly.
        assertEquals(new FontStyle(700, 0), findBestFont(fonts, Typeface.BOLD).getStyle());
        assertEquals(new FontStyle(700, 1), findBestFont(fonts, Typeface.BOLD_ITALIC).getStyle());
        // 400 italic: upright 400 is 2 away, italic 700 is 3
        assertEquals(new FontStyle(400, 0), findBestFont(fonts, Typeface.ITALIC).getStyle());
        // 600 and 800 are both 1 away from 700: the earlier font wins
        assertEquals(600, findBestFont(family(font(600, false), font(800, false)), 1).getStyle().getWeight());
        // The same two weights in the other order now return 800, which shows that ties keep the
        // font added first.
        assertEquals(800, findBestFont(family(font(800, false), font(600, false)), 1).getStyle().getWeight());
        // The worked distance is 300 weight difference counted as 3, plus 2 for the slant
        // mismatch, giving 5. The same rule makes upright 400 cost 2 and italic 700 cost 3 above.
        assertEquals(5, styleDistance(new FontStyle(700, 0), new FontStyle(400, 1)));
    }

    @Test
    public void reflectFactoryBuildsTypefaceFromPlatformFamily() {
        // Even an empty platform FontFamily yields a non-null typeface.
        assertNotNull(new ReflectTypefaceFactory().createFromFamiliesWithDefault(new android.graphics.FontFamily()));
    }

    @Test
    public void fieldsAreFoundAgainInDecimalOrder() {
        Parcel parcel = Parcel.obtain();
        ParcelFieldBuffer out = new ParcelFieldBuffer(parcel);
        // Each header is followed directly by its value on the same parcel. Field 9 holds a child
        // field 1 with 91, and field 10 holds 100.
        out.writeFieldHeader(1);
        parcel.writeInt(11);
        out.writeFieldHeader(9);
        // The child writer shares the parcel, so its header is placed inside field 9.
        out.createChildWriter().writeFieldHeader(1);
        parcel.writeInt(91);
        out.writeFieldHeader(10);
        parcel.writeInt(100);
        // The parcel is rewound so that the reader starts at the first header.
        parcel.setDataPosition(0);
        ParcelFieldBuffer in = new ParcelFieldBuffer(parcel);
        assertTrue(in.skipToField(1));
        assertEquals(11, parcel.readInt());
        // Field 2 is absent, and a failed search does not consume field 9, because the next search
        // still finds it.
        assertFalse(in.skipToField(2));
        assertTrue(in.skipToField(9));
        assertTrue(in.createChildWriter().skipToField(1));
        assertEquals(91, parcel.readInt());
        assertFalse(in.skipToField(10)); // "9" sorts after "10"
    }

    @Test
    public void systemBarsAppearanceChangesOnlyItsFlag() {
        // A real activity window is needed so that getInsetsController() returns a controller.
        WindowInsetsController bars = Robolectric.buildActivity(Activity.class).setup().get().getWindow().getInsetsController();
        SystemBarsAppearance.setLightStatusBars(bars);
        SystemBarsAppearance.setLightNavigationBars(bars);
        // The reset clears both light flags that were just set.
        SystemBarsAppearance.resetSystemBarsAppearance(bars);
        assertEquals(0, light(bars));
        SystemBarsAppearance.setLightStatusBars(bars);
        SystemBarsAppearance.setLightNavigationBars(bars);
        SystemBarsAppearance.clearLightStatusBars(bars);
        // Clearing the status flag leaves the navigation flag set.
        assertEquals(APPEARANCE_LIGHT_NAVIGATION_BARS, light(bars));
        SystemBarsAppearance.clearLightNavigationBars(bars);
        assertEquals(0, light(bars));
    }

    @Test
    public void nativeBannerLogsEachEvent() {
        NativeBannerAdListener banner = new NativeBannerAdListener();
        banner.onAdLoaded();
        banner.onAdImpression();
        banner.onAdOpened();
        banner.onAdClicked();
        banner.onAdSwipeGestureClicked();
        banner.onAdClosed();
        banner.onAdFailedToLoad(new LoadAdError(3, "No fill", "ads"));
        StringBuilder names = new StringBuilder();
        for (String event : TestState.events()) {
            assertTrue(event, event.contains("label=NativeBanner"));
            // Each event name starts after a fixed 14-character prefix and ends before the version
            // text, and the joined names must follow the call order.
            names.append(event, 14, event.indexOf("1.2 ")).append(' ');
        }
        assertEquals("Loaded Impression Opened Clicked SwipeGestureClicked Closed FailedToLoad ", names.toString());
        // The failure is the seventh event, at index 6, and it carries the error's domain, code
        // and message.
        assertTrue(TestState.events().get(6).contains("detail=domain: ads, code: 3, message: No fill"));
    }

    @Test
    public void sharedInterstitialReportsFailureTextAndFreesSlot() {
        List<String> messages = new ArrayList<>();
        // The callback gets index 2 and a StringCallback that collects every message it reports.
        InterstitialAdCallback callback = new InterstitialAdCallback(2, (StringCallback) messages::add);
        InterstitialAd ad = new InterstitialAd();
        ad.setFullScreenContentCallback(callback);
        InterstitialAdHolder.interstitialAd = ad;
        // Showing the ad queues its dismissal, which runs on the next idle of the main looper.
        ad.show(Robolectric.buildActivity(Activity.class).get());
        ShadowLooper.idleMainLooper(); // dismissed
        assertNull(InterstitialAdHolder.interstitialAd);
        // The slot is filled again so the failed-show path can be seen clearing it too.
        InterstitialAdHolder.interstitialAd = ad;
        callback.onAdFailedToShowFullScreenContent(new AdError(1, "Internal error", "ads"));
        assertEquals(List.of("Ad failed to show: Internal error"), messages);
        assertNull(InterstitialAdHolder.interstitialAd);
        // Neither path of this callback logs an analytics event.
        assertTrue(TestState.events().isEmpty());
    }

    /**
     * The mask keeps only the two light flags, so other appearance bits never affect the
     * comparison.
     */
    private static int light(WindowInsetsController bars) {
        return bars.getSystemBarsAppearance() & (APPEARANCE_LIGHT_STATUS_BARS | APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    private static FontFileResourceEntry entry(int weight, boolean italic) {
        return new FontFileResourceEntry("dejavu_sans.ttf", weight, italic, null, 0, R.font.dejavu_sans);
    }

    /**
     * Slant 1 marks italic and 0 upright. This throws if the font resource can't be read.
     */
    private Font font(int weight, boolean italic) throws Exception {
        return new Font.Builder(res, R.font.dejavu_sans).setWeight(weight).setSlant(italic ? 1 : 0).build();
    }

    /**
     * Fonts are added in argument order, which decides ties in findBestFont.
     */
    private static FontFamily family(Font first, Font... others) {
        FontFamily.Builder builder = new FontFamily.Builder(first);
        for (Font font : others) {
            builder.addFont(font);
        }
        return builder.build();
    }

    /** Robolectric's legacy FontFamily keeps its fonts but reports no size: give it its size. */
    @Implements(FontFamily.class)
    public static class ShadowSizedFontFamily extends ShadowFontsFontFamily {
        @Implementation
        protected int getSize() {
            // The shadow's private fonts list is read by reflection, and its length is returned as
            // the size.
            List<?> fonts = ReflectionHelpers.getField(this, "fonts");
            return fonts.size();
        }
    }
}

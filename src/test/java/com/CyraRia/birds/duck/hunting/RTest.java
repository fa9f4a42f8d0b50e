/*
 * Checks with Robolectric that the generated resource tables match the resources the app actually
 * loads. One test walks every id field of both R classes by reflection, and another compares the
 * manifest's label, icon, banner and theme. The ad layouts are inflated to show that their views
 * are present and nested, and the AdsAttrs styleable is read from a built attribute set.
 */
package com.CyraRia.birds.duck.hunting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.VideoView;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {
    /**
     * Robolectric supplies an application built from the app's manifest and resources, so every
     * test reads real resource ids.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyFieldResolvesToItsOwnTypeAndName() throws Exception {
        Resources res = context.getResources();
        int checked = 0;
        for (Class<?> r : new Class<?>[] {R.class, com.google.android.gms.gass.R.class}) {
            for (Class<?> type : r.getClasses()) {
                // Styleable fields hold int arrays and array indexes rather than resource ids, so
                // getInt or the lookups below would fail on them.
                if (type.getSimpleName().equals("styleable")) continue;
                for (Field field : type.getFields()) {
                    int id = field.getInt(null);
                    // Both R classes must resolve to the app's own package, because their ids come
                    // from the same merged table.
                    assertEquals(field.toString(), "com.CyraRia.birds.duck.hunting", res.getResourcePackageName(id));
                    assertEquals(field.toString(), type.getSimpleName(), res.getResourceTypeName(id));
                    // Resource names with dots become underscores in field names, so
                    // Theme.IAPTheme matches the field Theme_IAPTheme.
                    assertEquals(field.toString(), field.getName(), res.getResourceEntryName(id).replace('.', '_'));
                    checked++;
                }
            }
        }
        // The count covers both classes together, so adding or removing any non-styleable resource
        // changes it.
        assertEquals(2 * 46, checked);
        assertEquals("com.CyraRia.birds.duck.hunting:string/app_name", res.getResourceName(R.string.app_name));
        assertEquals("com.CyraRia.birds.duck.hunting:style/Theme.IAPTheme", res.getResourceName(R.style.Theme_IAPTheme));
    }

    @Test
    public void loadedAppHasItsLabelIconBannerAndTheme() {
        ApplicationInfo app = context.getApplicationInfo();
        assertEquals(R.string.app_name, app.labelRes);
        // loadLabel resolves labelRes through the package manager, so the label text must equal
        // the app_name string.
        assertEquals(context.getString(R.string.app_name), app.loadLabel(context.getPackageManager()).toString());
        assertEquals(R.drawable.app_icon, app.icon);
        assertEquals(R.drawable.app_banner, app.banner);
        assertEquals(R.style.UnityThemeSelector, app.theme);
    }

    @Test
    public void adVideoLayoutsInflateWithTheirViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View toggle = inflater.inflate(R.layout.unityads_button_audio_toggle, null);
        assertNotNull(toggle.findViewById(R.id.unityAdsMuteButtonSpeakerWaves));
        assertNotNull(toggle.findViewById(R.id.unityAdsMuteButtonSpeakerX));
        // In this layout the root view carries the pause button id, so no child lookup is needed.
        assertEquals(R.id.unityAdsPauseButton, inflater.inflate(R.layout.unityads_button_pause, null).getId());
        assertNotNull(inflater.inflate(R.layout.unityads_view_video_paused, null));
        View play = inflater.inflate(R.layout.unityads_view_video_play, null);
        assertTrue(play.findViewById(R.id.unityAdsVideoView) instanceof VideoView);
        View countDown = play.findViewById(R.id.unityAdsVideoCountDown);
        for (int id : new int[] {R.id.unityAdsVideoTimeLeftPrefix, R.id.unityAdsVideoTimeLeftText, R.id.unityAdsVideoTimeLeftSuffix}) {
            assertNotNull(countDown.findViewById(id));
        }
        assertNotNull(play.findViewById(R.id.unityAdsVideoSkipText));
        assertNotNull(play.findViewById(R.id.unityAdsVideoBufferingText));
        // The speaker view is found through the nested audio toggle view, which shows that the
        // toggle's children are present inside the play layout.
        assertNotNull(play.findViewById(R.id.unityAdsAudioToggleView).findViewById(R.id.unityAdsMuteButtonSpeakerX));
    }

    @Test
    public void adsAttrsReadsGivenAttributes() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adSize, "BANNER")
                .addAttribute(R.attr.adUnitId, "unit-1")
                .build();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AdsAttrs);
        assertEquals("BANNER", a.getString(R.styleable.AdsAttrs_adSize));
        assertEquals("unit-1", a.getString(R.styleable.AdsAttrs_adUnitId));
        // adSizes was not supplied, so its slot in the typed array is empty.
        assertNull(a.getString(R.styleable.AdsAttrs_adSizes));
        // Recycling comes after every read, because the array must not be used once it has been
        // released.
        a.recycle();
    }
}

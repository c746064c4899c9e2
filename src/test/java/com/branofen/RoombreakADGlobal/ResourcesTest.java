/*
 * Checks that two generated resource ids point at resources Robolectric can open: the dialog icon
 * decodes to a bitmap with a width, and the raw sound id, read as a string, gives its file path
 * under res/raw.
 */
package com.branofen.RoombreakADGlobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void givenIdsResolveToTheirPlaceholders() {
        Options bounds = new Options();
        // With inJustDecodeBounds only the size is read, so a positive outWidth proves the
        // drawable decodes without building its pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.alert_dialog_icon, bounds);
        assertTrue(bounds.outWidth > 0);
        assertEquals("res/raw/snd_e38_1.wav",
                RuntimeEnvironment.getApplication().getResources().getString(R.raw.snd_e38_1));
    }
}

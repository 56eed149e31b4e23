/*
 * Checks the colour filter by reading back its 4x5 colour matrix and applying it by hand to one
 * opaque colour, so each case can be checked channel by channel. The theme's neutral values are
 * checked to be 0 and to leave a colour unchanged.
 */
package com.lanlano.books.saxatsavita;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import com.lanlano.books.saxatsavita.activities.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The colour filter that the screens put on backgrounds and icons.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorFilterGeneratorTest
{
    /**
     * The filter applied to an opaque colour given as red, green and blue, each 0..255.
     */
    private static int[] Filter(ColorMatrixColorFilter filter, int... aRgb)
    {
        ColorMatrix matrix = new ColorMatrix();
        filter.getColorMatrix(matrix);
        float[] m = matrix.getArray();
        int[] aResult = new int[3];
        for (int nRow = 0; nRow < 3; nRow++)
        {
            // Each row starts with its alpha coefficient times full alpha 255 plus its offset,
            // since the colour is treated as opaque.
            float fValue = m[nRow * 5 + 3] * 255 + m[nRow * 5 + 4];
            for (int nColumn = 0; nColumn < 3; nColumn++)
            {
                fValue += m[nRow * 5 + nColumn] * aRgb[nColumn];
            }
            // A channel is clamped to 0..255 before rounding, so a large offset gives 255, not
            // more.
            aResult[nRow] = Math.round(Math.max(0, Math.min(255, fValue)));
        }
        return aResult;
    }

    private static ColorMatrixColorFilter Adjust(int nBrightness, int nContrast, int nSaturation, int nHue)
    {
        return (ColorMatrixColorFilter) ColorFilterGenerator.adjustColor(nBrightness, nContrast, nSaturation, nHue);
    }

    @Test
    public void TheThemesNeutralValuesLeaveColoursAsTheyAre()
    {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        // The main menu's theme gives 0 for brightness and hue, the values that leave colours as
        // they are.
        assertEquals(0, ColorFilterGenerator.GetValueFromTheme(menu, R.attr.colorFilterBrightness));
        assertEquals(0, ColorFilterGenerator.GetValueFromTheme(menu, R.attr.colorFilterHue));

        assertArrayEquals(new int[]{200, 100, 30}, Filter(Adjust(0, 0, 0, 0), 200, 100, 30));
    }

    @Test
    public void EachValueChangesTheColourItNames()
    {
        // Brightness 100 adds 255 to each channel, so black turns white; -100 takes 255 away, so
        // any colour turns black.
        assertArrayEquals(new int[]{255, 255, 255}, Filter(Adjust(100, 0, 0, 0), 0, 0, 0));
        assertArrayEquals(new int[]{0, 0, 0}, Filter(Adjust(-100, 0, 0, 0), 100, 50, 200));
        // Contrast -100 gives scale 0 and offset 127.5, so every channel becomes 127.5, which
        // rounds to 128.
        assertArrayEquals(new int[]{128, 128, 128}, Filter(Adjust(0, -100, 0, 0), 0, 255, 40));
        // Saturation -100 sets the saturation to 0, which makes the three channels equal.
        int[] aGrey = Filter(Adjust(0, 0, -100, 0), 255, 0, 0);
        assertEquals(aGrey[0], aGrey[1]);
        assertEquals(aGrey[1], aGrey[2]);
        // At 180 degrees cos is -1 and sin 0: red's own coefficient is 0.213 - 0.787, below zero,
        // so red clamps to 0, and green and blue both get 0.426 * 255, about 109.
        int[] aTurned = Filter(Adjust(0, 0, 0, 180), 255, 0, 0);
        assertEquals(0, aTurned[0]);
        assertEquals(aTurned[1], aTurned[2]);
    }
}

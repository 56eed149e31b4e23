package com.lanlano.books.saxatsavita;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.TypedValue;

/**
 * Builds the colour filter that the screens put on backgrounds and icons from the theme's
 * brightness, contrast, saturation and hue. All four at 0 leave colours as they are.
 */
public final class ColorFilterGenerator
{
    /**
     * The raw data of the theme attribute, with references followed.
     */
    public static int GetValueFromTheme(Context _context, int _attr)
    {
        TypedValue typedValue = new TypedValue();
        _context.getTheme().resolveAttribute(_attr, typedValue, true);
        return typedValue.data;
    }

    /**
     * Brightness, contrast and saturation run from -100 to 100, hue from -180 to 180 degrees;
     * values outside are clamped.
     */
    public static ColorFilter adjustColor(int nBrightness, int nContrast, int nSaturation, int nHue)
    {
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.postConcat(HueMatrix(Clamp(nHue, 180)));
        colorMatrix.postConcat(ContrastMatrix(Clamp(nContrast, 100)));
        colorMatrix.postConcat(BrightnessMatrix(Clamp(nBrightness, 100)));

        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(1.0f + Clamp(nSaturation, 100) / 100.0f);
        colorMatrix.postConcat(saturationMatrix);

        return new ColorMatrixColorFilter(colorMatrix);
    }

    private static int Clamp(int nValue, int nLimit)
    {
        return Math.max(-nLimit, Math.min(nLimit, nValue));
    }

    // Adds the same offset to red, green and blue: 100 adds 255, -100 takes 255 away.
    private static ColorMatrix BrightnessMatrix(int nBrightness)
    {
        float fOffset = nBrightness * 2.55f;
        return new ColorMatrix(new float[] {
                1, 0, 0, 0, fOffset,
                0, 1, 0, 0, fOffset,
                0, 0, 1, 0, fOffset,
                0, 0, 0, 1, 0 });
    }

    // Scales each channel around the middle grey (127.5): 100 doubles the distance, -100 flattens.
    private static ColorMatrix ContrastMatrix(int nContrast)
    {
        float fScale = 1.0f + nContrast / 100.0f;
        float fOffset = 127.5f * (1.0f - fScale);
        return new ColorMatrix(new float[] {
                fScale, 0, 0, 0, fOffset,
                0, fScale, 0, 0, fOffset,
                0, 0, fScale, 0, fOffset,
                0, 0, 0, 1, 0 });
    }

    // Rotates the colours around the grey axis by the given degrees, keeping their luminance.
    private static ColorMatrix HueMatrix(int nDegrees)
    {
        double dAngle = Math.toRadians(nDegrees);
        float fCos = (float) Math.cos(dAngle);
        float fSin = (float) Math.sin(dAngle);
        float fLumR = 0.213f;
        float fLumG = 0.715f;
        float fLumB = 0.072f;
        return new ColorMatrix(new float[] {
                fLumR + fCos * (1 - fLumR) + fSin * (-fLumR), fLumG + fCos * (-fLumG) + fSin * (-fLumG), fLumB + fCos * (-fLumB) + fSin * (1 - fLumB), 0, 0,
                fLumR + fCos * (-fLumR) + fSin * (0.143f), fLumG + fCos * (1 - fLumG) + fSin * (0.140f), fLumB + fCos * (-fLumB) + fSin * (-0.283f), 0, 0,
                fLumR + fCos * (-fLumR) + fSin * (-(1 - fLumR)), fLumG + fCos * (-fLumG) + fSin * (fLumG), fLumB + fCos * (1 - fLumB) + fSin * (fLumB), 0, 0,
                0, 0, 0, 1, 0 });
    }
}

/*
 * Base activity that tints screen backgrounds from the current theme. Each time a subclass sets
 * its layout, the background of parent_layout gets a color filter. header_layout and
 * relativelayout_navigation get the same filter when the layout has them. ColorFilterGenerator
 * builds the filter from the theme's brightness, contrast, saturation and hue attributes.
 */
package com.lanlano.books.saxatsavita.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlano.books.saxatsavita.ColorFilterGenerator;
import com.lanlano.books.saxatsavita.R;

public class ParentActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResId)
    {
        // The tint is applied after inflation because the views must exist first. Subclasses that
        // call setContentView(int) get it automatically.
        super.setContentView(layoutResId);

        // parent_layout is used without a null check, so every layout passed here must contain it,
        // with a background.
        View view = findViewById(R.id.parent_layout);
        view.getBackground().setColorFilter(
                ColorFilterGenerator.adjustColor(
                        ColorFilterGenerator.GetValueFromTheme(this, R.attr.colorFilterBrightness),
                        ColorFilterGenerator.GetValueFromTheme(this, R.attr.colorFilterContrast),
                        ColorFilterGenerator.GetValueFromTheme(this, R.attr.colorFilterSaturation),
                        ColorFilterGenerator.GetValueFromTheme(this, R.attr.colorFilterHue)
                ));

        // The header and navigation views are optional; each is tinted with the same four theme
        // values only when found.
        if (findViewById(R.id.header_layout) != null)
            findViewById(R.id.header_layout).getBackground().setColorFilter(
                    ColorFilterGenerator.adjustColor(
                            ColorFilterGenerator.GetValueFromTheme(this, R.attr.colorFilterBrightness),
                            ColorFilterGenerator.GetValueFromTheme(this, R.attr.colorFilterContrast),
                            ColorFilterGenerator.GetValueFromTheme(this, R.attr.colorFilterSaturation),
                            ColorFilterGenerator.GetValueFromTheme(this, R.attr.colorFilterHue)
                    ));

        if (findViewById(R.id.relativelayout_navigation) != null)
            findViewById(R.id.relativelayout_navigation).getBackground().setColorFilter(
                    ColorFilterGenerator.adjustColor(
                            ColorFilterGenerator.GetValueFromTheme(this, R.attr.colorFilterBrightness),
                            ColorFilterGenerator.GetValueFromTheme(this, R.attr.colorFilterContrast),
                            ColorFilterGenerator.GetValueFromTheme(this, R.attr.colorFilterSaturation),
                            ColorFilterGenerator.GetValueFromTheme(this, R.attr.colorFilterHue)
                    ));
    }
}

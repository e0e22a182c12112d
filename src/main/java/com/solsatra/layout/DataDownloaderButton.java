package com.solsatra.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.solsatra.android.GAND.GloftA7HP.R;

/**
 * Button using the asset font named by data_downloader_custom_font_name; each constructor applies
 * it right after the superclass has set up the view.
 */
public class DataDownloaderButton extends Button
{
	
	private DataDownloaderButton(Context context)
	{
		super(context);
		applyCustomFont();
	}
	
	public DataDownloaderButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		applyCustomFont();
	}

	public DataDownloaderButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		applyCustomFont();
	}

	private void applyCustomFont()
	{
		// If we're in Edit mode, there's no need of using a custom font
		if (isInEditMode())
		{
			return;
		}
		try
		{
			// A missing or unreadable font asset throws here, and the catch keeps the default
			// typeface.
			Typeface customFont = Typeface.createFromAsset(getContext()
					.getAssets(), getContext().getString(
					R.string.data_downloader_custom_font_name));
			setTypeface(customFont);
		}
		catch (Exception e)
		{
			// Keep the default typeface if the custom font can't be loaded
		}
	}
	
}

/*
 * Dialog that transforms the text and sets a font on every TextView of its content view, using its
 * own mode rather than BaseActivity's. Modes match BaseActivity.convertText: 2 converts, 3
 * reverses, and the default 0 leaves text unchanged.
 */
package ir.dalnobex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class PersianDialog extends Dialog {
	private int persianMode;
	/**
	 * Static, so setFont on one dialog changes the font used by every later dialog.
	 */
	private static Typeface font;
	private ViewGroup contentRoot = null;

	public PersianDialog(Context context, int theme) {
		super(context, theme);
	}

	private void applyFontToViews(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup vgroup = (ViewGroup) view;
			for (int i = 0; i < vgroup.getChildCount(); i++) {
				applyFontToViews(vgroup.getChildAt(i));
			}
		} else if (view instanceof TextView) {
			((TextView) view).setText(convertText(((TextView) view).getText()));
			((TextView) view).setTypeface(font);
		}
	}

	public CharSequence convertText(CharSequence text) {
		switch (persianMode) {
		case 2:
			text = TextConverter.convert(text);
			break;
		case 3:
			text = new StringBuffer(text).reverse();
			break;
		}
		return text;
	}

	public void setPersianMode(int mode) {
		persianMode = mode;
	}

	public void setFont(Typeface value) {
		font = value;
	}

	@Override
	public void setContentView(int layoutId) {
		// The layout root must be a ViewGroup, or the cast throws.
		setContentView((ViewGroup)LayoutInflater.from(getContext()).inflate(layoutId, null));
	}
	
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		contentRoot = (ViewGroup) view;
		// Conversion happens only here, so setPersianMode and setFont must come before
		// setContentView. Changes made afterwards leave the shown views as they are.
		applyFontToViews(contentRoot);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		contentRoot = (ViewGroup) view;
		applyFontToViews(contentRoot);
	}

}

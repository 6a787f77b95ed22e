/*
 * An ArrayAdapter of strings using the platform's simple list row, which sets BaseActivity's
 * shared default font on each row. Row text is not passed through convertText, so items show
 * exactly as given.
 */
package ir.dalnobex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class PersianAdapter extends ArrayAdapter {
	final BaseActivity activity;

	PersianAdapter(BaseActivity activity, Context context, String[] objects) {
		super(context, android.R.layout.simple_list_item_1, android.R.id.text1,
				objects);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super may reuse convertView, so the font is set again on every call.
		View view = super.getView(position, convertView, parent);
		TextView textView = (TextView) view.findViewById(android.R.id.text1);
		textView.setTypeface(BaseActivity.getDefaultFont());
		return view;
	}

}

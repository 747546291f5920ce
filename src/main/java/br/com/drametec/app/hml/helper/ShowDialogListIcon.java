/*
 * Builds and shows a list dialog within its constructor; each row pairs an optional tinted icon
 * with the item's text. Tapping a row dismisses the dialog and reports the row's index and text to
 * the caller, together with the data and tag given at construction.
 */
package br.com.drametec.app.hml.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.drametec.app.hml.R;

public class ShowDialogListIcon {

	public ShowDialogListIcon(Context context, CharSequence title, IShowDialogListCaller caller,
			final CharSequence[] items, final int[] iconsId, Object data, int tag) {
		this.caller = caller;
		mData = data;
		mTag = tag;
		
		final Context ctx = context;
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, R.layout.list_row_show_dialog, items) {

			class ViewHolder {

				ImageView icon;
				TextView title;
			}

			ViewHolder holder;

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Reuses the holder of a recycled row when one is passed in, and inflates and tags
				// a new row only otherwise.
				if (convertView == null) {
					convertView = vi.inflate(R.layout.list_row_show_dialog, null);
					holder = new ViewHolder();
					holder.icon = (ImageView) convertView.findViewById(R.id.show_icon);
					holder.title = (TextView) convertView.findViewById(R.id.show_title);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				// A non-empty iconsId must have an entry for every position in items, since rows
				// index it directly; a null or empty array hides every icon.
				if (iconsId != null && iconsId.length > 0) {
					holder.icon.setImageDrawable(ctx.getResources().getDrawable(iconsId[position]));
					holder.icon.setColorFilter(ContextCompat.getColor(ctx, R.color.background_color_green), PorterDuff.Mode.SRC_IN);
				} else {
					holder.icon.setVisibility(View.GONE);
				}
				holder.title.setText(items[position].toString());
				return convertView;
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Index and text both come from the same items array that fills the rows, so they
				// always describe the tapped row.
				onShowSelectedIndex(item, items[item].toString());
				dialog.dismiss();
			}

		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private IShowDialogListCaller caller;
	private Object mData;
    private int mTag;
	
	/**
	 * caller is not checked here, so it must be non-null by the time a row is tapped.
	 */
	private void onShowSelectedIndex(int selectedIndex, String selectedValue) {
		caller.onShowSelectedIndex(selectedIndex, selectedValue, mData, mTag);
	}

}

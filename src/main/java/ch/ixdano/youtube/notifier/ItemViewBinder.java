package ch.ixdano.youtube.notifier;

import android.database.Cursor;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class ItemViewBinder implements SimpleCursorAdapter.ViewBinder {

	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		boolean result;
		if (view instanceof ImageView && cursor instanceof ItemCursor) {
			ImageView imageView = (ImageView) view;
			ItemCursor feedCursor = (ItemCursor) cursor;
			if (imageView.getId() == R.id.item_entry_key) {
				if (feedCursor.hasKey(cursor.getPosition())) {
					imageView.setVisibility(View.VISIBLE);				
				} else {
					imageView.setVisibility(View.GONE);
				}
				result = true;
			} else {
				result = false;
			}
		} else if (view.getId() == R.id.item_entry_description && cursor instanceof ItemCursor && view instanceof TextView) {
			ItemCursor feedCursor = (ItemCursor) cursor;
			TextView textView = (TextView) view;
			textView.setText(Html.fromHtml(feedCursor.getDescription()));
			result = true;
		} else {
			result = false;
		}
		return result;
	}

}

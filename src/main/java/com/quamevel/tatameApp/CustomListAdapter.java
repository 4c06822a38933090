/*
 * Adapts a list of FeedItem objects for a ListView, keeping ArrayAdapter's row recycling and
 * changing only the text and size each row shows.
 */
package com.quamevel.tatameApp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quamevel.tatameApp.model.FeedItem;

import java.util.ArrayList;

/** The feed list's rows: one a post, showing its title, in a larger text on tablets. */
public class CustomListAdapter extends ArrayAdapter<FeedItem> {

	private boolean isTab;

	public CustomListAdapter(Context context, ArrayList<FeedItem> feedList, boolean isTab) {
		super(context, android.R.layout.simple_list_item_1, feedList);
		this.isTab = isTab;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row comes from the simple_list_item_1 layout, whose root is a TextView, so the cast
		// holds. The text ArrayAdapter put there from the item's toString is then replaced by the
		// title.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getTitle());
		// Single-argument setTextSize takes scaled pixels, so both sizes follow the user's font
		// scale.
		row.setTextSize(isTab ? 24 : 18);
		return row;
	}
}

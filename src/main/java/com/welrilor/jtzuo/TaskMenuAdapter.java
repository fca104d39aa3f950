/*
 * Supplies the rows of the task popup menus, each showing a title from items and an icon chosen by
 * position. Mode 0 uses the default four labels with the short-press icons, and mode 2 uses the
 * long-press icon set. The listeners replace the labels with setItems and measure every row before
 * showing the popup.
 */
package com.welrilor.jtzuo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class TaskMenuAdapter extends BaseAdapter {
	private int mode; // 为 2 时使用长按菜单的图标
	private final Context context;
	/**
	 * The defaults match the four short-press options. getCount follows whatever array is set, and
	 * getView assigns no icon to positions past 3.
	 */
	private String[] items = new String[] { "删除", "高亮", "置顶", "闹铃" };

	public TaskMenuAdapter(Context context) {
		super();
		this.context = context;
		mode = 0;
	}

	public void setItems(String[] items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view already carries its ViewHolder in its tag, so the view lookups run only
		// when a row is first inflated.
		if (convertView == null) {
			convertView = View
					.inflate(
							context,
							R.layout.item_main_content_list_popupwindow_listview_item,
							null);
			holder = new ViewHolder();
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.item_main_content_list_popupwindowlist_item_icon);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.item_main_content_list_popupwindowlist_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleView.setText(items[position]);
		// Icons are set on every call, so a recycled row at positions 0 to 3 never keeps an old
		// icon.
		if (mode == 2) {
			if (position == 0) {
				holder.iconView.setImageResource(R.drawable.menuedit);
			} else if (position == 1) {
				holder.iconView.setImageResource(R.drawable.task);
			} else if (position == 2) {
				holder.iconView.setImageResource(R.drawable.menu_attri);
			} else if (position == 3) {
				holder.iconView.setImageResource(R.drawable.menuedit);
			}
		} else {
			if (position == 0) {
				holder.iconView.setImageResource(R.drawable.delete);
			} else if (position == 1) {
				holder.iconView.setImageResource(R.drawable.itemappoint);
			} else if (position == 2) {
				holder.iconView.setImageResource(R.drawable.menu_align);
			} else if (position == 3) {
				holder.iconView.setImageResource(R.drawable.itembell);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iconView;
		TextView titleView;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}

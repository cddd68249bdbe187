/*
 * Adapts map-based group and child rows for QQListView and also fills its floating group header.
 * The list calls configureHeader when the top group changes. The header goes through the ordinary
 * group-row binding, so it must be inflated from the group layout.
 */
package com.briravel.exhibitionforhd.adapter;

import android.content.Context;
import android.view.View;
import android.widget.SimpleExpandableListAdapter;

import com.briravel.exhibitionforhd.view.QQListView;

import java.util.List;
import java.util.Map;

/**
 * 阅读馆分组列表的适配器: a SimpleExpandableListAdapter that also fills QQListView's pinned
 * header with the name of the group at the top.
 */
public class QQListAdapter extends SimpleExpandableListAdapter implements QQListView.HeaderAdapter {
	/**
	 * The parent passed to the binding, and the source of each group's expanded state.
	 */
	private QQListView listView;

	public QQListAdapter(Context context, QQListView listView,
			List<? extends Map<String, ?>> groupData, int groupLayout,
			String[] groupFrom, int[] groupTo,
			List<? extends List<? extends Map<String, ?>>> childData,
			int childLayout, String[] childFrom, int[] childTo) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData,
				childLayout, childFrom, childTo);
		this.listView = listView;
	}

	/**
	 * The returned view is ignored. SimpleExpandableListAdapter binds into a non-null convertView
	 * in place, so the header itself receives the group's values.
	 */
	@Override
	public void configureHeader(View header, int groupPosition) {
		// The header is a group row (same layout): bind it as one, groupFrom -> groupTo
		getGroupView(groupPosition, listView.isGroupExpanded(groupPosition), header, listView);
	}
}

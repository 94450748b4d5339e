/*
 * A GridView whose headers and footers each fill a whole row. Each added view is wrapped to span
 * all columns, and the wrapping adapter fills the rest of its row with cells of the same height
 * and pads the last data row with invisible cells, so data starts at column 0 and footers start on
 * a fresh row. Adding a view re-sets the stored adapter, and item clicks are shifted back by the
 * header cells.
 */
package com.zenvelio.zenvelio.view.gridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加头部和尾部的GridView:头部(尾部)占满一行,后面用同高的空格子补齐该行;
 * 点击监听收到的是数据的位置(不含头部)
 */
public class GridViewWithHeaderAndFooter extends GridView {
	private final List<View> mHeaders = new ArrayList<>();
	private final List<View> mFooters = new ArrayList<>();
	private ListAdapter mAdapter;

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		mHeaders.add(new FullWidthLayout(v));
		if (mAdapter != null) {
			// Re-setting rebuilds the wrapper so the count includes the new row; before any
			// adapter is set the view is only stored.
			setAdapter(mAdapter);
		}
	}

	public void addFooterView(View v) {
		mFooters.add(new FullWidthLayout(v));
		if (mAdapter != null) {
			setAdapter(mAdapter);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(new HeaderFooterAdapter(adapter));
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: 3 columns and 1 header turn grid position 5 into data position 2;
				// non-data cells are disabled, so they do not reach this listener.
				listener.onItemClick(parent, view, position - mHeaders.size() * columns(), id);
			}
		});
	}

	private int columns() {
		// Keeps the row arithmetic from dividing by zero or a negative column count before the
		// grid has resolved its columns.
		return Math.max(1, getNumColumns());
	}

	/** 宽度撑满所有列 */
	private class FullWidthLayout extends FrameLayout {
		FullWidthLayout(View child) {
			super(child.getContext());
			addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Spans every column plus the gaps between them: 3 columns of 100 px with 10 px
			// spacing give 320 px.
			int width = getColumnWidth() * columns() + getHorizontalSpacing() * (columns() - 1);
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/** 头部所在行的空格子,与头部同高 */
	private static class RowFiller extends View {
		private final View mRow;

		RowFiller(View row) {
			super(row.getContext());
			mRow = row;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes the width offered by the grid but the height last measured for the row's
			// full-width view, so the row keeps one height.
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mRow.getMeasuredHeight());
		}
	}

	private class HeaderFooterAdapter extends BaseAdapter implements WrapperListAdapter {
		private final ListAdapter mWrapped;

		HeaderFooterAdapter(ListAdapter wrapped) {
			mWrapped = wrapped;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mWrapped;
		}

		/** 数据占的格子数,补齐到整行 */
		private int dataCells() {
			// Rounds up to whole rows: 7 items in 3 columns take (7+2)/3*3 = 9 cells.
			return (mWrapped.getCount() + columns() - 1) / columns() * columns();
		}

		/** 数据的位置,不是数据时为-1 */
		private int dataPosition(int position) {
			int d = position - mHeaders.size() * columns();
			// Header cells give a negative d, and cells after the data (fillers, footers) give d
			// at or past the count; both map to -1.
			return d >= 0 && d < mWrapped.getCount() ? d : -1;
		}

		@Override
		public int getCount() {
			// Example: 1 header, 1 footer, 3 columns and 7 items give 2*3 + 9 = 15 cells.
			return (mHeaders.size() + mFooters.size()) * columns() + dataCells();
		}

		@Override
		public Object getItem(int position) {
			int d = dataPosition(position);
			return d < 0 ? null : mWrapped.getItem(d);
		}

		@Override
		public long getItemId(int position) {
			int d = dataPosition(position);
			return d < 0 ? -1 : mWrapped.getItemId(d);
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Makes the grid ask isEnabled per cell, which keeps header, filler and footer cells
			// from being clicked or selected.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int d = dataPosition(position);
			return d >= 0 && mWrapped.isEnabled(d);
		}

		@Override
		public int getViewTypeCount() {
			return mWrapped.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			int d = dataPosition(position);
			// Non-data cells are kept out of recycling, since header and footer views are single
			// instances held in the lists.
			return d < 0 ? IGNORE_ITEM_VIEW_TYPE : mWrapped.getItemViewType(d);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int cols = columns();
			int headerCells = mHeaders.size() * cols;
			int d = position - headerCells;
			if (d < 0) {
				View header = mHeaders.get(position / cols);
				// The full-width view takes the row's first cell; the other cells get fillers
				// matching its height.
				return position % cols == 0 ? header : new RowFiller(header);
			}
			if (d < mWrapped.getCount()) {
				return mWrapped.getView(d, convertView, parent);
			}
			if (d < dataCells()) {
				// 最后一行的空格子:与数据格子同高,不可见
				View filler = mWrapped.getView(mWrapped.getCount() - 1, null, parent);
				filler.setVisibility(INVISIBLE);
				return filler;
			}
			int f = d - dataCells();
			View footer = mFooters.get(f / cols);
			return f % cols == 0 ? footer : new RowFiller(footer);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Forwarding lets changes in the wrapped adapter refresh this grid.
			mWrapped.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mWrapped.unregisterDataSetObserver(observer);
		}
	}
}

/*
 * A grid built on CustGridView that can show one header across the first row. The header is
 * wrapped in a FrameLayout forced to the grid's inner width, and the wrapping adapter reserves a
 * full row for it: cell 0 holds the header, the rest of that row holds invisible blanks of the
 * header's height, and data starts one row later. addHeaderView must run before setAdapter,
 * because only setAdapter decides whether to wrap.
 */
package com.zenvelio.zenvelio.view.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.zenvelio.zenvelio.view.stone.CustGridView;

/**
 * 可加表头的GridView: 表头占满第一行, 同一行其余格子是等高的空白(布局里numColumns须为固定数)
 */
public class PerfectGridView extends CustGridView {
    private FrameLayout mHeader;

    public PerfectGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View v) {
        mHeader = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Measured width minus horizontal padding, so the header spans the whole content
                // area rather than one column.
                int width = PerfectGridView.this.getMeasuredWidth() - PerfectGridView.this.getPaddingLeft() - PerfectGridView.this.getPaddingRight();
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        mHeader.addView(v);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Without a header the caller's adapter is used unwrapped.
        super.setAdapter(mHeader == null ? adapter : new HeaderAdapter(adapter));
    }

    private class HeaderAdapter extends BaseAdapter {
        private ListAdapter mAdapter;

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            // Example: 2 columns and 5 items give 7 cells, and cell 2 is item 0.
            return getNumColumns() + mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < getNumColumns() ? null : mAdapter.getItem(position - getNumColumns());
        }

        @Override
        public long getItemId(int position) {
            // Grid positions, not the wrapped adapter's ids, are reported as ids.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // The header row can be neither clicked nor selected.
            return position >= getNumColumns();
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < getNumColumns() ? AdapterView.ITEM_VIEW_TYPE_IGNORE : mAdapter.getItemViewType(position - getNumColumns());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                return mHeader;
            }
            if (position < getNumColumns()) {
                // 表头行其余的格子: 与表头等高, 不可见
                View blank = new View(getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        // Reads the header's measured height, so it matches once the header in
                        // cell 0 has been measured.
                        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
                    }
                };
                blank.setVisibility(INVISIBLE);
                return blank;
            }
            return mAdapter.getView(position - getNumColumns(), convertView, parent);
        }
    }
}

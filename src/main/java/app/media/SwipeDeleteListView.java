package app.media;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows can be swiped sideways. A swiped row shows the view of the deleted view
 * adapter in its place; that view's confirm calls the confirmation listener with the row's position
 * and its cancel brings the row back.
 */
public class SwipeDeleteListView extends ListView {

    /** Told which position the user confirmed for deletion. */
    public interface OnItemDeletionConfirmedListener {
        void onItemDeletionConfirmed(int position);
    }

    /** Told after a confirmed deletion has been handed on. */
    public interface OnItemDeletedListener {
        void onItemDeleted();
    }

    private OnItemDeletionConfirmedListener confirmedListener;
    private OnItemDeletedListener deletedListener;
    private SwipeDeleteAdapter deletedViewAdapter;
    private RowAdapter rows;
    /** The row now showing the deleted view, or INVALID_POSITION. */
    private int deletedPosition = INVALID_POSITION;

    private final int touchSlop;
    private float downX;
    private float downY;
    private int swipePosition = INVALID_POSITION;
    private boolean swiping;

    public SwipeDeleteListView(Context context) {
        this(context, null);
    }

    public SwipeDeleteListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeDeleteListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemDeletionConfirmedListener(OnItemDeletionConfirmedListener listener) {
        confirmedListener = listener;
    }

    public void setOnItemDeletedListener(OnItemDeletedListener listener) {
        deletedListener = listener;
    }

    /** A swipe always waits for the deleted view's confirm. */
    public void setConfirmNeeded(boolean confirmNeeded) {
    }

    public void setDeletedViewAdapter(SwipeDeleteAdapter adapter) {
        deletedViewAdapter = adapter;
    }

    /** The given adapter's rows are shown through a wrapper that swaps in the deleted view. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        deletedPosition = INVALID_POSITION;
        rows = adapter == null ? null : new RowAdapter(adapter);
        super.setAdapter(rows);
    }

    /** A tap on a row that shows the deleted view is not an item click. */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (position == deletedPosition) {
            return false;
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swipePosition = pointToPosition((int) downX, (int) downY);
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!swiping && swipePosition != INVALID_POSITION && swipePosition != deletedPosition
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    // From here the gesture is a swipe: the list drops its press and scroll.
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    View row = getChildAt(swipePosition - getFirstVisiblePosition());
                    if (row != null) {
                        row.setTranslationX(dx);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    View row = getChildAt(swipePosition - getFirstVisiblePosition());
                    if (row != null) {
                        row.setTranslationX(0);
                    }
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(event.getX() - downX) > getWidth() / 4f) {
                        deletedPosition = swipePosition;
                        rows.notifyDataSetChanged();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /** The confirm of the deleted view. */
    void confirmDeletion() {
        int position = deletedPosition;
        deletedPosition = INVALID_POSITION;
        confirmedListener.onItemDeletionConfirmed(position);
        rows.notifyDataSetChanged();
        deletedListener.onItemDeleted();
    }

    /** The cancel of the deleted view: the row comes back. */
    void cancelDeletion() {
        deletedPosition = INVALID_POSITION;
        rows.notifyDataSetChanged();
    }

    /** Shows the given adapter's rows, with the deleted view at deletedPosition. */
    private final class RowAdapter extends BaseAdapter {

        private final ListAdapter adapter;

        RowAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        /** The deleted view is never recycled into another row. */
        @Override
        public int getItemViewType(int position) {
            if (position == deletedPosition && deletedViewAdapter != null) {
                return ITEM_VIEW_TYPE_IGNORE;
            }
            return adapter.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == deletedPosition && deletedViewAdapter != null) {
                return deletedViewAdapter.getView(parent);
            }
            return adapter.getView(position, convertView, parent);
        }
    }
}

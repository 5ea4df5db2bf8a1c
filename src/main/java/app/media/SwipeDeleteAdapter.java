package app.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.geomancers.givers.glitching.R;

/**
 * Makes the view a swiped row of its SwipeDeleteListView shows: confirm deletes the row, cancel
 * brings it back.
 */
public class SwipeDeleteAdapter {

    private final SwipeDeleteListView listView;

    public SwipeDeleteAdapter(SwipeDeleteListView listView) {
        this.listView = listView;
    }

    /** A new confirm and cancel view for a swiped row. */
    public View getView(ViewGroup parent) {
        View view = LayoutInflater.from(listView.getContext()).inflate(R.layout.mneqlja9soh6kg_view_deletedview, parent, false);
        view.findViewById(R.id.deleteView_Confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.confirmDeletion();
            }
        });
        view.findViewById(R.id.deletedView_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.cancelDeletion();
            }
        });
        return view;
    }
}

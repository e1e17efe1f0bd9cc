/*
 * Shows saved queries as clickable chips. Each row view is itself the TextView, its text is the
 * saved title, and a click passes that text to the static SearchFragment.setSearchText. The type,
 * from and access constructor arguments are accepted but never stored or read. As in MovieAdapter,
 * the list is read live by position and size.
 */
package af;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.search.SearchFragment;

import java.util.List;

import org.prinedor.movie.R;
import org.prinedor.movie.models.CommonModels;

/**
 * Saved queries as chips. A chip's click puts its query back into the search box.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.Holder> {
    private final Context context;
    private final List<CommonModels> items;

    public SearchHistoryAdapter(Context context, List items, String type, String from, String access) {
        this.context = context;
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String query = items.get(position).getTitle();
        holder.chip.setText(query);
        // Captures the query string, not the position, so a bound chip keeps the text it was bound
        // with.
        holder.chip.setOnClickListener(view -> SearchFragment.setSearchText(query));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView chip;

        Holder(View itemView) {
            super(itemView);
            // The root of item_history must be a TextView; any other root fails this cast when the
            // holder is created.
            chip = (TextView) itemView;
        }
    }
}

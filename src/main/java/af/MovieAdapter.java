/*
 * Binds a list of CommonModel search results to RecyclerView cards. onCreateViewHolder inflates
 * the configured layout into a Holder that finds the title view, and onBindViewHolder writes the
 * item's title and installs a click handler. The listener field is read when the click happens,
 * not when the row is bound, so a listener set or replaced after binding still takes effect. The
 * list is stored as given and read live by position and size.
 */
package af;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.prinedor.movie.R;
import org.prinedor.movie.network.model.CommonModel;

/**
 * Search results as cards with their titles. A click hands the item to the listener, if one is set.
 */
public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(CommonModel commonModel);
    }

    private final List<CommonModel> items;
    private final Context context;
    /**
     * Layout inflated for every row; it must contain a TextView with id title, or the Holder's
     * lookup yields null and binding fails.
     */
    private final int itemLayout;
    private OnItemClickListener onItemClickListener;

    /**
     * The list is raw; its elements must be CommonModel, or the assignment in onBindViewHolder
     * fails with a cast error.
     */
    public MovieAdapter(List items, Context context) {
        this(items, context, R.layout.item_movie);
    }

    /**
     * Package-private so a subclass such as TvChannelAdapter can pass its own row layout.
     */
    MovieAdapter(List items, Context context, int itemLayout) {
        this.items = items;
        this.context = context;
        this.itemLayout = itemLayout;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        CommonModel item = items.get(position);
        holder.title.setText(item.getTitle());
        // Captures this row's item, so a recycled holder gets a fresh handler for its new item on
        // every bind.
        holder.itemView.setOnClickListener(view -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }
}

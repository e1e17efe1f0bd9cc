/*
 * Reuses MovieAdapter's binding and click handling for channels, changing only the row layout; the
 * from argument is ignored.
 */
package af;

import android.content.Context;

import java.util.List;

import org.prinedor.movie.R;

/**
 * Live channels as cards with their names.
 */
public class TvChannelAdapter extends MovieAdapter {
    public TvChannelAdapter(Context context, List channels, String from) {
        super(channels, context, R.layout.item_channel);
    }
}

package app.search;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.prinedor.movie.models.single_details.Genre;

/**
 * Applies a genre pick: the clicked field shows the chosen label, and genreId gets the matching id
 * for the next request. 0 means no filter.
 */
class GenreDialogListener implements DialogInterface.OnClickListener {
    final GenreClickListener clickListener;
  final View view;
 GenreDialogListener(GenreClickListener clickListener, View view) {
    this.clickListener = clickListener;
    this.view = view;
}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Update selected item text
        ((TextView) view).setText(clickListener.options[which]);
        // Index 0 is the "all genres" entry; others map to the genre list shifted by one
        if (which != 0) {

            // Genre ids are stored as strings. A non-numeric id throws NumberFormatException.
            clickListener.searchFragment.genreId = Integer.parseInt(((Genre) clickListener.genres.get(which - 1)).getGenreId());
        } else {
            clickListener.searchFragment.genreId = 0;
        }
        dialog.dismiss();
    }
}

/*
 * Shows a single-choice dialog of genre names on the fragment's activity, none preselected. A
 * GenreDialogListener holding this listener and the clicked view handles each pick, reading
 * options and genres from here to set the fragment's genreId.
 */
package app.search;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

class GenreClickListener implements View.OnClickListener {
    final SearchFragment searchFragment;
    final String[] options;
    final List genres;
    GenreClickListener(SearchFragment searchFragment,String[] options, List genres) {
        this.searchFragment = searchFragment;
        this.options = options;
        this.genres = genres;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(searchFragment.mainActivity);
        builder.setTitle("انتخاب ژانر");

        builder.setSingleChoiceItems(options, -1, new GenreDialogListener(  this,v));

        builder.show();
    }
}

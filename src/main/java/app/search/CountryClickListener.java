/*
 * Opens a single-choice dialog on the owning fragment's activity listing the country names, with
 * nothing preselected. Each tap goes to a CountryDialogListener given this listener and the
 * clicked view, which reads options and countries back from here.
 */
package app.search;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

// Opens the country picker dialog
     class CountryClickListener implements View.OnClickListener {
    final SearchFragment searchFragment;
    final String[] options;
    final List countries;

    CountryClickListener(SearchFragment searchFragment,String[] options, List countries) {
        this.searchFragment = searchFragment;
        this.options = options;
        this.countries = countries;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(searchFragment.mainActivity);
        builder.setTitle("انتخاب کشور");

        builder.setSingleChoiceItems(options, -1, new CountryDialogListener( this,v));

        builder.show();
    }
}

package app.search;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import org.prinedor.movie.models.single_details.Country;

/**
 * Applies a country pick: the field shows the label, and countryId gets the matching id for the
 * next request. 0 means no filter.
 */
class CountryDialogListener implements DialogInterface.OnClickListener {
    final CountryClickListener clickListener;
    final View view;
 CountryDialogListener(CountryClickListener clickListener,View view) {
        this.clickListener = clickListener;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Update selected item text
        ((TextView) view).setText(clickListener.options[which]);
        // Index 0 is the "all countries" entry; others map to the country list shifted by one
        if (which != 0) {

            // Country ids arrive as strings. A non-numeric one throws NumberFormatException.
            clickListener.searchFragment.countryId = Integer.parseInt(((Country) clickListener.countries.get(which - 1)).getCountryId());
        } else {
            clickListener.searchFragment.countryId = 0;
        }
        dialog.dismiss();
    }
}

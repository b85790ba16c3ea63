/*
 * Builds its screen in code: one text view with the title of the passed entry.
 */
package de.lorvenix.gba.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import de.lorvenix.portal.dto.ListEntry;

/** Shows the list entry given as extra "listEntry". */
public class ListDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry this extra; without it the value is null and the title call
        // throws.
        ListEntry listEntry = (ListEntry) getIntent().getSerializableExtra("listEntry");
        TextView title = new TextView(this);
        title.setText(listEntry.getTitle());
        setContentView(title);
    }
}

package com.galvimex.andarminia.phone;

import android.view.MenuItem;

/**
 * Base for detail screens. Each one sets up activity_base_up with its toolbar and Up arrow, and
 * Up goes back to the screen that opened it.
 */
public abstract class BaseArminiaUpActivity extends BaseArminiaActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

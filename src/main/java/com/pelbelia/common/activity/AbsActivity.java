/*
 * Base screen: onCreate stores the activity as mContext, sets the layout from getLayoutId, then
 * calls main, so a subclass's main can already find its views. The remaining helpers are shared by
 * subclasses: a tap throttle, the status bar colour, the soft keyboard, an input filter and money
 * formatting.
 */
package com.pelbelia.common.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelbelia.common.utils.ClickUtil;

import java.util.Locale;

public abstract class AbsActivity extends AppCompatActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        main();
    }

    protected abstract int getLayoutId();

    protected void main() {
    }

    /**
     * False for a tap that comes within half a second of the last one.
     */
    protected boolean canClick() {
        return ClickUtil.canClick();
    }

    protected void setWindowStatusBar(Activity activity, int colorRes) {
        // The bar background flag must be on for setStatusBarColor to take effect, and
        // setStatusBarColor needs API 21 or later.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    protected void hideKeyBoard() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (focus != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    protected void shiftKeyBoard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Lets only letters, digits and Chinese characters into the field: no spaces or symbols.
     */
    protected void setEditTextInputSpaChat(EditText editText) {
        // setFilters replaces any filters already on the field, such as a length limit.
        editText.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (Character.isLetterOrDigit(c)) {
                    sb.append(c);
                }
            }
            // Null accepts the typed text unchanged; otherwise only the kept characters go in,
            // e.g. typing "a b!" inserts "ab". Chinese characters pass because isLetterOrDigit
            // counts them as letters.
            return sb.length() == end - start ? null : sb.toString();
        }});
    }

    /** An amount with two decimals, e.g. "50" as "50.00". */
    protected String moneyTextShow(String money) {
        // Rounds to two places, e.g. "3.1" becomes "3.10". Text that is not a number makes
        // parseDouble throw NumberFormatException.
        return String.format(Locale.CHINA, "%.2f", Double.parseDouble(money));
    }
}

// Stand-in for MaterialSpinner (fr.ganfra:material-spinner, not served here): a plain platform
// Spinner without the material label and underline styling.
package fr.ganfra.materialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * A drop-down list; selection, adapter and listeners are the platform Spinner's.
 */
public class MaterialSpinner extends Spinner {

    public MaterialSpinner(Context context) {
        super(context);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

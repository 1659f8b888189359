/*
 * Class whose constructor takes a TextView and keeps nothing from it.
 */
package text;

import android.widget.TextView;

/** Declaration only: the emoji text view helper built by TaggedDelegate's unreached tag 9 constructor. */
public class TextViewHolder {
    public TextViewHolder(TextView view) {
    }
}

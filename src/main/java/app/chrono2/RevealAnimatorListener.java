/*
 * When an animation ends, sets a number as a button's text and then reveals the button with a
 * circular animation growing from its centre.
 */
package app.chrono2;

import android.animation.Animator;
import android.view.ViewAnimationUtils;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

/** When the animation ends, this listener sets the value as the text
  * and reveals it with a circular animation.
  */
public final class RevealAnimatorListener implements Animator.AnimatorListener {
    public final TextView textView;
    public final int value;

    public RevealAnimatorListener(
        AppCompatButton textView, int value) {
        this.textView = textView;
        this.value = value;
    }

    @Override public final void onAnimationCancel(Animator animator) { }

    @Override public final void onAnimationRepeat(Animator animator) { }

    @Override public final void onAnimationStart(Animator animator) { }

    @Override public final void onAnimationEnd(Animator animator) {
        textView.setText(Integer.toString(value));
        // The centre and radius come from the current size. A view 120 px wide and 80 px tall
        // reveals from (60, 40) out to radius 60; the radius uses integer division, so 121 px also
        // gives 60.
        int cx = textView.getWidth() / 2;
        int cy = textView.getHeight() / 2;
        // An IllegalStateException from creating or starting the reveal is swallowed. The text was
        // already set, so only the animation is lost.
        try {
            float radius = textView.getWidth() / 2;
            Animator anim = ViewAnimationUtils.createCircularReveal(textView, cx, cy, 0.0F, radius);
            anim.setDuration(150L);
            anim.start();
        } catch (IllegalStateException e) { /* ignored */ }
    }
}

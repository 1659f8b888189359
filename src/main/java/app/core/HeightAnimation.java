/*
 * Animates a view's height by rewriting its layout params on every frame. Mode 0 expands from zero
 * toward targetHeight and ends on WRAP_CONTENT, so the view settles at its natural size. Any other
 * mode collapses from targetHeight to zero and hides the view with GONE on the last frame.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public final class HeightAnimation extends Animation {
    public final View view;
    public final int targetHeight;
    public final int mode;

    public HeightAnimation(LinearLayout layout, int targetHeight, int mode) {
        this.mode = mode;
        this.view = layout;
        this.targetHeight = targetHeight;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t) {
        switch (mode) {
            case 0:
                // Example: with targetHeight 200 at interpolatedTime 0.5 the height is 100; the
                // final frame switches to WRAP_CONTENT.
                view.getLayoutParams().height = interpolatedTime == 1.0f ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
                break;
            default:
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height =
                            targetHeight - (int) (targetHeight * interpolatedTime);
                    view.requestLayout();
                }
                break;
        }
    }

    @Override
    public final boolean willChangeBounds() {
        // Both modes return true, because each one resizes the view.
        switch (mode) {
            case 0:
                return true;
            default:
                return true;
        }
    }
}

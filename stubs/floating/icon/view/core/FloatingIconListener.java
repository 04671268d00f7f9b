package floating.icon.view.core;

/**
 * Stand-in for the floating-icon library (not served by a registry): what FloatingIconController
 * reports to its owner.
 */
public interface FloatingIconListener {

    /**
     * A touch on the icon ended: isTap is true when it did not move, the velocities are in pixels
     * per second.
     */
    void onTouchFinished(boolean isTap, int velocityX, int velocityY);

    /**
     * Every icon was removed from the screen.
     */
    void onFinished();
}

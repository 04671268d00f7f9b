package floating.icon.view.core;

/**
 * Stand-in for the floating-icon library (not served by a registry): told where a dragged icon
 * comes to rest.
 */
public interface PositionListener {

    void onChangeGoalPosition(int x, int y);
}

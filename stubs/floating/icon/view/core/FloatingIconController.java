package floating.icon.view.core;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the floating-icon library (not served by a registry), a small working replacement:
 * each icon is put in its own overlay window at the configured position, follows a drag, then
 * rests where it was dropped (move direction 3) or snaps to the nearest side edge (any other
 * direction), and the resting place goes to the position listener. Display modes: 1 shows the
 * icons, 2 hides them, 3 hides them while an app is in full screen.
 */
public class FloatingIconController {

    private final Context context;
    private final FloatingIconListener listener;
    private final WindowManager windowManager;
    private final List<FrameLayout> windows = new ArrayList<>();
    private int displayMode = 1;
    private boolean fullScreen;
    /**
     * This stand-in has no drop area that dismisses an icon, so the flag is only kept.
     */
    private boolean dismissEnabled;

    public FloatingIconController(Context context, FloatingIconListener listener) {
        this.context = context;
        this.listener = listener;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    public void setDisplayMode(int mode) {
        displayMode = mode;
        for (FrameLayout window : windows) {
            applyVisibility(window);
        }
    }

    public void setDismissEnabled(boolean enabled) {
        dismissEnabled = enabled;
    }

    public void addView(View icon, final IconConfig config) {
        final FrameLayout window = new FrameLayout(context);
        ViewGroup.LayoutParams iconParams = icon.getLayoutParams();
        if (iconParams == null) {
            iconParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        window.addView(icon, iconParams);

        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | (config.showOnLockScreen ? WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED : 0),
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = config.initialX;
        params.y = config.initialY;

        // A status bar hidden for the whole screen means an app is in full screen.
        window.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                fullScreen = (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
                applyVisibility(window);
            }
        });

        // The icon keeps its own click listeners: a touch becomes a drag only once it has moved
        // past the touch slop, and only the drag's events are taken here.
        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        icon.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY;
            int startX, startY;
            boolean dragging;
            VelocityTracker velocityTracker;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        startX = params.x;
                        startY = params.y;
                        dragging = false;
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        if (!dragging && config.motionEnabled && Math.hypot(dx, dy) > touchSlop) {
                            dragging = true;
                            v.cancelLongPress();
                            v.setPressed(false);
                        }
                        if (!dragging) {
                            return false;
                        }
                        params.x = startX + (int) dx;
                        params.y = startY + (int) dy;
                        windowManager.updateViewLayout(window, params);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        velocityTracker.computeCurrentVelocity(1000);
                        int velocityX = (int) velocityTracker.getXVelocity();
                        int velocityY = (int) velocityTracker.getYVelocity();
                        velocityTracker.recycle();
                        velocityTracker = null;
                        boolean wasDrag = dragging;
                        dragging = false;
                        if (wasDrag) {
                            moveToRest(window, params, config);
                        }
                        listener.onTouchFinished(!wasDrag, velocityX, velocityY);
                        return wasDrag;
                    default:
                        return dragging;
                }
            }
        });

        windowManager.addView(window, params);
        windows.add(window);
        applyVisibility(window);
    }

    /**
     * Keeps the icon on the screen, puts it on the nearest side edge unless it may float anywhere,
     * and reports where it rests.
     */
    private void moveToRest(FrameLayout window, WindowManager.LayoutParams params, IconConfig config) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxX = Math.max(0, metrics.widthPixels - window.getWidth());
        int maxY = Math.max(0, metrics.heightPixels - window.getHeight());
        params.x = Math.min(Math.max(params.x, 0), maxX);
        params.y = Math.min(Math.max(params.y, 0), maxY);
        if (config.moveDirection != 3) {
            params.x = params.x < maxX / 2 ? 0 : maxX;
        }
        windowManager.updateViewLayout(window, params);
        if (config.positionListener != null) {
            config.positionListener.onChangeGoalPosition(params.x, params.y);
        }
    }

    private void applyVisibility(FrameLayout window) {
        boolean shown = displayMode == 1 || (displayMode == 3 && !fullScreen);
        window.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void removeAllViews() {
        for (FrameLayout window : windows) {
            windowManager.removeViewImmediate(window);
            window.removeAllViews();
        }
        windows.clear();
        listener.onFinished();
    }

    /**
     * Where and how an icon floats: its first position, whether it can be dragged, where it rests
     * (3: where dropped, otherwise the nearest side edge), whether it shows over the lock screen,
     * and who is told its resting place.
     */
    public static class IconConfig {
        public int initialX;
        public int initialY;
        public int moveDirection;
        public boolean motionEnabled = true;
        public boolean showOnLockScreen;
        public PositionListener positionListener;
    }
}

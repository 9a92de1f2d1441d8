package com.brirovel.tibahairport.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The sliding drawer of the main screen. Its first child is the menu pane, its second the content
 * pane lying over it; opening slides the content aside by the menu pane's width. A horizontal
 * swipe on the content drags it open or closed, unless the touch listener set on this layout
 * consumes the move events (MainActivity.setSwipeEnabled(true) locks the swipe that way). A tap
 * on the content while the menu is open closes it.
 */
public class ResideLayout extends FrameLayout {

    /**
     * Slide duration in milliseconds, for both opening and closing.
     */
    private static final int DURATION = 250;

    private View menuPane;
    private View contentPane;
    private boolean opened;
    private OnTouchListener touchListener;
    private final int touchSlop;

    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;

    public ResideLayout(Context context) {
        this(context, null);
    }

    public ResideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must hold at least two children: index 0 is the menu and index 1 the content.
        menuPane = getChildAt(0);
        contentPane = getChildAt(1);
        // Hidden while closed; shown again whenever the content starts to move.
        menuPane.setVisibility(INVISIBLE);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // Kept so that interception can consult it before this layout takes a swipe.
        touchListener = listener;
        super.setOnTouchListener(listener);
    }

    public boolean isOpened() {
        return opened;
    }

    public void openPane() {
        opened = true;
        // The open position equals the menu pane's width, so that pane must already be laid out.
        slideTo(menuPane.getWidth());
    }

    public void closeMenu() {
        opened = false;
        slideTo(0);
    }

    private void slideTo(final float translation) {
        menuPane.setVisibility(VISIBLE);
        contentPane.animate().cancel();
        contentPane.animate().translationX(translation).setDuration(DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The menu is hidden only when the content has slid fully back.
                if (translation == 0)
                    menuPane.setVisibility(INVISIBLE);
            }
        });
    }

    /**
     * Whether the listener set on this layout consumes the event; a consumed move is no swipe.
     */
    private boolean swipeLocked(MotionEvent ev) {
        // The listener sees each qualifying move before a swipe starts. Returning true leaves the
        // touch with the children.
        return touchListener != null && touchListener.onTouch(this, ev);
    }

    private boolean onContent(MotionEvent ev) {
        // Example: with the content slid 200 px, x = 150 is on the menu and x = 250 is on the
        // content.
        return ev.getX() >= contentPane.getTranslationX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Dragging starts from wherever the content lies, open or closed.
                startTranslation = contentPane.getTranslationX();
                dragging = false;
                // While open, the content takes no touches of its own: a tap on it closes the menu.
                return opened && onContent(ev);
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A swipe needs more horizontal than vertical travel, beyond the touch slop, so
                // vertical scrolling inside the content keeps working.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && !swipeLocked(ev)) {
                    dragging = true;
                    menuPane.setVisibility(VISIBLE);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Taking the down event keeps the rest of the gesture here even when no child
                // handles it.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop)
                    dragging = true;
                if (dragging) {
                    menuPane.setVisibility(VISIBLE);
                    float translation = startTranslation + ev.getX() - downX;
                    // Clamped between closed (0) and fully open (menu width). Example: with a 300
                    // px menu, starting at 300 and moving +80 gives 380, held at 300.
                    contentPane.setTranslationX(Math.max(0, Math.min(menuPane.getWidth(), translation)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Example: with a 300 px menu, release at 160 opens and release at 140 closes.
                    if (contentPane.getTranslationX() > menuPane.getWidth() / 2f)
                        openPane();
                    else
                        closeMenu();
                } else if (opened && onContent(ev))
                    closeMenu();
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A cancelled drag returns to the state it started from, since opened is
                    // unchanged while dragging.
                    if (opened)
                        openPane();
                    else
                        closeMenu();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}

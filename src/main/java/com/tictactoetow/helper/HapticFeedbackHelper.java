package com.tictactoetow.helper;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import java.util.List;

/**
 * Vibrates for touches and game results. Buttons get a touch listener, so the click listener
 * their screen sets stays in place.
 */
public class HapticFeedbackHelper {
    /** Off/on timings in ms, as Vibrator.vibrate(long[], int) takes them. */
    public static final long[] VIBE_PATTERN_SHORT = {0, 40};
    private static final long[] VIBE_PATTERN_PLAYER_WINS = {0, 100, 100, 100, 100, 300};
    private static final long[] VIBE_PATTERN_COMPUTER_WINS = {0, 600};

    private final Vibrator vibrator;

    public HapticFeedbackHelper(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Plays the pattern; repeat is the index to repeat from, -1 for once. Does nothing on a device
     * without a vibrator.
     */
    public void vibrate(long[] pattern, int repeat) {
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(pattern, repeat);
        }
    }

    public long[] getWinningPattern(boolean isAndroid) {
        return isAndroid ? VIBE_PATTERN_COMPUTER_WINS : VIBE_PATTERN_PLAYER_WINS;
    }

    public void addFeedbackToButtonList(List<Button> buttons) {
        for (Button button : buttons) {
            addFeedbackToButton(button, VIBE_PATTERN_SHORT, -1);
        }
    }

    public void addFeedbackToButton(Button button, long[] pattern, int repeat) {
        addFeedback(button, pattern, repeat);
    }

    public void addFeedbackToImageButton(ImageButton imageButton, long[] pattern, int repeat) {
        addFeedback(imageButton, pattern, repeat);
    }

    private void addFeedback(View view, final long[] pattern, final int repeat) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    vibrate(pattern, repeat);
                }
                // Not consumed, so the view still handles the touch and its click listener runs.
                return false;
            }
        });
    }
}

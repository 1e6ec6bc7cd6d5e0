/*
 * Drives GameActivity under Robolectric by clicking views by id, idling the main looper so posted
 * work runs, and reading back texts, drawables and enabled states. openBoard goes through the
 * menu: it picks the level, sets one or two players, tosses the coin, forces X to start and
 * presses Play. tap and computerMoves then place symbols and wait until the box shows one.
 * engine() builds a new TowGame on every call, yet the tests read a turn and skill set elsewhere
 * through it, so that state is held outside any one engine instance.
 */
package com.elrenex.game;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.elrenex.AppTest;
import com.elrenex.utils.GameBox;
import com.elrenex.utils.GameSymbol;
import com.elrenex.utils.Skill;
import com.elrenex.view.GameActivity;
import com.elrenex.view.GameMenuFragment;
import com.elrenex.view.PlayGameFragment;
import com.ftigroups.elrenex.R;
import com.tictactoetow.helper.PreferenceHelperImpl;
import com.tictactow.engine.TowGame;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

/** The game's jobs from GameActivity: the menu, a one-player game, New game and leaving. */
public class GameTest extends AppTest {
    /**
     * Assigned at the start of each test, directly or through openBoard; every helper below reads
     * it, so none may run before that.
     */
    private GameActivity activity;

    @Test
    public void menuRefusesOnePlayerWithoutALevelButTwoPlayersOpenTheBoard() {
        activity = Robolectric.setupActivity(GameActivity.class);
        // Runs the tasks that creating the activity posted, such as the menu fragment transaction,
        // before any view is looked up.
        shadowOf(getMainLooper()).idle();
        Spinner skills = activity.findViewById(R.id.skill_spinner);
        assertEquals(Skill.NONE, skills.getSelectedItem());
        // Play stays disabled until the coin toss; the click below is what enables it.
        assertFalse(activity.findViewById(R.id.button_new_game).isEnabled());

        click(R.id.coin_toss_button);
        // The toss picks the starting symbol at random, so the expected message is chosen from the
        // turn read back: X means you start.
        boolean youFirst = engine().getTurn() == GameSymbol.X;
        assertEquals(youFirst ? activity.getString(R.string.who_goes_first, activity.getString(R.string.you))
                : activity.getString(R.string.computer_goes_first, activity.getString(R.string.computer)),
                text(R.id.turn_display));
        // One player with Skill.NONE cannot start, so Play shows the dialog found by tag
        // "CustomDialogFragment" and the menu fragment stays on screen.
        click(R.id.button_new_game);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomDialogFragment");
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(screen() instanceof GameMenuFragment);

        dialog.dismiss();
        // In two-player mode the skill stays NONE, and now Play replaces the menu with
        // PlayGameFragment.
        click(R.id.gameplay_two_player);
        assertEquals(Skill.NONE, engine().getSkill());
        click(R.id.button_new_game);
        assertTrue(screen() instanceof PlayGameFragment);
    }

    @Test
    public void computerAnswersAfterTwoSecondsAndTakesALine() {
        openBoard(Skill.HARD, false);
        // Trace: you take 1, the computer 5; you take 2, the computer blocks at 3; you take 9, the
        // computer takes 7 and completes the 3-5-7 diagonal.
        tap(1);
        assertEquals(activity.getString(R.string.computer), text(R.id.currentTurnName));
        // While the computer is thinking the free boxes are disabled, so you cannot move out of
        // turn.
        assertFalse(box(9).isEnabled());
        computerMoves(5);
        assertEquals(activity.getString(R.string.you), text(R.id.currentTurnName));
        tap(2);
        computerMoves(3);
        tap(9);
        computerMoves(7);

        assertEquals(activity.getString(R.string.game_message_over), text(R.id.currentTrunMessage));
        assertEquals(activity.getString(R.string.computer_message_wins, activity.getString(R.string.computer)),
                text(R.id.currentTurnName));
        for (int position : new int[]{3, 5, 7}) {
            // Each box of the winning line gets the seagull background; the checks read the
            // resource the background drawable was created from.
            assertEquals(R.drawable.custom_btn_seagull, shadowOf(box(position).getBackground()).getCreatedFromResId());
        }
        // After the game ends an empty box such as 4 is disabled, and only the New game button
        // lets play go on.
        assertFalse(box(4).isEnabled());
        assertTrue(activity.findViewById(R.id.new_game_button).isEnabled());
    }

    @Test
    public void newGameClearsTheBoardAndBackLeavesThroughTheMenu() {
        // In two-player mode you play both symbols: X at 1, 2 and 3 and O at 4 and 5, so X wins
        // the top row and its boxes, such as 2, turn green.
        openBoard(Skill.NONE, true);
        for (int position : new int[]{1, 4, 2, 5, 3}) {
            tap(position);
        }
        assertEquals(activity.getString(R.string.you_message_wins, activity.getString(R.string.you)),
                text(R.id.currentTurnName));
        assertEquals(R.drawable.green_bg_button, shadowOf(box(2).getBackground()).getCreatedFromResId());

        click(R.id.new_game_button);
        // The turn-indicator message shows that the reset has finished; only then are every box's
        // drawable and enabled state checked.
        waitFor(() -> activity.getString(R.string.message_turn_indicator).equals(text(R.id.currentTrunMessage)));
        for (GameBox gameBox : GameBox.values()) {
            assertNull(box(gameBox.boxPosition()).getDrawable());
            assertTrue(box(gameBox.boxPosition()).isEnabled());
        }
        assertEquals(activity.getString(R.string.you), text(R.id.currentTurnName));
        // A move puts the game in progress before Home is pressed, so going back goes through the
        // menu, and a back press there finishes the activity.
        tap(5);

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        shadowOf(getMainLooper()).idle();
        assertTrue(screen() instanceof GameMenuFragment);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Through the menu: level, players and toss; X is made to start, then Play. */
    private void openBoard(Skill skill, boolean twoPlayers) {
        activity = Robolectric.setupActivity(GameActivity.class);
        shadowOf(getMainLooper()).idle();
        ((Spinner) activity.findViewById(R.id.skill_spinner)).setSelection(skill.ordinal());
        shadowOf(getMainLooper()).idle();
        if (twoPlayers) {
            click(R.id.gameplay_two_player);
        }
        click(R.id.coin_toss_button);
        // This overrides the random toss so every run starts with you as X; it must come after the
        // toss and before Play.
        engine().setTurn(GameSymbol.X);
        click(R.id.button_new_game);
        waitFor(() -> activity.getString(R.string.you).equals(text(R.id.currentTurnName)));
    }

    private void tap(int position) {
        box(position).performClick();
        // Either symbol counts, because in two-player mode a tap can place O as well.
        waitFor(() -> symbolIn(position) == GameSymbol.X || symbolIn(position) == GameSymbol.O);
    }

    private void computerMoves(int position) {
        // The computer's reply is delayed, so the looper clock is moved on 2000 ms before waiting
        // for the O and the disabled box.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
        waitFor(() -> symbolIn(position) == GameSymbol.O && !box(position).isEnabled());
    }

    private GameSymbol symbolIn(int position) {
        Drawable drawable = box(position).getDrawable();
        // An empty box gives resource id 0, which matches neither symbol's value, so the result is
        // null.
        int resId = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
        // A symbol is recognised by comparing the drawable's source resource with
        // GameSymbol.getValue().
        return resId == GameSymbol.X.getValue() ? GameSymbol.X : resId == GameSymbol.O.getValue() ? GameSymbol.O : null;
    }

    private ImageButton box(int position) {
        // Positions 1 to 9 are mapped through GameBox to the layout id of that box's button.
        return activity.findViewById(GameBox.byBoxPosition(position).layoutBoxId());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idles after each click so the handlers and fragment changes it posts have run before the
        // next check.
        shadowOf(getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private TowGame engine() {
        return new TowGame(new PreferenceHelperImpl(), activity);
    }
}

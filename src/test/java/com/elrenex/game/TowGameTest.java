/*
 * Tests TowGame directly against the app's content provider, where the board is kept as one row
 * per filled box holding its box id and symbol id. Moves go through chooseBox with a
 * ToeStrategyExplicit, and boxes() reads the board back by querying the game table and keeping the
 * rows of one symbol. computerMove writes a position straight into the table, sets the skill and
 * O's turn, calls generateAndroidTurn and returns the single box O newly filled. Because the board
 * lives in the provider, reset() must run before each position is built.
 */
package com.elrenex.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.elrenex.AppTest;
import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract.GameTableDBModel;
import com.elrenex.utils.GameSymbol;
import com.elrenex.utils.GameWinPattern;
import com.elrenex.utils.Skill;
import com.tictactoetow.helper.PreferenceHelperImpl;
import com.tictactoetow.strategy.ToeStrategyExplicit;
import com.tictactow.engine.TowGame;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The engine's rules: turns, refused moves, lines, draw, and each skill's choice. */
public class TowGameTest extends AppTest {
    private static final GameSymbol X = GameSymbol.X;
    private static final GameSymbol O = GameSymbol.O;
    private ContentResolver resolver;
    private TowGame game;

    @Before
    public void newGame() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        game = new TowGame(new PreferenceHelperImpl(), RuntimeEnvironment.getApplication());
        // Starts every test from an empty board; the later assertions that count rows depend on
        // it.
        game.reset();
    }

    @Test
    public void turnsAlternateAndIllegalMovesAreRefused() {
        // With O to move, X's move at 5 is refused; O then takes 5 and the turn passes to X.
        game.setTurn(O);
        play(X, 5);
        play(O, 5);
        assertEquals(Arrays.asList(), boxes(X));
        assertEquals(X, game.getTurn());
        // An occupied box and the out-of-range boxes 0 and 10 are all refused and leave X's turn
        // unchanged.
        play(X, 5);
        play(X, 0);
        play(X, 10);
        assertEquals(Arrays.asList(), boxes(X));
        assertEquals(X, game.getTurn());
        play(X, 1);
        assertEquals(O, game.getTurn());
        game.setNumOfPlayers(2);
        // With two players the engine does not move for the computer, so O still holds only box 5.
        game.generateAndroidTurn(resolver, Collections.<Integer>emptyList(), Collections.<Integer>emptyList());
        assertEquals(Arrays.asList(5), boxes(O));
        // Once the game is over, even a move by the side whose turn it is is refused.
        game.setGameOver();
        play(O, 2);
        assertEquals(Arrays.asList(5), boxes(O));
    }

    @Test
    public void everyLineWinsAndAFullBoardWithoutOneIsADraw() {
        for (GameWinPattern pattern : GameWinPattern.values()) {
            // Each line is padded with the non-box 0s, showing that checkForWin finds a line among
            // other entries. 1, 2, 4 and 6 hold no line, so that check gives null.
            List<Integer> padded = new ArrayList<Integer>(pattern.getBoxIds());
            padded.addAll(Arrays.asList(0, 0, 0));
            assertEquals(pattern, GameWinPattern.checkForWin(padded));
        }
        assertNull(GameWinPattern.checkForWin(Arrays.asList(1, 2, 4, 6, 0)));

        game.setTurn(X);
        // X takes 1, 2 and 3 around O's 4 and 5 and wins; the turn then stays with X, and X's
        // later move at 9 is refused because the game is over.
        playInTurn(1, 4, 2, 5, 3);
        assertEquals(X, game.getTurn());
        play(X, 9);
        assertEquals(Arrays.asList(1, 2, 3), boxes(X));

        game.reset();
        // This order leaves X on 1, 3, 4, 8 and 9 and O on 2, 5, 6 and 7, a full board with no
        // line, and the turn stays with X, who moved last.
        playInTurn(1, 2, 3, 5, 4, 6, 8, 7, 9);
        assertEquals(9, boxes(X).size() + boxes(O).size());
        assertNull(GameWinPattern.checkForWin(boxes(X)));
        assertNull(GameWinPattern.checkForWin(boxes(O)));
        assertEquals(X, game.getTurn());
    }

    @Test
    public void eachSkillChoosesItsOwnWay() {
        // A win before a block, then a block.
        assertEquals(6, computerMove(Skill.MEDIUM, Arrays.asList(1, 2, 9), Arrays.asList(4, 5)));
        assertEquals(3, computerMove(Skill.MEDIUM, Arrays.asList(1, 2), Arrays.asList(5)));
        assertEquals(6, computerMove(Skill.HARD, Arrays.asList(1, 2, 9), Arrays.asList(4, 5)));
        // Against opposite corners only an edge holds the draw; a corner loses to a fork.
        assertTrue(Arrays.asList(2, 4, 6, 8).contains(computerMove(Skill.HARD, Arrays.asList(1, 9), Arrays.asList(5))));
        // The free boxes are 3, 6, 7 and 8. Over 40 tries the easy level picks only from these and
        // picks more than one of them, so it does not always take the winning 6.
        Set<Integer> easyMoves = new HashSet<Integer>();
        for (int i = 0; i < 40; i++) {
            easyMoves.add(computerMove(Skill.EASY, Arrays.asList(1, 2, 9), Arrays.asList(4, 5)));
        }
        assertTrue(new HashSet<Integer>(Arrays.asList(3, 6, 7, 8)).containsAll(easyMoves));
        assertTrue(easyMoves.size() > 1);
    }

    private int computerMove(Skill skill, List<Integer> xBoxes, List<Integer> oBoxes) {
        game.reset();
        for (Integer box : xBoxes) {
            insert(box, X);
        }
        for (Integer box : oBoxes) {
            insert(box, O);
        }
        game.setSkill(skill);
        game.setTurn(O);
        // The same lists that were inserted are handed to the engine. The new move is whatever O
        // box remains once the seeded ones are removed, and exactly one must remain.
        game.generateAndroidTurn(resolver, xBoxes, oBoxes);
        List<Integer> moved = boxes(O);
        moved.removeAll(oBoxes);
        assertEquals(1, moved.size());
        return moved.get(0);
    }

    private void playInTurn(int... boxes) {
        for (int box : boxes) {
            // Each box goes to whoever's turn it is; a refused move leaves the turn unchanged, so
            // the next box goes to the same side.
            play(game.getTurn(), box);
        }
    }

    private void play(GameSymbol symbol, int box) {
        game.chooseBox(resolver, new ToeStrategyExplicit(box, symbol));
    }

    /**
     * Writes a row directly, with no turn or legality checks, so it can build any position.
     */
    private void insert(int box, GameSymbol symbol) {
        ContentValues values = new ContentValues();
        values.put(GameTableDBModel.COLUMN_GAME_BOX_ID, box);
        values.put(GameTableDBModel.COLUMN_GAME_SYMBOL_ID, symbol.getId());
        resolver.insert(GameTableDBModel.CONTENT_URI, values);
    }

    private List<Integer> boxes(GameSymbol symbol) {
        List<Integer> boxes = new ArrayList<Integer>();
        // Rows are sorted by box id, so the lists come out in the order the assertEquals calls
        // compare against, such as [1, 2, 3].
        Cursor cursor = resolver.query(GameTableDBModel.CONTENT_URI, null, null, null,
                GameTableDBModel.COLUMN_GAME_BOX_ID + GameTableDBModel.SORT_DIRECTION);
        while (cursor.moveToNext()) {
            if (cursor.getInt(cursor.getColumnIndex(GameTableDBModel.COLUMN_GAME_SYMBOL_ID)) == symbol.getId()) {
                boxes.add(cursor.getInt(cursor.getColumnIndex(GameTableDBModel.COLUMN_GAME_BOX_ID)));
            }
        }
        cursor.close();
        return boxes;
    }
}

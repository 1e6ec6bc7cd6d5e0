package com.tictactow.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elrenex.database.provider.AppContentProvider.AppContentProviderContract.GameTableDBModel;
import com.elrenex.database.tables.GameTable;
import com.elrenex.utils.GameBox;
import com.elrenex.utils.GamePreference;
import com.elrenex.utils.GameStatus;
import com.elrenex.utils.GameSymbol;
import com.elrenex.utils.GameWinPattern;
import com.elrenex.utils.Skill;
import com.tictactoetow.helper.PreferenceHelperImpl;
import com.tictactoetow.strategy.ToeStrategy;
import com.tictactoetow.strategy.ToeStrategyBlock;
import com.tictactoetow.strategy.ToeStrategyMinimax;
import com.tictactoetow.strategy.ToeStrategyRandom;

import java.util.ArrayList;
import java.util.List;

/**
 * The game engine. The menu and the board each hold their own instance, so every value (skill,
 * players, turn, progress) lives in the preferences and every move is a row of the game table.
 * X is the player; O is the computer in a one-player game, else the second player.
 */
public class TowGame {
    private final PreferenceHelperImpl preferenceHelper;
    private final Context context;

    public TowGame(PreferenceHelperImpl preferenceHelper, Context context) {
        this.preferenceHelper = preferenceHelper;
        this.context = context;
    }

    public void clearSkill() {
        setSkill(Skill.NONE);
    }

    public void setSkill(Skill skill) {
        preferenceHelper.putInt(context, GamePreference.PREF_SKILL_ID, skill.getId());
    }

    public Skill getSkill() {
        return Skill.byId(preferenceHelper.getInt(context, GamePreference.PREF_SKILL_ID, Skill.NONE.getId()));
    }

    public void setNumOfPlayers(int numOfPlayers) {
        preferenceHelper.putInt(context, GamePreference.PREF_NUMBER_OF_PLAYERS, numOfPlayers);
    }

    public int getNumOfPlayers() {
        return preferenceHelper.getInt(context, GamePreference.PREF_NUMBER_OF_PLAYERS, 1);
    }

    public void setTurn(GameSymbol symbol) {
        preferenceHelper.putInt(context, GamePreference.PREF_TURN, symbol.getId());
    }

    public GameSymbol getTurn() {
        return GameSymbol.byId(preferenceHelper.getInt(context, GamePreference.PREF_TURN, GameSymbol.X.getId()));
    }

    /**
     * Clears the board and starts a game; skill, players and turn stay as they are.
     */
    public void reset() {
        GameTable.deleteAllRecords(context);
        setGameInProgess();
    }

    public void setGameInProgess() {
        setProgress(GameStatus.GAME_IN_PROGRESS);
    }

    public void setGameOver() {
        setProgress(GameStatus.GAME_OVER);
    }

    private void setProgress(GameStatus status) {
        preferenceHelper.putInt(context, GamePreference.PREF_GAME_PROGRESS, status.getStatus());
    }

    public boolean inProgress() {
        return preferenceHelper.getInt(context, GamePreference.PREF_GAME_PROGRESS,
                GameStatus.GAME_OVER.getStatus()) == GameStatus.GAME_IN_PROGRESS.getStatus();
    }

    public boolean isAndroidTurn() {
        return getNumOfPlayers() == 1 && inProgress() && getTurn() == GameSymbol.O;
    }

    public boolean symbolIsAndroid(GameSymbol symbol) {
        return getNumOfPlayers() == 1 && symbol == GameSymbol.O;
    }

    /**
     * Plays the strategy's move when it is that symbol's turn, the game is running and not yet
     * decided, and the chosen box is on the board and free. The turn passes to the other symbol
     * unless the move wins or fills the board; then it stays with the mover, whom the board
     * shows as winner.
     */
    public void chooseBox(ContentResolver resolver, ToeStrategy strategy) {
        GameSymbol symbol = strategy.getSymbol();
        if (!inProgress() || symbol != getTurn()) {
            return;
        }
        List<Integer> xBoxIds = new ArrayList<Integer>();
        List<Integer> oBoxIds = new ArrayList<Integer>();
        readBoard(resolver, xBoxIds, oBoxIds);
        if (GameWinPattern.checkForWin(xBoxIds) != null || GameWinPattern.checkForWin(oBoxIds) != null) {
            return;
        }
        int boxPosition = strategy.selectBox(xBoxIds, oBoxIds);
        if (GameBox.byBoxPosition(boxPosition) == null || xBoxIds.contains(boxPosition)
                || oBoxIds.contains(boxPosition)) {
            return;
        }
        List<Integer> moverBoxIds = symbol == GameSymbol.X ? xBoxIds : oBoxIds;
        moverBoxIds.add(boxPosition);
        boolean isGameEnd = GameWinPattern.checkForWin(moverBoxIds) != null
                || xBoxIds.size() + oBoxIds.size() == GameBox.values().length;
        if (!isGameEnd) {
            setTurn(symbol.opposite());
        }
        ContentValues values = new ContentValues();
        values.put(GameTableDBModel.COLUMN_GAME_BOX_ID, boxPosition);
        values.put(GameTableDBModel.COLUMN_GAME_SYMBOL_ID, symbol.getId());
        resolver.insert(GameTableDBModel.CONTENT_URI, values);
    }

    /**
     * Plays the computer's move (O) with the strategy of the chosen skill. The board is read from
     * the table, so the given lists, padded with 0, are not needed.
     */
    public void generateAndroidTurn(ContentResolver resolver, List<Integer> xBoxIds, List<Integer> oBoxIds) {
        if (!isAndroidTurn()) {
            return;
        }
        chooseBox(resolver, computerStrategy(getSkill()));
    }

    private ToeStrategy computerStrategy(Skill skill) {
        switch (skill) {
            case HARD:
                return new ToeStrategyMinimax(GameSymbol.O);
            case MEDIUM:
                return new ToeStrategyBlock(GameSymbol.O);
            default:
                return new ToeStrategyRandom(GameSymbol.O);
        }
    }

    private void readBoard(ContentResolver resolver, List<Integer> xBoxIds, List<Integer> oBoxIds) {
        Cursor cursor = resolver.query(GameTableDBModel.CONTENT_URI, new String[]{
                GameTableDBModel.COLUMN_GAME_BOX_ID, GameTableDBModel.COLUMN_GAME_SYMBOL_ID}, null, null, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            (cursor.getInt(1) == GameSymbol.X.getId() ? xBoxIds : oBoxIds).add(cursor.getInt(0));
        }
        cursor.close();
    }
}

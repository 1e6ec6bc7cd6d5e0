package com.tictactoetow.strategy;

import com.elrenex.utils.GameSymbol;

import java.util.List;

/**
 * Chooses the box for one move of one symbol.
 */
public interface ToeStrategy {

    GameSymbol getSymbol();

    /**
     * Returns the position 1..9 to play, given the positions X and O already hold.
     */
    int selectBox(List<Integer> xBoxIds, List<Integer> oBoxIds);
}

package com.tictactoetow.strategy;

import com.elrenex.utils.GameSymbol;

import java.util.List;

/**
 * A move whose box is already known, such as the box a player tapped.
 */
public class ToeStrategyExplicit implements ToeStrategy {
    private final int boxPosition;
    private final GameSymbol symbol;

    public ToeStrategyExplicit(int boxPosition, GameSymbol symbol) {
        this.boxPosition = boxPosition;
        this.symbol = symbol;
    }

    @Override
    public GameSymbol getSymbol() {
        return symbol;
    }

    @Override
    public int selectBox(List<Integer> xBoxIds, List<Integer> oBoxIds) {
        return boxPosition;
    }
}

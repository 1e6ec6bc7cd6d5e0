/*
 * Picks a uniformly random free box for its symbol. The package-level freeBoxes, which
 * ToeStrategyBlock also uses, lists in GameBox order the positions that neither symbol's list
 * holds.
 */
package com.tictactoetow.strategy;

import com.elrenex.utils.GameBox;
import com.elrenex.utils.GameSymbol;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Easy level: any free box.
 */
public class ToeStrategyRandom implements ToeStrategy {
    private final GameSymbol symbol;
    private final Random random = new Random();

    public ToeStrategyRandom(GameSymbol symbol) {
        this.symbol = symbol;
    }

    @Override
    public GameSymbol getSymbol() {
        return symbol;
    }

    /**
     * Returns a free box, or 0 when the board is full.
     */
    @Override
    public int selectBox(List<Integer> xBoxIds, List<Integer> oBoxIds) {
        List<Integer> freeBoxes = freeBoxes(xBoxIds, oBoxIds);
        // With four boxes free, nextInt(4) picks one of them. A full board returns 0, so nextInt
        // is never called with 0, which would throw.
        return freeBoxes.isEmpty() ? 0 : freeBoxes.get(random.nextInt(freeBoxes.size()));
    }

    static List<Integer> freeBoxes(List<Integer> xBoxIds, List<Integer> oBoxIds) {
        List<Integer> freeBoxes = new ArrayList<Integer>();
        for (GameBox box : GameBox.values()) {
            if (!xBoxIds.contains(box.boxPosition()) && !oBoxIds.contains(box.boxPosition())) {
                freeBoxes.add(box.boxPosition());
            }
        }
        return freeBoxes;
    }
}

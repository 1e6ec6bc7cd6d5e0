package com.tictactoetow.strategy;

import com.elrenex.utils.GameSymbol;
import com.elrenex.utils.GameWinPattern;

import java.util.List;

/**
 * Hard level: perfect play. Searches every continuation and takes the box with the best result
 * for its symbol, winning soonest and losing latest; among equal boxes the lowest position.
 */
public class ToeStrategyMinimax implements ToeStrategy {
    private static final int FULL_BOARD = (1 << 9) - 1;
    private static final int[] LINES = new int[GameWinPattern.values().length];

    static {
        for (GameWinPattern pattern : GameWinPattern.values()) {
            LINES[pattern.ordinal()] = toMask(pattern.getBoxIds());
        }
    }

    private final GameSymbol symbol;

    public ToeStrategyMinimax(GameSymbol symbol) {
        this.symbol = symbol;
    }

    @Override
    public GameSymbol getSymbol() {
        return symbol;
    }

    /**
     * Returns the best free box, or 0 when the board is full.
     */
    @Override
    public int selectBox(List<Integer> xBoxIds, List<Integer> oBoxIds) {
        int own = toMask(symbol == GameSymbol.X ? xBoxIds : oBoxIds);
        int other = toMask(symbol == GameSymbol.X ? oBoxIds : xBoxIds);
        int bestBox = 0;
        int bestScore = Integer.MIN_VALUE;
        for (int bit = 0; bit < 9; bit++) {
            if (((own | other) & (1 << bit)) == 0) {
                int score = -score(other, own | (1 << bit));
                if (score > bestScore) {
                    bestScore = score;
                    bestBox = bit + 1;
                }
            }
        }
        return bestBox;
    }

    /**
     * The result for the side to move, given its boxes and those of the side that just moved:
     * positive for a win, negative for a loss, larger the more boxes are left free.
     */
    private static int score(int mover, int justMoved) {
        int free = FULL_BOARD & ~(mover | justMoved);
        if (isLine(justMoved)) {
            return -(Integer.bitCount(free) + 1);
        }
        int best = 0;
        boolean moved = false;
        for (int bit = 0; bit < 9; bit++) {
            if ((free & (1 << bit)) != 0) {
                int score = -score(justMoved, mover | (1 << bit));
                if (!moved || score > best) {
                    best = score;
                    moved = true;
                }
            }
        }
        return best;
    }

    private static boolean isLine(int boxes) {
        for (int line : LINES) {
            if ((boxes & line) == line) {
                return true;
            }
        }
        return false;
    }

    /** One bit per position 1..9; other values, such as 0 padding, are left out. */
    private static int toMask(List<Integer> boxIds) {
        int mask = 0;
        for (Integer box : boxIds) {
            if (box >= 1 && box <= 9) {
                mask |= 1 << (box - 1);
            }
        }
        return mask;
    }
}

package com.tictactoetow.strategy;

import com.elrenex.utils.GameSymbol;
import com.elrenex.utils.GameWinPattern;

import java.util.ArrayList;
import java.util.List;

/**
 * Medium level: completes its own line when it can, else blocks the other symbol's line, else
 * plays a free box at random.
 */
public class ToeStrategyBlock extends ToeStrategyRandom {

    public ToeStrategyBlock(GameSymbol symbol) {
        super(symbol);
    }

    @Override
    public int selectBox(List<Integer> xBoxIds, List<Integer> oBoxIds) {
        boolean isX = getSymbol() == GameSymbol.X;
        List<Integer> freeBoxes = freeBoxes(xBoxIds, oBoxIds);
        int box = completingBox(isX ? xBoxIds : oBoxIds, freeBoxes);
        if (box == 0) {
            box = completingBox(isX ? oBoxIds : xBoxIds, freeBoxes);
        }
        return box != 0 ? box : super.selectBox(xBoxIds, oBoxIds);
    }

    /**
     * Returns a free box that gives the owner of the given boxes a line, or 0.
     */
    private static int completingBox(List<Integer> ownBoxIds, List<Integer> freeBoxes) {
        for (Integer box : freeBoxes) {
            List<Integer> afterMove = new ArrayList<Integer>(ownBoxIds);
            afterMove.add(box);
            if (GameWinPattern.checkForWin(afterMove) != null) {
                return box;
            }
        }
        return 0;
    }
}

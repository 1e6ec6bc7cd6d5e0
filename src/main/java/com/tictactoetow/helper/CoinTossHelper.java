package com.tictactoetow.helper;

import com.elrenex.utils.GameSymbol;

import java.util.Random;

/**
 * Decides who moves first: X or O, each with probability one half.
 */
public class CoinTossHelper {
    private final Random random = new Random();

    public GameSymbol coinToss() {
        return random.nextBoolean() ? GameSymbol.X : GameSymbol.O;
    }
}

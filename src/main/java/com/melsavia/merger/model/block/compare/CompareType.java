package com.melsavia.merger.model.block.compare;

/**
 * How a channel is compared with a value. Saved by name in the project file and sent to the merger
 * as the position in values(), so the order must not change. toString is the symbol shown in the
 * block summaries and the edit dialogs.
 */
public enum CompareType {
    EQUAL("=="),
    NOT_EQUAL("!="),
    LESS("<"),
    LESS_OR_EQUAL("<="),
    GREATER(">"),
    GREATER_OR_EQUAL(">=");
    //--------------------------------------------------------------------------
    private final String symbol;
    //--------------------------------------------------------------------------
    private CompareType(String symbol) {
        this.symbol = symbol;
    }
    //--------------------------------------------------------------------------
    @Override
    public String toString() {
        return symbol;
    }
    //--------------------------------------------------------------------------
}

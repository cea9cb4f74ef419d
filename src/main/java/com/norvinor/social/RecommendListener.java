/*
 * Receives the loaded recommendation cursor, or a notice that it was reset.
 */
package com.norvinor.social;

public interface RecommendListener {
    public void onRecommendsLoaded(RecommendCursor rec);

    public void onRecommendsReset();
}

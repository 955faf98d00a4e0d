/*
 * Collects leaderboard results for up to six rank categories, three for one-card play and three
 * for three-card play. A caller feeds each category in through addRankGroup using a text label,
 * which picks the slot to fill. The getters then read each slot back. A slot that was never filled
 * reads as rank 0 with a new empty list, so callers never see a null group.
 */
package com.brinedor.solitaire.netUtils;

import java.util.ArrayList;
import java.util.List;

public class NetRankResult {

    /**
     * Pairs a rank number with its list of records. The list is kept by reference as given, not
     * copied.
     */
    public static class RankGroup {
        public int rank = 0;
        public List<NetRecord> rankList = null;

        public RankGroup(final int rank, final List<NetRecord> rankList) {
            this.rank = rank;
            this.rankList = rankList;
        }
    };

    private RankGroup oneCardTopScore = null;
    private RankGroup oneCardFirstGame = null;
    private RankGroup oneCardMoves = null;
    private RankGroup threeCardsTopScore = null;
    private RankGroup threeCardsFirstGame = null;
    private RankGroup threeCardsMoves = null;

    public NetRankResult() {
    }

    /**
     * Two nulls count as equal, while one null against a non-null string never matches.
     */
    private static boolean isTextEqualsIgnoreCase(final String txtA, final String txtB) {
        if (txtA == txtB) {
            return true;
        }

        if ((txtA == null) || (txtB == null)) {
            return false;
        }

        return txtA.equalsIgnoreCase(txtB);
    }

    /**
     * Labels are matched case-insensitively against the whole string. A label matching none of the
     * six is ignored, and a repeated label replaces the earlier group. Example: "FIRST GAME THREE"
     * fills only the three-card first-game slot, because "First game" must match the entire label.
     */
    public void addRankGroup(final String rankType, final int rank, final List<NetRecord> rankList) {
        if (isTextEqualsIgnoreCase("Highest score", rankType)) {
            this.oneCardTopScore = new RankGroup(rank, rankList);
        } else if (isTextEqualsIgnoreCase("First game", rankType)) {
            this.oneCardFirstGame = new RankGroup(rank, rankList);
        } else if (isTextEqualsIgnoreCase("Minimum movement", rankType)) {
            this.oneCardMoves = new RankGroup(rank, rankList);
        } else if (isTextEqualsIgnoreCase("Highest score three", rankType)) {
            this.threeCardsTopScore = new RankGroup(rank, rankList);
        } else if (isTextEqualsIgnoreCase("First game three", rankType)) {
            this.threeCardsFirstGame = new RankGroup(rank, rankList);
        } else if (isTextEqualsIgnoreCase("Minimum movement three", rankType)) {
            this.threeCardsMoves = new RankGroup(rank, rankList);
        }
    }

    private int getRank(final RankGroup rankGroup) {
        return (rankGroup == null) ? 0 : rankGroup.rank;
    }

    private List<NetRecord> getRankList(final RankGroup rankGroup) {
        // A missing group yields a fresh empty list on each call. A present group returns its
        // stored list itself, which is null if null was added.
        return (rankGroup == null) ? new ArrayList<NetRecord>() : rankGroup.rankList;
    }

    public int getOneCardTopScoreRank() {
        return getRank(this.oneCardTopScore);
    }

    public List<NetRecord> getOneCardTopScoreRankList() {
        return getRankList(this.oneCardTopScore);
    }

    public int getOneCardFirstGameRank() {
        return getRank(this.oneCardFirstGame);
    }

    public List<NetRecord> getOneCardFirstGameRankList() {
        return getRankList(this.oneCardFirstGame);
    }

    public int getOneCardMinMovesRank() {
        return getRank(this.oneCardMoves);
    }

    public List<NetRecord> getOneCardMinMovesRankList() {
        return getRankList(this.oneCardMoves);
    }

    public int getThreeCardsTopScoreRank() {
        return getRank(this.threeCardsTopScore);
    }

    public List<NetRecord> getThreeCardsTopScoreRankList() {
        return getRankList(this.threeCardsTopScore);
    }

    public int getThreeCardsFirstGameRank() {
        return getRank(this.threeCardsFirstGame);
    }

    public List<NetRecord> getThreeCardsFirstGameRankList() {
        return getRankList(this.threeCardsFirstGame);
    }

    public int getThreeCardsMinMovesRank() {
        return getRank(this.threeCardsMoves);
    }

    public List<NetRecord> getThreeCardsMinMovesRankList() {
        return getRankList(this.threeCardsMoves);
    }

}

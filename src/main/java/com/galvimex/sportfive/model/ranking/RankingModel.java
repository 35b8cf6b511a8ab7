/*
 * Holds one club's row of a tournament table as parcelable data: identity and emblem, overall
 * totals and trend, then the same points, wins, ties, losses and goals split into home and away.
 * The Parcel constructor reads one long, three strings and twenty ints in exactly the order
 * writeToParcel writes them. Any reordering or added field must be mirrored on both sides, or
 * every value after the change lands in the wrong field. Android rebuilds instances and arrays
 * through CREATOR. The getters only return stored values, and no total is checked against its home
 * and away parts.
 */
package com.galvimex.sportfive.model.ranking;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A club's row of a tournament table, with its overall, home and away results. trend is positive
 * when the club went up, negative when it went down.
 */
public class RankingModel implements Parcelable {

    public static final Parcelable.Creator<RankingModel> CREATOR = new Parcelable.Creator<RankingModel>() {
        @Override
        public RankingModel createFromParcel(Parcel source) {
            return new RankingModel(source);
        }

        @Override
        public RankingModel[] newArray(int size) {
            return new RankingModel[size];
        }
    };

    private long clubId;
    private String name;
    private String nickname;
    private String clubEmblemMedium;
    private int points;
    private int matches;
    private int wins;
    private int ties;
    private int losses;
    /**
     * Goal counts. The goal difference is not stored and would be derived as scoredFor -
     * scoredAgainst; for example, 40 and 31 give +9.
     */
    private int scoredFor;
    private int scoredAgainst;
    /**
     * Stored and parcelled as a plain int, so its size is kept as well as its sign.
     */
    private int trend;
    /**
     * The home block mirrors the overall fields for home matches only. No field counts home
     * matches; that would be homeWins + homeTies + homeLosses, e.g. 5 + 3 + 2 = 10.
     */
    private int homePoints;
    private int homeWins;
    private int homeTies;
    private int homeLosses;
    private int homeScoredFor;
    private int homeScoredAgainst;
    private int awayPoints;
    private int awayWins;
    private int awayTies;
    private int awayLosses;
    private int awayScoredFor;
    private int awayScoredAgainst;

    /**
     * Read order: clubId as a long, then name, nickname and clubEmblemMedium, then the twenty ints
     * from points to awayScoredAgainst.
     */
    protected RankingModel(Parcel in) {
        clubId = in.readLong();
        name = in.readString();
        nickname = in.readString();
        clubEmblemMedium = in.readString();
        points = in.readInt();
        matches = in.readInt();
        wins = in.readInt();
        ties = in.readInt();
        losses = in.readInt();
        scoredFor = in.readInt();
        scoredAgainst = in.readInt();
        // trend sits between the overall goals and the home block. Moving it in only one of the
        // two methods would shift every home and away value by one slot.
        trend = in.readInt();
        homePoints = in.readInt();
        homeWins = in.readInt();
        homeTies = in.readInt();
        homeLosses = in.readInt();
        homeScoredFor = in.readInt();
        homeScoredAgainst = in.readInt();
        awayPoints = in.readInt();
        awayWins = in.readInt();
        awayTies = in.readInt();
        awayLosses = in.readInt();
        awayScoredFor = in.readInt();
        awayScoredAgainst = in.readInt();
    }

    public long getClubId() {
        return clubId;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getClubEmblemMedium() {
        return clubEmblemMedium;
    }

    public int getPoints() {
        return points;
    }

    public int getMatches() {
        return matches;
    }

    public int getWins() {
        return wins;
    }

    public int getTies() {
        return ties;
    }

    public int getLosses() {
        return losses;
    }

    public int getScoredFor() {
        return scoredFor;
    }

    public int getScoredAgainst() {
        return scoredAgainst;
    }

    public int getTrend() {
        return trend;
    }

    public int getHomePoints() {
        return homePoints;
    }

    public int getHomeWins() {
        return homeWins;
    }

    public int getHomeTies() {
        return homeTies;
    }

    public int getHomeLosses() {
        return homeLosses;
    }

    public int getHomeScoredFor() {
        return homeScoredFor;
    }

    public int getHomeScoredAgainst() {
        return homeScoredAgainst;
    }

    public int getAwayPoints() {
        return awayPoints;
    }

    public int getAwayWins() {
        return awayWins;
    }

    public int getAwayTies() {
        return awayTies;
    }

    public int getAwayLosses() {
        return awayLosses;
    }

    public int getAwayScoredFor() {
        return awayScoredFor;
    }

    public int getAwayScoredAgainst() {
        return awayScoredAgainst;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same sequence the Parcel constructor reads. A null string goes through
        // writeString and comes back as null from readString.
        dest.writeLong(clubId);
        dest.writeString(name);
        dest.writeString(nickname);
        dest.writeString(clubEmblemMedium);
        dest.writeInt(points);
        dest.writeInt(matches);
        dest.writeInt(wins);
        dest.writeInt(ties);
        dest.writeInt(losses);
        dest.writeInt(scoredFor);
        dest.writeInt(scoredAgainst);
        dest.writeInt(trend);
        dest.writeInt(homePoints);
        dest.writeInt(homeWins);
        dest.writeInt(homeTies);
        dest.writeInt(homeLosses);
        dest.writeInt(homeScoredFor);
        dest.writeInt(homeScoredAgainst);
        dest.writeInt(awayPoints);
        dest.writeInt(awayWins);
        dest.writeInt(awayTies);
        dest.writeInt(awayLosses);
        dest.writeInt(awayScoredFor);
        dest.writeInt(awayScoredAgainst);
    }
}

/*
 * Describes one squad member as parcelable data: personal details, shirt number, body measures,
 * season statistics and an official flag that separates staff from players. Identity is the id
 * alone, since equals and hashCode use only id; two instances with different names but the same id
 * are equal and collapse to one in a HashSet. The Parcel constructor and writeToParcel share one
 * field order. They also share two encodings that fit Parcel's primitive calls: joinDate as epoch
 * milliseconds with -1 for null, and official as the int 1 or 0.
 */
package com.galvimex.sportfive.model.squad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A member of the squad: a player, or an official when official is set. Two members are equal
 * when their ids are.
 */
public class SquadModel implements Parcelable {

    public static final Parcelable.Creator<SquadModel> CREATOR = new Parcelable.Creator<SquadModel>() {
        @Override
        public SquadModel createFromParcel(Parcel source) {
            return new SquadModel(source);
        }

        @Override
        public SquadModel[] newArray(int size) {
            return new SquadModel[size];
        }
    };

    /**
     * The only field that equals and hashCode look at; no getter is shown for it.
     */
    private long id;
    private String name;
    private String firstname;
    private String lastname;
    /**
     * An URL containing "missing" stands for no photo.
     */
    private String potraitImage;
    /**
     * "goalie", "defenseman", "mid-fielder" or "forward".
     */
    private String position;
    private String nationality;
    private String nativeCountry;
    /**
     * In the form yyyy-MM-dd.
     */
    private String birthdate;
    /**
     * Nullable. It is parcelled as a long, with -1 standing for null.
     */
    private Date joinDate;
    private int number;
    private int height;
    private int weight;
    private int matchesPlayed;
    private int minutesPlayed;
    private int goals;
    private int assists;
    private int yellowCards;
    private int yellowRedCards;
    private int redCards;
    private int substitutionsIn;
    private int substitutionsOut;
    private boolean official;

    protected SquadModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        firstname = in.readString();
        lastname = in.readString();
        potraitImage = in.readString();
        position = in.readString();
        nationality = in.readString();
        nativeCountry = in.readString();
        birthdate = in.readString();
        // The join date is read as a long at this exact slot, between birthdate and number,
        // matching writeToParcel.
        long join = in.readLong();
        // -1 is the marker writeToParcel uses for a null joinDate. Any other value, e.g.
        // 1500000000000, becomes a Date at that many milliseconds since the epoch.
        joinDate = join == -1 ? null : new Date(join);
        number = in.readInt();
        height = in.readInt();
        weight = in.readInt();
        matchesPlayed = in.readInt();
        minutesPlayed = in.readInt();
        goals = in.readInt();
        assists = in.readInt();
        yellowCards = in.readInt();
        yellowRedCards = in.readInt();
        redCards = in.readInt();
        substitutionsIn = in.readInt();
        substitutionsOut = in.readInt();
        // Only 1 reads as true; writeToParcel writes 1 or 0.
        official = in.readInt() == 1;
    }

    public String getName() {
        return name;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    /**
     * Returns potraitImage unchanged. It does no check for the "missing" marker described on the
     * field.
     */
    public String getPortraitImage() {
        return potraitImage;
    }

    public String getPosition() {
        return position;
    }

    public String getNationality() {
        return nationality;
    }

    public String getNativeCountry() {
        return nativeCountry;
    }

    /**
     * Returned as the raw yyyy-MM-dd string, which LocalDate.parse accepts directly.
     */
    public String getBirthdate() {
        return birthdate;
    }

    public Date getJoinDate() {
        return joinDate;
    }

    /**
     * The shirt number; 0 when the member has none.
     */
    public int getNumberInt() {
        return number;
    }

    /**
     * The height in centimetres.
     */
    public int getHeightInt() {
        return height;
    }

    /**
     * The weight in kilograms.
     */
    public int getWeightInt() {
        return weight;
    }

    public int getMatchesPlayed() {
        return matchesPlayed;
    }

    public int getMinutesPlayed() {
        return minutesPlayed;
    }

    public int getGoals() {
        return goals;
    }

    public int getAssists() {
        return assists;
    }

    public int getYellowCards() {
        return yellowCards;
    }

    public int getYellowRedCards() {
        return yellowRedCards;
    }

    public int getRedCards() {
        return redCards;
    }

    public int getSubstitutionsIn() {
        return substitutionsIn;
    }

    public int getSubstitutionsOut() {
        return substitutionsOut;
    }

    public boolean isOfficial() {
        return official;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null and for unrelated types, so both give false. An instance of
        // a subclass with the same id counts as equal.
        return o instanceof SquadModel && ((SquadModel) o).id == id;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the 64-bit id into 32 bits by XOR of its high and low halves. It
        // stays consistent with equals because both depend on id alone.
        return Long.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(potraitImage);
        dest.writeString(position);
        dest.writeString(nationality);
        dest.writeString(nativeCountry);
        dest.writeString(birthdate);
        // A null joinDate is sent as -1, which the Parcel constructor turns back into null.
        dest.writeLong(joinDate == null ? -1 : joinDate.getTime());
        dest.writeInt(number);
        dest.writeInt(height);
        dest.writeInt(weight);
        dest.writeInt(matchesPlayed);
        dest.writeInt(minutesPlayed);
        dest.writeInt(goals);
        dest.writeInt(assists);
        dest.writeInt(yellowCards);
        dest.writeInt(yellowRedCards);
        dest.writeInt(redCards);
        dest.writeInt(substitutionsIn);
        dest.writeInt(substitutionsOut);
        // The boolean is sent as an int, 1 or 0, because the constructor reads it with readInt.
        dest.writeInt(official ? 1 : 0);
    }
}

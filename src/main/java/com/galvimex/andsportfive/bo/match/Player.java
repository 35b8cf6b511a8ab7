package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * A player of a match lineup.
 */
public class Player implements Parcelable {

  public static final Parcelable.Creator<Player> CREATOR = new Parcelable.Creator<Player>() {
    @Override
    public Player createFromParcel(Parcel source) {
      return new Player(source);
    }

    @Override
    public Player[] newArray(int size) {
      return new Player[size];
    }
  };

  public long id;
  public String name;
  public String nickname;
  public int shirt;
  /**
   * The formation slot of the player; 0 when not on the field.
   */
  public int formation;
  /**
   * The position title ("Tor", "Abwehr", "Mittelfeld", "Sturm"); null for the bench.
   */
  public String position;

  public Player(JSONObject jsonObject, String positionTitle) {
    id = DataUtil.manageLong(jsonObject, "id");
    name = DataUtil.manageString(jsonObject, "name");
    nickname = DataUtil.manageString(jsonObject, "nickname");
    shirt = DataUtil.manageInt(jsonObject, "shirt");
    formation = DataUtil.manageInt(jsonObject, "formation");
    position = positionTitle;
  }

  protected Player(Parcel in) {
    id = in.readLong();
    name = in.readString();
    nickname = in.readString();
    shirt = in.readInt();
    formation = in.readInt();
    position = in.readString();
  }

  /**
   * An empty nickname falls back to the name.
   */
  public String getNickname() {
    return TextUtils.isEmpty(nickname) ? name : nickname;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(id);
    dest.writeString(name);
    dest.writeString(nickname);
    dest.writeInt(shirt);
    dest.writeInt(formation);
    dest.writeString(position);
  }
}

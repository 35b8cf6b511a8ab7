/*
 * Holds one match official's name and role, read from a JSON object or rebuilt from a Parcel. The
 * Parcel constructor and writeToParcel must handle the fields in the same order.
 */
package com.galvimex.andsportfive.bo.match;

import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * A match official, such as a referee.
 */
public class Officials implements Parcelable {

  /**
   * Rebuilds instances on the receiving side of a Parcel through the protected constructor, so
   * that constructor's read order defines the wire format.
   */
  public static final Parcelable.Creator<Officials> CREATOR = new Parcelable.Creator<Officials>() {
    @Override
    public Officials createFromParcel(Parcel source) {
      return new Officials(source);
    }

    @Override
    public Officials[] newArray(int size) {
      return new Officials[size];
    }
  };

  public final String name;
  public final String role;

  public Officials(JSONObject jsonObject) {
    name = DataUtil.manageString(jsonObject, "name");
    role = DataUtil.manageString(jsonObject, "role");
  }

  /**
   * Reads name and then role, matching the write order in writeToParcel; swapping either side
   * would put the role into name.
   */
  protected Officials(Parcel in) {
    name = in.readString();
    role = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(name);
    dest.writeString(role);
  }
}

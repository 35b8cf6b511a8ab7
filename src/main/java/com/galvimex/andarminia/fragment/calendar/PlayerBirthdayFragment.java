/*
 * Shows a player's birthday entry for a chosen day. newInstance stores the player as a Parcelable
 * and the day as epoch milliseconds. onViewCreated rebuilds both, parses the birth date, and fills
 * the shirt icon, date, number, name and age views.
 */
package com.galvimex.andarminia.fragment.calendar;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvimex.andarminia.R;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.sportfive.model.squad.SquadModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PlayerBirthdayFragment extends NetcoDataFragment {
    private static final String PARAM_PLAYER = "param_player";
    private static final String PARAM_DATE = "param_date";

    public static PlayerBirthdayFragment newInstance(SquadModel player, Date filterDate) {
        PlayerBirthdayFragment fragment = new PlayerBirthdayFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_PLAYER, player);
        // The date is stored as a long, and onViewCreated turns it back into a Date.
        args.putLong(PARAM_DATE, filterDate.getTime());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_player_birthday;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        SimpleDateFormat squadDateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SquadModel player = getArguments().getParcelable(PARAM_PLAYER);

        Date selectedDate = new Date(getArguments().getLong(PARAM_DATE));
        Calendar birthdate = Calendar.getInstance();

        // If the birth date string does not parse, the exception is only printed and birthdate
        // keeps the current time, so the age below is measured from the current year.
        try {
            birthdate.setTime(squadDateFormatter.parse(player.getBirthdate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar selectedDay = Calendar.getInstance();
        selectedDay.setTime(selectedDate);

        ImageView playerShirt = (ImageView) view.findViewById(R.id.player_shirt);
        playerShirt.setImageResource(player.isOfficial() ? R.drawable.calendar_birthday_official : R.drawable.player_shirt);

        TextView birthdayDate = (TextView) view.findViewById(R.id.birthday_date);

        birthdayDate.setText(new SimpleDateFormat("EEEE, dd.MM.yyyy", Locale.GERMAN).format(selectedDate));

        TextView playerNumber = (TextView) view.findViewById(R.id.player_number);
        // Numbers of zero or less set null text, leaving the number view empty.
        playerNumber.setText(player.getNumberInt() > 0 ? String.valueOf(player.getNumberInt()) : null);

        TextView playerName = (TextView) view.findViewById(R.id.player_name);
        playerName.setText(player.getFirstname() + " " + player.getLastname());

        TextView playerAge= (TextView) view.findViewById(R.id.player_age);
        // The age is only the difference of the calendar years, ignoring month and day, so birth
        // year 1990 and a selected day in 2020 give ", 30".
        playerAge.setText(", " + (selectedDay.get(Calendar.YEAR) - birthdate.get(Calendar.YEAR)));
    }
}

/*
 * Shows a month calendar that marks match days, player and official birthdays, and club events.
 * initViews wires the grid and the month arrows and shows today, then loadData zips matches, the
 * squad and events into one CalendarData. On success, four date-keyed maps are filled and the grid
 * is re-initialised with one CalendarCellData per marked day. The next upcoming match goes to
 * CalendarContainerFragment. Clicking a cell looks the day up in the maps and passes its match,
 * birthdays and events to that fragment.
 */
package com.galvimex.andarminia.phone;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galvimex.andarminia.R;
import com.galvimex.andarminia.fragment.CalendarContainerFragment;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andarminia.view.calendar.ArminiaCalendarSimpleView;
import com.galvimex.andarminia.view.calendar.CalendarCellData;
import com.galvimex.andarminia.view.calendar.MonthCellDescriptor;
import com.galvimex.andarminia.view.calendar.MonthView;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.calendar.CalendarEvent;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.util.CalendarData;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.squad.SquadContainer;
import com.galvimex.sportfive.model.squad.SquadModel;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.observers.DisposableSingleObserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CalendarActivity extends BaseArminiaDrawerActivity implements ArminiaCalendarSimpleView.OnMonthChangeListener, MonthView.Listener {
    private ArminiaCalendarSimpleView mCalendar;
    private Match mNextMatch;

    /**
     * Holds one match per day: put overwrites, so a second match on the same day replaces the
     * first.
     */
    private HashMap<Date, Match> mMatchesByDates = new HashMap<>();
    /**
     * Holds one cell per day. In onSuccess, birthdays are added first, then matches overwrite any
     * cell, then events fill only days still empty, so a match outranks a birthday and a birthday
     * outranks an event.
     */
    private HashMap<Date, CalendarCellData> mCellDataByDates = new HashMap<>();
    /**
     * Lists every player or official whose birthday falls on the key day; each year checked gets
     * its own key.
     */
    private HashMap<Date, List<SquadModel>> mPlayersByDates = new HashMap<>();
    private HashMap<Date, ArrayList<CalendarEvent>> mEventsByDates = new HashMap<>();

    /**
     * Header text is the German month name followed by the four-digit year.
     */
    private final SimpleDateFormat mMonthFormat = new SimpleDateFormat("MMMM yyyy", Locale.GERMAN);
    private final SimpleDateFormat mAnalyticsFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);

    private CalendarContainerFragment mCalendarContainerFragment;
    /**
     * Subscription of the zipped load; it is released before each reload and in onDestroy.
     */
    private Disposable disposable;
    /**
     * Child 1 is shown once loading ends, whether it succeeded or failed.
     */
    private ViewSwitcher mViewSwitcher;

    public static Intent getLaunchIntent(final Context context) {
        return new Intent(context, CalendarActivity.class);
    }

    @Override
    public int getCurrentMenuId() {
        return R.id.menu_calendar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar;
    }

    @Override
    protected int getAdPageResourceId() {
        return R.string.ad_page_id_club_calendar;
    }

    @Override
    public void onDestroy() {
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroy();
    }

    @Override
    void initViews() {
        super.initViews();
        // This may be null; setMatchHeader checks for that.
        mCalendarContainerFragment = (CalendarContainerFragment) getSupportFragmentManager().findFragmentById(R.id.calendar_container);
        mViewSwitcher = findViewById(R.id.view_switcher);
        // initCalendar must run first, because onSuccess calls mCalendar.init and needs mCalendar
        // set.
        initCalendar();
        loadData();
    }

    private void loadData() {
        SportfiveRxApplication.releaseDisposable(disposable);
        // The championship tournament stored in preferences supplies the tournament and team ids
        // for the squad request.
        ClubTournament clubTournament = PreferenceUtils.getClubTournament(ClubTournament.Type.CHAMPIONSHIP);
        int tournamentId = clubTournament.tournamentId;
        long teamId = clubTournament.teamId;

        Single<List<Match>> matchSource = SportfiveApi.getMediaCenterApiManager().getMatches();
        // Merges squad and officials into one list, squad first, so both get birthday cells.
        Single<List<SquadModel>> squadSource = SportfiveApi.getMediaCenterApiManager().getSquad(tournamentId, teamId).map(new Function<SquadContainer, List<SquadModel>>() {
            @Override
            public List<SquadModel> apply(SquadContainer squadContainer) throws Exception {
                List<SquadModel> playerList = new ArrayList<>();
                playerList.addAll(squadContainer.getSquadList());
                playerList.addAll(squadContainer.getOfficialsList());
                return playerList;
            }
        });
        Single<List<CalendarEvent>> calendarEventsSource = SportfiveApi.getMediaCenterApiManager().getCalendarEvent();
        // Match and squad failures fall back to empty lists, so the calendar still shows events.
        // The events source has no fallback, so its failure sends the whole zip to onError.
        disposable = Single.zip(matchSource.onErrorResumeNext(Single.just(Collections.<Match>emptyList())), squadSource.onErrorResumeNext(Single.just(Collections.<SquadModel>emptyList())), calendarEventsSource
                , new Function3<List<Match>, List<SquadModel>, List<CalendarEvent>, CalendarData>() {
                    @Override
                    public CalendarData apply(List<Match> matches, List<SquadModel> squadModels, List<CalendarEvent> calendarEvents) throws Exception {
                        return new CalendarData(matches, squadModels, calendarEvents);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<CalendarData>() {
                    @Override
                    public void onSuccess(CalendarData calendarData) {
                        int year = Calendar.getInstance().get(Calendar.YEAR);
                        List<SquadModel> playersList = calendarData.getPlayerList();
                        // birthdays are shown for the previous, current and next year
                        for (SquadModel playerModel : playersList) {
                            addPlayerBirthday(playerModel, year);
                            addPlayerBirthday(playerModel, year - 1);
                            addPlayerBirthday(playerModel, year + 1);
                        }
                        mViewSwitcher.setDisplayedChild(1);
                        List<Match> matches = calendarData.getMatchList();
                        if (matches == null) {
                            matches = new ArrayList<>();
                        }
                        mMatchesByDates.clear();
                        Date today = AppHelper.toMidnightDate(new Date());
                        long arminiaId = Long.parseLong(getString(R.string.club_id));
                        // Day keys are midnight dates, which is what handleClick and
                        // hasMultipleEvent look up with.
                        for (final Match match : matches) {
                            Date matchDate = AppHelper.toMidnightDate(match.match_date);
                            mMatchesByDates.put(matchDate, match);
                            // Keeps the earliest match strictly after today's midnight, so a match
                            // today is never chosen. For example, future matches on the 10th and
                            // the 3rd leave the one on the 3rd.
                            if (matchDate.getTime() > today.getTime() && (mNextMatch == null || mNextMatch.match_date.getTime() > matchDate.getTime())) {
                                mNextMatch = match;
                            }
                            // Compares the home club with the club id resource, so the cell always
                            // shows the opponent's logo; -1 is passed where a birthday cell passes
                            // a shirt number.
                            if (match.homeTeam.clubId == arminiaId) {
                                mCellDataByDates.put(matchDate, new CalendarCellData(matchDate, 0, match.awayTeam.logoMedium, -1));
                            } else {
                                mCellDataByDates.put(matchDate, new CalendarCellData(matchDate, 0, match.homeTeam.logoMedium, -1));
                            }
                        }
                        // Only the match is passed, and it is null when no future match exists.
                        setMatchHeader(mNextMatch, null, null, null);

                        List<CalendarEvent> calendarEventsList = calendarData.getCalendarEventsList();
                        if (calendarEventsList != null) {
                            for (CalendarEvent calendarEvent : calendarEventsList) {
                                addCalendarEvent(calendarEvent);
                            }
                        }
                        Date now = AppHelper.toMidnightDate(new Date());
                        ArrayList<CalendarCellData> dataList = new ArrayList<>();
                        dataList.addAll(mCellDataByDates.values());
                        // HashMap values have no set order, so the grid must not rely on list
                        // order.
                        mCalendar.init(now, dataList, false, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The grid stays without cells.
                        mViewSwitcher.setDisplayedChild(1);
                    }
                });
    }

    /**
     * Registers this activity for cell clicks and month changes, and shows an empty grid on today
     * until loadData delivers cells.
     */
    private void initCalendar() {
        mCalendar = findViewById(R.id.calendar_view);
        mCalendar.setOnCellClickedListener(this);
        mCalendar.setOnMonthChangeListener(this);
        final Date today = new Date();
        onMonthChange(today);
        setHeaderDate(today);
        mCalendar.init(today, null, false, false);

        final View.OnClickListener arrowClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both arrows; it tells them apart by view id and ignores any
                // other id.
                switch (v.getId()) {
                    case R.id.cal_arrow_left:
                        mCalendar.moveToPreviousMonth();
                        break;
                    case R.id.cal_arrow_right:
                        mCalendar.moveToNextMonth();
                        break;
                }
            }
        };
        findViewById(R.id.cal_arrow_left).setOnClickListener(arrowClickListener);
        findViewById(R.id.cal_arrow_right).setOnClickListener(arrowClickListener);
    }

    /**
     * Besides the header text, every call sends a screen event such as "/kalender/dd.MM.yyyy".
     * That covers each month change and each cell click.
     */
    public void setHeaderDate(Date date) {
        ((TextView) findViewById(R.id.current_month)).setText(mMonthFormat.format(date));
        String dateAnalytics = mAnalyticsFormat.format(date);
        String pageAnalytics = String.format(Locale.ENGLISH, "/kalender/%s", dateAnalytics);
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, pageAnalytics);
    }

    @Override
    public void handleClick(MonthCellDescriptor cellDescriptor) {
        final Date date = cellDescriptor.getDate();
        setHeaderDate(date);

        if (cellDescriptor.hasData()) {
            setMatchHeader(mMatchesByDates.get(cellDescriptor.getDate()), mPlayersByDates.get(date), date, mEventsByDates.get(date));
        }
    }

    /**
     * Counts a match as one, plus each birthday and each event on the day. For example, one match
     * and one birthday give 2, so the result is true, while a lone birthday gives false; cells
     * without data give false.
     */
    public boolean hasMultipleEvent(MonthCellDescriptor cellDescriptor) {
        final Date date = cellDescriptor.getDate();
        int events = 0;
        if (cellDescriptor.hasData()) {
            if (mMatchesByDates.get(cellDescriptor.getDate()) != null) {
                events++;
            }
            List<SquadModel> squadModels = mPlayersByDates.get(date);
            if (squadModels != null) {
                events += squadModels.size();
            }
            ArrayList<CalendarEvent> calendarEvents = mEventsByDates.get(date);
            if (calendarEvents != null) {
                events += calendarEvents.size();
            }
        }
        return events > 1;
    }

    @Override
    public void onMonthChange(Date date) {
        setHeaderDate(date);
    }

    /**
     * The birthdate is parsed as yyyy-MM-dd and only the year is replaced. Calendar is lenient, so
     * a 29 February birthday moved to a non-leap year becomes 1 March.
     */
    private void addPlayerBirthday(SquadModel player, int year) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(player.getBirthdate()));
        } catch (Exception e) {
            // Without a birthdate the player has no day in the calendar.
            e.printStackTrace();
            return;
        }
        calendar.set(Calendar.YEAR, year);

        // The key is local midnight of the birthday in that year, because the parsed time fields
        // are zero.
        List<SquadModel> players = mPlayersByDates.get(calendar.getTime());
        if (players == null) {
            players = new ArrayList<>();
            mPlayersByDates.put(calendar.getTime(), players);
        }
        players.add(player);
        CalendarCellData calendarCellData = mCellDataByDates.get(calendar.getTime());
        // A cell is created only for an empty day. Officials get the official birthday icon;
        // others get the shirt icon with their number.
        if (calendarCellData == null) {
            mCellDataByDates.put(calendar.getTime(), new CalendarCellData(calendar.getTime(), player.isOfficial() ? R.drawable.calendar_birthday_official : R.drawable.player_shirt_stroke_blue, null, player.getNumberInt()));
        }
    }

    private void addCalendarEvent(CalendarEvent calendarEvent) {
        // Events are filed under their start day only, so an event spanning several days marks one
        // cell.
        Date eventDay = AppHelper.toMidnightDate(calendarEvent.startTime);

        ArrayList<CalendarEvent> calendarEventList = mEventsByDates.get(eventDay);
        if (calendarEventList == null) {
            calendarEventList = new ArrayList<>();
            mEventsByDates.put(eventDay, calendarEventList);
        }
        calendarEventList.add(calendarEvent);
        CalendarCellData calendarCellData = mCellDataByDates.get(eventDay);
        if (calendarCellData == null) {
            // Event cells keep the first event of the day for display; later events on the same
            // day only join the list.
            mCellDataByDates.put(eventDay, new CalendarCellData(eventDay, R.drawable.calendar_event, calendarEvent));
        }
    }

    /**
     * Forwards to the container fragment when it exists; a missing fragment makes this a no-op.
     */
    private void setMatchHeader(Match match, List<SquadModel> squadModels, Date date, ArrayList<CalendarEvent> calendarEventArrayList) {
        if (mCalendarContainerFragment != null) {
            mCalendarContainerFragment.setData(match, squadModels, date, calendarEventArrayList);
        }
    }
}

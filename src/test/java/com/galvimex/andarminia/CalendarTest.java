package com.galvimex.andarminia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andarminia.phone.CalendarActivity;
import com.galvimex.andarminia.phone.HomeActivity;
import com.galvimex.andarminia.phone.MatchDetailActivity;
import com.galvimex.andarminia.view.calendar.ArminiaCalendarSimpleView;
import com.galvimex.andarminia.view.calendar.CustomCheckedTextView;
import com.galvimex.andarminia.view.calendar.MonthCellDescriptor;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.calendar.CalendarEvent;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.sportfive.model.squad.SquadContainer;
import com.galvimex.sportfive.model.squad.SquadModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Job 19 (issue 11): the calendar's month grid, a day's cards and the next-match header. */
public class CalendarTest extends ServerTestCase {

    /** Through the side menu, as the app reaches it; the screen once its data arrived. */
    private static CalendarActivity open() {
        championship();
        HomeActivity home = start(HomeActivity.class, HomeActivity.getLaunchIntent(RuntimeEnvironment.getApplication()));
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        home.findViewById(R.id.menu_calendar).performClick();
        drawer.closeDrawer(Gravity.START, false);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CalendarActivity.class.getName(), next.getComponent().getClassName());
        CalendarActivity calendar = start(CalendarActivity.class, next);
        ViewSwitcher switcher = calendar.findViewById(R.id.view_switcher);
        waitFor("the calendar's data", () -> switcher.getDisplayedChild() == 1);
        return calendar;
    }

    private static Date day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static void cells(View view, List<CustomCheckedTextView> out) {
        if (view instanceof CustomCheckedTextView && view.getTag() != null) {
            out.add((CustomCheckedTextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cells(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Moves the grid with the screen's arrows to the day's month; the day's cell. */
    private static CustomCheckedTextView cell(CalendarActivity screen, Date day) {
        Calendar shown = Calendar.getInstance();
        shown.setTime(((ArminiaCalendarSimpleView) screen.findViewById(R.id.calendar_view)).getSelectedDate());
        Calendar wanted = Calendar.getInstance();
        wanted.setTime(day);
        int months = (wanted.get(Calendar.YEAR) - shown.get(Calendar.YEAR)) * 12 + wanted.get(Calendar.MONTH) - shown.get(Calendar.MONTH);
        for (; months > 0; months--) {
            screen.findViewById(R.id.cal_arrow_right).performClick();
        }
        for (; months < 0; months++) {
            screen.findViewById(R.id.cal_arrow_left).performClick();
        }
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.GERMAN).format(day), ((TextView) screen.findViewById(R.id.current_month)).getText());
        List<CustomCheckedTextView> cells = new ArrayList<>();
        cells(screen.findViewById(R.id.calendar_view), cells);
        for (CustomCheckedTextView cell : cells) {
            MonthCellDescriptor descriptor = (MonthCellDescriptor) cell.getTag();
            if (descriptor.isCurrentMonth() && descriptor.getDate().equals(day)) {
                return cell;
            }
        }
        throw new AssertionError("no cell for " + day);
    }

    /** Taps the day; the texts of all its cards (each page of the pager in turn). */
    private static List<String> cards(CalendarActivity screen, Date day) {
        cell(screen, day).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        Set<String> texts = new LinkedHashSet<>();
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            texts.addAll(shownTexts(pager));
        }
        return new ArrayList<>(texts);
    }

    private static boolean sameDay(Date a, Date b) {
        return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(a).equals(new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(b));
    }

    @Test
    public void gridMarksMatchesBirthdaysAndEventsOfTheMonths() throws Exception {
        CalendarActivity screen = open();
        ClubTournament club = championship();
        List<Match> matches = SportfiveApi.getMediaCenterApiManager().getMatches().blockingGet();
        SquadContainer squadContainer = SportfiveApi.getMediaCenterApiManager().getSquad(club.tournamentId, club.teamId).blockingGet();
        List<SquadModel> squad = new ArrayList<>(squadContainer.getSquadList());
        squad.addAll(squadContainer.getOfficialsList());
        List<CalendarEvent> events = SportfiveApi.getMediaCenterApiManager().getCalendarEvent().blockingGet();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        long clubId = Long.parseLong(screen.getString(R.string.club_id));
        Set<String> kinds = new HashSet<>();
        // Month after month with the arrows until logos, shirts, official icons, event icons and
        // the more-than-one mark were all seen; every day of each month as the data gives it.
        for (int month = 0; month < 12 && kinds.size() < 5; month++) {
            Calendar first = Calendar.getInstance();
            first.setTime(day(0));
            first.set(Calendar.DAY_OF_MONTH, 1);
            first.add(Calendar.MONTH, month);
            cell(screen, first.getTime());
            List<CustomCheckedTextView> cells = new ArrayList<>();
            cells(screen.findViewById(R.id.calendar_view), cells);
            for (CustomCheckedTextView view : cells) {
                MonthCellDescriptor cell = (MonthCellDescriptor) view.getTag();
                Date date = cell.getDate();
                String expected = "";
                int items = 0;
                for (CalendarEvent event : events) {
                    if (sameDay(event.startTime, date)) {
                        expected = items++ == 0 ? "event " + cell.getValue() : expected;
                    }
                }
                for (int i = squad.size() - 1; i >= 0; i--) {
                    String birthdate = squad.get(i).getBirthdate();
                    String monthDay = new SimpleDateFormat("MM-dd", Locale.ENGLISH).format(date);
                    int age = Integer.parseInt(new SimpleDateFormat("yyyy", Locale.ENGLISH).format(date)) - year;
                    if (birthdate.endsWith(monthDay) && Math.abs(age) <= 1) {
                        items++;
                        expected = squad.get(i).isOfficial() ? "official" : "shirt " + squad.get(i).getNumberInt();
                    }
                }
                for (Match match : matches) {
                    if (sameDay(match.match_date, date)) {
                        items++;
                        expected = "logo " + (match.homeTeam.clubId == clubId ? match.awayTeam : match.homeTeam).logoMedium;
                    }
                }
                String shown = cell.hasImageUrl() ? "logo " + cell.getImageUrl()
                        : cell.getImageRes() == R.drawable.calendar_birthday_official ? "official"
                        : cell.getImageRes() == R.drawable.player_shirt_stroke_blue ? "shirt " + view.getText()
                        : cell.getImageRes() == R.drawable.calendar_event ? "event " + view.getText() : "";
                if (cell.isCurrentMonth()) {
                    assertEquals(date.toString(), expected, shown);
                    assertEquals(date.toString(), items > 1, screen.hasMultipleEvent(cell));
                    kinds.add(items > 1 ? "mark" : expected.split(" ")[0]);
                    kinds.remove("");
                }
            }
        }
        assertEquals(5, kinds.size());
    }

    @Test
    public void aDayShowsItsCards() {
        CalendarActivity screen = open();
        ShadowLog.clear();
        // Data: "Weihnachtsfeier der Fans" in 3 days at 18:00, "Arminis-Kindertag" in 9 days all day.
        Date party = day(3);
        List<String> cards = cards(screen, party);
        assertTrue(cards.toString(), cards.contains("Weihnachtsfeier der Fans") && cards.contains("Fans, Verein")
                && cards.contains(new SimpleDateFormat("EEEE, dd.MM.yy", Locale.GERMAN).format(party) + " 18:00"));
        boolean tracked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            tracked |= item.msg.startsWith("screen: /kalender/" + new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH).format(party));
        }
        assertTrue(tracked);
        cards = cards(screen, day(9));
        assertTrue(cards.toString(), cards.contains("Arminis-Kindertag")
                && cards.contains(new SimpleDateFormat("dd.MM.yy", Locale.GERMAN).format(day(9)) + ", Ganztägig"));
        // 16 days ago Arminia beat Hannover at home: the finished match's card, and a tap opens it.
        cards = cards(screen, day(-16));
        assertTrue(cards.toString(), cards.contains("Hannover 96") && cards.contains("DSC Arminia Bielefeld"));
        ViewPager pager = screen.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (shownTexts(pager.getChildAt(i)).contains("Hannover 96")) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void theNextMatchFillsTheHeaderWhenTheDataArrives() {
        CalendarActivity screen = open();
        // Data: a match is on today, the next one at home against Karlsruhe in 12 days: its countdown.
        Match next = null;
        for (Match match : SportfiveApi.getMediaCenterApiManager().getMatches().blockingGet()) {
            next = sameDay(match.match_date, day(12)) ? match : next;
        }
        long days = (next.match_date.getTime() - System.currentTimeMillis()) / (24 * 3600 * 1000L);
        TextView countdown = screen.findViewById(R.id.calendar_container).findViewById(R.id.text_time_days);
        assertEquals(String.format(Locale.ENGLISH, "%02d", days), countdown.getText().toString());
    }

    @Test
    public void birthdaysArePlacedInTheLastThisAndNextYear() {
        CalendarActivity screen = open();
        // Data: Leon Schneider, number 5, born 1997-12-19.
        Calendar birthday = Calendar.getInstance();
        int year = birthday.get(Calendar.YEAR);
        birthday.setTime(day(0));
        birthday.set(Calendar.MONTH, Calendar.DECEMBER);
        birthday.set(Calendar.DAY_OF_MONTH, 19);
        for (int y = year - 1; y <= year + 1; y++) {
            birthday.set(Calendar.YEAR, y);
            List<String> cards = cards(screen, birthday.getTime());
            assertTrue(cards.toString(), cards.contains("Leon Schneider") && cards.contains("5") && cards.contains(", " + (y - 1997))
                    && cards.contains(new SimpleDateFormat("EEEE, dd.MM.yyyy", Locale.GERMAN).format(birthday.getTime())));
        }
        birthday.set(Calendar.YEAR, year + 2);
        assertFalse(((MonthCellDescriptor) cell(screen, birthday.getTime()).getTag()).hasData());
    }
}

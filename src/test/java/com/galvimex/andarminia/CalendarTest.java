/*
 * Robolectric tests of the calendar screen: the month grid and its day marks, the cards for a
 * tapped day, the next-match countdown, birthdays across years, and behaviour when loading fails
 * or a cell is reset while its logo loads. The helpers drive the screen like a user. open goes
 * through the side menu and waits for the content; month clicks the arrows until the wanted month
 * shows and collects that month's cells; cards taps a day and gathers the texts of every pager
 * page. Expected values are rebuilt from the same API data the screen loads, through
 * SportfiveApi's manager, so the checks follow whatever the test server returns.
 */
package com.galvimex.andarminia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.ViewPager;

import com.galvimex.andarminia.phone.CalendarActivity;
import com.galvimex.andarminia.phone.MatchDetailActivity;
import com.galvimex.andarminia.view.calendar.ArminiaCalendarSimpleView;
import com.galvimex.andarminia.view.calendar.CustomCheckedTextView;
import com.galvimex.andarminia.view.calendar.MonthCellDescriptor;
import com.galvimex.andsportfive.bo.ClubTournament;
import com.galvimex.andsportfive.bo.calendar.CalendarEvent;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.rxmaster.MediaCenterApiManager;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.sportfive.model.squad.SquadContainer;
import com.galvimex.sportfive.model.squad.SquadModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.ArrayList;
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
        CalendarActivity calendar = viaMenu(CalendarActivity.class, R.id.menu_calendar);
        // Child 1 of the view switcher is the loaded content.
        waitFor("the calendar's data", () -> ((ViewSwitcher) calendar.findViewById(R.id.view_switcher)).getDisplayedChild() == 1);
        return calendar;
    }

    private static LocalDate local(Date date) {
        // Uses the default zone, the same one date() uses, so a start-of-day Date maps back to the
        // same LocalDate.
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static Date date(LocalDate day) {
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /**
     * Depth-first walk that skips hidden subtrees and collects, in layout order, only cells whose
     * descriptor is in the shown month. For a grid laid out row by row, that order runs from day 1
     * to the last day, which cell() relies on.
     */
    private static void cells(View view, List<CustomCheckedTextView> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A cell whose descriptor is outside the current month is neither collected nor descended
        // into.
        if (view instanceof CustomCheckedTextView && ((MonthCellDescriptor) view.getTag()).isCurrentMonth()) {
            out.add((CustomCheckedTextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cells(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Moves the grid with the screen's arrows to the day's month; the cells of that month. */
    private static List<CustomCheckedTextView> month(CalendarActivity screen, LocalDate day) {
        // The walk starts from the month of the calendar view's selected date.
        YearMonth shown = YearMonth.from(local(((ArminiaCalendarSimpleView) screen.findViewById(R.id.calendar_view)).getSelectedDate()));
        // until gives the signed month difference: March to June is 3 (three right clicks), June
        // to March is -3. Each loop moves it one step toward 0 by its sign.
        for (long months = shown.until(YearMonth.from(day), java.time.temporal.ChronoUnit.MONTHS); months != 0; months -= Long.signum(months)) {
            screen.findViewById(months > 0 ? R.id.cal_arrow_right : R.id.cal_arrow_left).performClick();
        }
        // The header must then show the target month in the MMMM yyyy pattern with German month
        // names.
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.GERMAN).format(date(day)), ((TextView) screen.findViewById(R.id.current_month)).getText());
        List<CustomCheckedTextView> cells = new ArrayList<>();
        cells(screen.findViewById(R.id.calendar_view), cells);
        return cells;
    }

    private static CustomCheckedTextView cell(CalendarActivity screen, LocalDate day) {
        // Index day - 1 works because the list holds exactly the shown month's days in order; the
        // 19th is at index 18.
        return month(screen, day).get(day.getDayOfMonth() - 1);
    }

    /** Taps the day; the texts of all its cards (each page of the pager in turn). */
    private static List<String> cards(CalendarActivity screen, LocalDate day) {
        cell(screen, day).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // A LinkedHashSet drops texts that appear again when neighbouring pages stay attached, and
        // keeps first-seen order.
        Set<String> texts = new LinkedHashSet<>();
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            // Jumps without smooth scrolling, then idles, so each page is laid out before its
            // texts are read.
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            texts.addAll(shownTexts(pager));
        }
        return new ArrayList<>(texts);
    }

    /**
     * Walks up to twelve months from the current one. Each cell's image must be the one the data
     * predicts, and the multiple-items mark must appear exactly when a day has two or more items.
     * The walk stops once all five kinds were seen, which is then asserted.
     */
    @Test
    public void gridMarksMatchesBirthdaysAndEvents() {
        CalendarActivity screen = open();
        ClubTournament club = championship();
        MediaCenterApiManager api = SportfiveApi.getMediaCenterApiManager();
        List<Match> matches = api.getMatches().blockingGet();
        SquadContainer container = api.getSquad(club.tournamentId, club.teamId).blockingGet();
        List<SquadModel> squad = new ArrayList<>(container.getSquadList());
        squad.addAll(container.getOfficialsList());
        List<CalendarEvent> events = api.getCalendarEvent().blockingGet();
        long clubId = Long.parseLong(screen.getString(R.string.club_id));
        Set<String> kinds = new HashSet<>();
        // Month after month with the arrows until logos, shirts, official icons, event icons and
        // the more-than-one mark were seen; each day as the data gives it: a match's opponent logo
        // over the first birthday's shirt (or official icon) over the first event's icon.
        for (int month = 0; month < 12 && kinds.size() < 5; month++) {
            for (CustomCheckedTextView view : month(screen, LocalDate.now().withDayOfMonth(1).plusMonths(month))) {
                MonthCellDescriptor cell = (MonthCellDescriptor) view.getTag();
                LocalDate day = local(cell.getDate());
                String expected = "";
                int items = 0;
                for (CalendarEvent event : events) {
                    // Keeps only the first event of the day: items++ == 0 is true only while
                    // nothing has been counted yet. The && stops non-matching events from
                    // counting, so two events on one day set expected once and leave items at 2.
                    expected = local(event.startTime).equals(day) && items++ == 0 ? "event " + day.getDayOfMonth() : expected;
                }
                // Goes backwards over players and then officials, so the last assignment, which
                // wins, is the earliest member in list order. A birthday overrides an event.
                for (int i = squad.size() - 1; i >= 0; i--) {
                    LocalDate born = LocalDate.parse(squad.get(i).getBirthdate());
                    // Birthdays count only within one year of the current year. withYear moves 29
                    // February to 28 February in a non-leap year.
                    if (Math.abs(day.getYear() - LocalDate.now().getYear()) <= 1 && born.withYear(day.getYear()).equals(day)) {
                        items++;
                        expected = squad.get(i).isOfficial() ? "official" : "shirt " + squad.get(i).getNumberInt();
                    }
                }
                // Matches come last, so a match logo overrides birthdays and events. The logo is
                // the opponent's, the side whose clubId differs from the app's own club id.
                for (Match match : matches) {
                    if (local(match.match_date).equals(day)) {
                        items++;
                        expected = "logo " + (match.homeTeam.clubId == clubId ? match.awayTeam : match.homeTeam).logoMedium;
                    }
                }
                // Maps the cell's look back to the same labels: an image URL means a logo,
                // otherwise the drawable decides, with the cell text giving the shirt number or
                // day.
                String shown = cell.hasImageUrl() ? "logo " + cell.getImageUrl()
                        : cell.getImageRes() == R.drawable.calendar_birthday_official ? "official"
                        : cell.getImageRes() == R.drawable.player_shirt_stroke_blue ? "shirt " + view.getText()
                        : cell.getImageRes() == R.drawable.calendar_event ? "event " + view.getText() : "";
                assertEquals(day.toString(), expected, shown);
                assertEquals(day.toString(), items > 1, screen.hasMultipleEvent(cell));
                // A day with more than one item counts as "mark". Empty days add "", which is
                // removed right away, so the five kinds are logo, shirt, official, event and mark.
                kinds.add(items > 1 ? "mark" : expected.split(" ")[0]);
                kinds.remove("");
            }
        }
        assertEquals(5, kinds.size());
    }

    /**
     * Tapping a day must show its cards with title, categories and formatted time, and log the
     * screen view with that date. For a past match, a card tap must open the match detail.
     */
    @Test
    public void aDayShowsItsCards() {
        CalendarActivity screen = open();
        // Clearing the log first means the analytics check below sees only entries from these
        // taps.
        ShadowLog.clear();
        // Data: "Weihnachtsfeier der Fans" in 3 days at 18:00, "Arminis-Kindertag" in 9 days all day.
        LocalDate party = LocalDate.now().plusDays(3);
        List<String> cards = cards(screen, party);
        assertTrue(cards.toString(), cards.contains("Weihnachtsfeier der Fans") && cards.contains("Fans, Verein")
                && cards.contains(new SimpleDateFormat("EEEE, dd.MM.yy", Locale.GERMAN).format(date(party)) + " 18:00"));
        // The logged path uses a dd.MM.yyyy pattern in the English locale; startsWith allows
        // anything after the date.
        String path = "screen: /kalender/" + new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH).format(date(party));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.startsWith(path)));
        cards = cards(screen, LocalDate.now().plusDays(9));
        assertTrue(cards.toString(), cards.contains("Arminis-Kindertag")
                && cards.contains(new SimpleDateFormat("dd.MM.yy", Locale.GERMAN).format(date(LocalDate.now().plusDays(9))) + ", Ganztägig"));
        // 16 days ago Arminia played Hannover at home: the finished match's card, and a tap opens it.
        cards = cards(screen, LocalDate.now().minusDays(16));
        assertTrue(cards.toString(), cards.contains("Hannover 96") && cards.contains("DSC Arminia Bielefeld"));
        ViewPager pager = screen.findViewById(R.id.view_pager);
        // Searches the attached pages for the one showing the opponent, since the pager may also
        // hold neighbouring pages.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (shownTexts(pager.getChildAt(i)).contains("Hannover 96")) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals(MatchDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Finds the match twelve days ahead in the data and expects the header to show the day count
     * as two digits.
     */
    @Test
    public void theNextMatchFillsTheHeaderWhenTheDataArrives() {
        CalendarActivity screen = open();
        // Data: a match is on today, the next one at home against Karlsruhe in 12 days: its countdown.
        Match next = null;
        for (Match match : SportfiveApi.getMediaCenterApiManager().getMatches().blockingGet()) {
            next = local(match.match_date).equals(LocalDate.now().plusDays(12)) ? match : next;
        }
        // Integer division truncates toward zero: 11 days and 20 hours gives 11, shown as "11",
        // and 5 would be shown as "05".
        long days = (next.match_date.getTime() - System.currentTimeMillis()) / (24 * 3600 * 1000L);
        TextView countdown = screen.findViewById(R.id.calendar_container).findViewById(R.id.text_time_days);
        assertEquals(String.format(Locale.ENGLISH, "%02d", days), countdown.getText().toString());
    }

    /**
     * Over last, this and next year, each 19 December must show the member's name, number 5, age
     * and long German date, while two years ahead the cell must hold no data.
     */
    @Test
    public void birthdaysArePlacedInTheLastThisAndNextYear() {
        CalendarActivity screen = open();
        // Data: Leon Schneider, number 5, born 1997-12-19.
        int year = LocalDate.now().getYear();
        for (int y = year - 1; y <= year + 1; y++) {
            LocalDate birthday = LocalDate.of(y, 12, 19);
            List<String> cards = cards(screen, birthday);
            // The age text is ", " followed by y - 1997, a plain year difference, since the card
            // sits on the birthday itself.
            assertTrue(cards.toString(), cards.contains("Leon Schneider") && cards.contains("5") && cards.contains(", " + (y - 1997))
                    && cards.contains(new SimpleDateFormat("EEEE, dd.MM.yyyy", Locale.GERMAN).format(date(birthday))));
        }
        assertFalse(((MonthCellDescriptor) cell(screen, LocalDate.of(year + 2, 12, 19)).getTag()).hasData());
    }

    /** Issue 31: a failed load leaves the loader for the grid, which stays without marks. */
    @Test
    public void aFailedLoadShowsTheEmptyGrid() throws Exception {
        // championship() runs while the server is still open; the calendar is opened only after
        // closeTheServer, so its own loads are the ones that fail.
        championship();
        closeTheServer();
        CalendarActivity screen = open();
        // The day 16 days back holds a match in the data, yet its cell must carry no data here.
        assertFalse(((MonthCellDescriptor) cell(screen, LocalDate.now().minusDays(16)).getTag()).hasData());
    }

    /** Issue 31: a day cell that got a plain look while its logo was loading does not take the logo. */
    @Test
    public void aCellMadePlainDropsItsLateLogo() {
        String logo = server.baseUrl() + "/static/logo_cell_test.png";
        CustomCheckedTextView shown = new CustomCheckedTextView(RuntimeEnvironment.getApplication());
        CustomCheckedTextView plain = new CustomCheckedTextView(RuntimeEnvironment.getApplication());
        shown.setImageUrl(logo);
        plain.setImageUrl(logo);
        // plain is reset to no bitmap before its logo load can finish, while shown keeps waiting
        // for the same URL.
        plain.setBitmap(null);
        shadowOf(shown).clearWasInvalidated();
        // Clearing both flags makes wasInvalidated reflect only what the finished load does.
        shadowOf(plain).clearWasInvalidated();
        // Picasso hands its loads over in batches, after a delay on the looper clock.
        waitFor("the logo", () -> {
            // Each poll moves the looper clock 250 ms so delayed hand-overs run; the wait ends
            // once the kept cell redraws.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return shadowOf(shown).wasInvalidated();
        });
        // By then the load has finished, and the reset cell must not have redrawn with the late
        // logo.
        assertFalse(shadowOf(plain).wasInvalidated());
    }
}

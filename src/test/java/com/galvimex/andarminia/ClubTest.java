/*
 * Robolectric tests of the club screens, the person detail screens, the club and stadium web
 * pages, the credits and contact pages, and the HTML builder. They rely on helpers inherited from
 * ServerTestCase (start, home, fromMenu, waitFor, shownTexts, screens, championship, last). club()
 * opens the club screen from the home menu and waits for the squad. tap() switches to a position
 * tab and opens the detail screen from the intent the card tap records. The tests compare the
 * texts on screen, the ad page id passed to the ad fragment, the tracked screen paths and the HTML
 * last loaded into a WebView.
 */
package com.galvimex.andarminia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.consentmanager.sdk.CMPConsentTool;
import com.galvimex.andarminia.phone.ClubActivity;
import com.galvimex.andarminia.phone.HomeActivity;
import com.galvimex.andarminia.phone.PlayerDetailActivity;
import com.galvimex.andarminia.phone.WebPagesActivity;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.rxmaster.MediaCenterApiManager;
import com.galvimex.sportfive.model.squad.SquadModel;
import com.galvimex.sportfive.model.web.WebPage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** Issue 9: the club section, squad and person detail, club pages, contact and credits. */
public class ClubTest extends ServerTestCase {


    /** Club from the menu, with the squad loaded. */
    private static ClubActivity club() {
        // The intent is the one fromMenu yields for the club entry on a freshly opened home
        // screen.
        ClubActivity club = start(ClubActivity.class, fromMenu(home(), R.id.menu_club));
        ViewSwitcher switcher = club.findViewById(R.id.view_switcher);
        // Child index 1 of the switcher is the loaded state the helper waits for, so every caller
        // starts on a filled squad list.
        waitFor("the squad", () -> switcher.getDisplayedChild() == 1);
        return club;
    }

    /** Picks the position tab and taps the card with the name: the detail screen it opens. */
    private static PlayerDetailActivity tap(ClubActivity club, int tab, String name) {
        club.findViewById(tab).performClick();
        // Idling the main looper runs the work the tab click posted, so the pager already shows
        // that position's cards before the search.
        shadowOf(Looper.getMainLooper()).idle();
        ((View) find(club.findViewById(R.id.view_pager), name).getParent()).performClick();
        // getNextStartedActivity removes and returns the intent the card click recorded, and start
        // then launches the detail screen with it.
        return start(PlayerDetailActivity.class, shadowOf(club).getNextStartedActivity());
    }

    /**
     * Depth-first, pre-order search for a TextView whose text equals the given string exactly: the
     * view itself is tested first, then each child in index order, and the first hit wins; null
     * means no view in the tree matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test in the loop condition ends the recursion: a plain View runs the loop
        // zero times.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the detail page that shows the name. */
    private static List<String> page(PlayerDetailActivity detail, String name) {
        View view = find(detail.findViewById(R.id.view_pager), name);
        // Climbs from the name to the ancestor whose parent is the pager, which is that person's
        // page, so the texts of the neighbouring pages the pager keeps are left out.
        while (view.getParent() != detail.findViewById(R.id.view_pager)) {
            view = (View) view.getParent();
        }
        return shownTexts(view);
    }

    private static String adPage(FragmentActivity screen) {
        // The ad fragment receives its page id as the string argument "param_page_id"; with no
        // fragment in ad_container this throws a NullPointerException.
        return screen.getSupportFragmentManager().findFragmentById(R.id.ad_container).getArguments().getString("param_page_id");
    }

    /** The view of the club tab's page. */
    private static View tab(ClubActivity club, int position) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its page
        // fragments, so only a page the adapter has already created can be found.
        return club.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position).getView();
    }

    private static String html(WebView webView) {
        // The shadow returns null until loadDataWithBaseURL has been called, and afterwards the
        // data of the latest call only.
        return shadowOf(webView).getLastLoadDataWithBaseURL() == null ? null : shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void squadByPosition() {
        ClubActivity club = club();
        View pager = tab(club, 0).findViewById(R.id.view_pager);
        View indicator = club.findViewById(R.id.circle_indicator);
        assertEquals(club.getString(R.string.ad_page_id_club_squad), adPage(club));
        assertEquals("Kader " + championship().seasonName, ((TextView) club.findViewById(R.id.head_top_text)).getText().toString());
        // The goalkeeper tab is the one shown first: numbers and names of two goalkeepers on a
        // single page.
        assertEquals(Arrays.asList("1", "Stefan Ortega Moreno", "30", "Jonas Kersken"), shownTexts(pager));
        // With a single page the circle indicator stays invisible.
        assertEquals(View.INVISIBLE, indicator.getVisibility());

        club.findViewById(R.id.btn_defender).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 7 defenders: pages of 3, 3 and 1; the first two are built.
        assertEquals(3, ((ViewPager) pager).getAdapter().getCount());
        // More than one page makes the indicator visible.
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(Arrays.asList("4", "Maximilian Großer", "2", "Christopher Lannert", "5", "Leon Schneider",
                "3", "Tim Handwerker", "15", "Felix Hagmann", "24", "Louis Oppie"), shownTexts(pager));

        // Officials have no number: only their names show.
        club.findViewById(R.id.btn_coach).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Michél Kniat", "Christian Preußer", "Fabian Bäumer", "Michael Mutzel", "Timo Hübers"),
                shownTexts(pager));
        // Opening the club tracks the goalkeeper list.
        assertTrue(screens().contains("/club/kader/tor/index"));
        List<String> squad = screens("/club/");
        // The last two tracked club screens are the defender list and then the coach list, whose
        // path carries the literal segment "null".
        assertEquals(Arrays.asList("/club/kader/abwehr/index", "/club/kader/null/index"), squad.subList(squad.size() - 2, squad.size()));
    }

    /** Issue 29: the club screen turned while its squad loads keeps running and shows the squad. */
    @Test
    public void squadAfterTurningTheScreen() {
        // setup takes the activity through create, start and resume.
        ActivityController<ClubActivity> controller = Robolectric.buildActivity(ClubActivity.class, fromMenu(home(), R.id.menu_club)).setup();
        waitFor("the squad", () -> controller.get().<ViewSwitcher>findViewById(R.id.view_switcher).getDisplayedChild() == 1);
        // The goalkeeper button is checked; the new view checks it again before its squad arrives.
        controller.recreate();
        // After recreate the controller holds a new activity, so the view lookups below must use
        // this instance, not the one from before.
        ClubActivity club = controller.get();
        waitFor("the squad again", () -> club.<ViewSwitcher>findViewById(R.id.view_switcher).getDisplayedChild() == 1);
        assertEquals(Arrays.asList("1", "Stefan Ortega Moreno", "30", "Jonas Kersken"), shownTexts(tab(club, 0).findViewById(R.id.view_pager)));
    }

    @Test
    public void playerDetail() {
        PlayerDetailActivity detail = tap(club(), R.id.btn_defender, "Christopher Lannert");
        // Christopher Lannert is index 1 of the player list the intent carries; the statistics
        // expected below are read from that parcel, so the test does not fix their numbers.
        SquadModel p = detail.getIntent().<SquadModel>getParcelableArrayListExtra(PlayerDetailActivity.PLAYERS_LIST).get(1);
        // The pager opens on the tapped person's index in that list.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(Arrays.asList("2", "Christopher", "Lannert", "Position", "Abwehr", "Nationalität", "Deutschland",
                "Geboren", "11.02.1996", "Größe", "196 cm", "Gewicht", "67 kg", "Bundesliga " + championship().seasonName,
                "" + p.getMatchesPlayed(), "Spiele", "" + p.getGoals(), "Tore", "" + p.getYellowCards(), "Gelbe Karten",
                "" + p.getYellowRedCards(), "Gelb-Rote Karten", "" + p.getRedCards(), "Rote Karten",
                "" + p.getSubstitutionsIn(), "Einwechslungen", "" + p.getSubstitutionsOut(), "Auswechslungen",
                "" + p.getMinutesPlayed(), "Spielminuten"), page(detail, "Lannert"));
        // A player's tracked path ends with the position segment and the full name.
        assertEquals("/club/kader/abwehr/Christopher Lannert", last(screens("/club/")));
        // Paging on to the next defender tracks that person.
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(2);
        assertEquals("/club/kader/abwehr/Leon Schneider", last(screens("/club/")));
    }

    @Test
    public void officialDetail() {
        PlayerDetailActivity detail = tap(club(), R.id.btn_coach, "Christian Preußer");
        // An official's page shows the name once, no number and no statistics, but adds birthplace
        // and the date of joining the club.
        assertEquals(Arrays.asList("Christian Preußer", "Position", "Trainerstab", "Nationalität", "Deutschland", "Geboren", "23.09.1976",
                "Geburtsort", "Erfurt", "Im Verein seit", "01.07.2023"), page(detail, "Christian Preußer"));
    }

    @Test
    public void clubPageHtml() throws Exception {
        ClubActivity club = club();
        club.findViewById(R.id.tab_club).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The club tab is page 1 of the club pager.
        assertEquals(1, ((ViewPager) club.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(club.getString(R.string.ad_page_id_club_team), adPage(club));
        assertEquals("/club/verein/index", last(screens("/club/")));
        WebView webView = tab(club, 1).findViewById(R.id.web_view);
        // Gallery images come back as full-width img tags whose sources lie under the test
        // server's base URL.
        String img = "<img style=\"width:100%; height: auto\" src=\"" + server.baseUrl() + "/static/club_";
        String page = "<h1>DSC Arminia Bielefeld</h1><p>Der Deutsche Sport-Club Arminia Bielefeld wurde 1905 gegründet.</p>"
                + img + "1.jpg\">" + img + "2.jpg\"><p>Mitglieder: über 18.000.</p>";
        waitFor("the club page", () -> page.equals(html(webView)));

        // Pull to refresh loads the page again.
        webView.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
        // Blanking the web view first lets the wait below tell a new load from the earlier one.
        SwipeRefreshLayout refresh = tab(club, 1).findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is read from SwipeRefreshLayout's private field mListener and
        // called directly, which runs the screen's refresh handler without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The reload counts as done only when the same page is shown again and the refresh
        // indicator is off.
        waitFor("the club page again", () -> page.equals(html(webView)) && !refresh.isRefreshing());

        club.findViewById(R.id.tab_stadium).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(club.getString(R.string.ad_page_id_club_stadium), adPage(club));
        assertEquals("/club/stadion/index", last(screens("/club/")));
        // The stadium is page 2 of the club pager.
        WebView stadium = tab(club, 2).findViewById(R.id.web_view);
        waitFor("the stadium page", () -> html(stadium) != null && html(stadium).startsWith("<h1>SchücoArena</h1>"));
    }

    @Test
    public void creditsWithConsent() {
        HomeActivity home = home();
        WebPagesActivity credits = start(WebPagesActivity.class, fromMenu(home, R.id.menu_credits));
        assertEquals("/sonstiges/impressum", last(screens("/sonstiges/")));
        assertEquals(credits.getString(R.string.ad_page_id_club_others), adPage(credits));
        WebView webView = credits.findViewById(R.id.web_view);
        waitFor("the credits page", () -> html(webView) != null);
        // The credits page shows exactly the HTML of the impressum.
        assertEquals("<h1>Impressum</h1><p>Verantwortlich für den Inhalt: DSC Arminia Bielefeld.</p>", html(webView));
        View switchers = credits.findViewById(R.id.switchers);
        // Only the credits page shows the consent row.
        assertEquals(View.VISIBLE, switchers.getVisibility());
        CMPConsentTool before = CMPConsentTool.lastOpened();
        credits.findViewById(R.id.btn_cookies).performClick();
        // The consent tool last opened is read before and after the tap: a different instance that
        // was opened exactly once shows the tap opened a fresh one.
        assertNotSame(before, CMPConsentTool.lastOpened());
        assertEquals(1, CMPConsentTool.lastOpened().getOpenCount());

        // Contact: its page, no consent row.
        WebPagesActivity contact = start(WebPagesActivity.class, fromMenu(home, R.id.menu_contact));
        assertEquals("/sonstiges/kontakt", last(screens("/sonstiges/")));
        WebView contactView = contact.findViewById(R.id.web_view);
        waitFor("the contact page", () -> html(contactView) != null);
        assertTrue(html(contactView).startsWith("<h1>Kontakt</h1>"));
        // The contact page hides the consent row with GONE, so it takes no space.
        assertEquals(View.GONE, contact.findViewById(R.id.switchers).getVisibility());
    }

    @Test
    public void combineHtmlPage() {
        // Gson parses a page with one component each of heading, gallery, video and text.
        WebPage page = MediaCenterApiManager.GSON.fromJson("{\"handle\": \"x\", \"components\": ["
                + "{\"type\": \"heading\", \"html\": \"<h1>A</h1>\"}, {\"type\": \"gallery\", \"images\": [{\"url\": \"u1\"}, {\"url\": \"u2\"}]},"
                + "{\"type\": \"video\", \"html\": \"<p>V</p>\"}, {\"type\": \"text\", \"html\": \"<p>B</p>\"}]}", WebPage.class);
        // Heading and text keep their HTML in order, the gallery becomes one full-width img tag
        // per URL, and the video component adds nothing.
        assertEquals("<h1>A</h1><img style=\"width:100%; height: auto\" src=\"u1\"><img style=\"width:100%; height: auto\" src=\"u2\"><p>B</p>",
                AppHelper.combineHtmlPage(page));
        // A null page yields the empty string.
        assertEquals("", AppHelper.combineHtmlPage(null));
    }
}

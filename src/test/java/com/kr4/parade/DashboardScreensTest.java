/*
 * Opens each screen the dashboard links to and checks what it shows and the intents its buttons
 * start. Covered are the info screen with its hours, tickets, dial and directions, the parade info
 * text, the builder list and builder detail, and the sponsor grid and partner list that toggle on
 * one screen. Each screen is started from the intent the previous click produced, using
 * DashboardTest's static helpers for texts, rows and clicks.
 */
package com.kr4.parade;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.kr4.kr4lib.listrows.ListRow;
import com.kr4.parade.activities.DashboardActivity;
import com.kr4.parade.activities.InfoActivity;
import com.kr4.parade.activities.RestaurantActivity;
import com.kr4.parade.activities.SponsorDetailActivity;
import com.kr4.parade.activities.builder.BuilderDetailActivity;
import com.kr4.parade.activities.builder.BuilderListActivity;
import com.kr4.parade.activities.showInfoActivity;
import com.kr4.saltlakehba.R;

import org.junit.Test;

import static com.kr4.parade.DashboardTest.click;
import static com.kr4.parade.DashboardTest.row;
import static com.kr4.parade.DashboardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The screens the dashboard opens: info, parade info, builders, sponsors and partners. */
public class DashboardScreensTest extends ParadeTestCase {

    @Test
    public void infoShowsTheParadeTextsDialsAndGivesDirections() throws Exception {
        DashboardActivity dashboard = start(DashboardActivity.class, launch());
        click(dashboard, R.id.hbaButton);   // the builders list selects the builder event; back, then info
        // The info screen is started from the intent the info button's click produced.
        InfoActivity info = start(InfoActivity.class, click(dashboard, R.id.infoButton));
        assertEquals("Thursday - Saturday, 12:00 pm - 9:00 pm", text(info, R.id.hoursText));
        // Only the start is compared because the ticket and notice texts go on.
        assertTrue(text(info, R.id.ticketsText).startsWith("Tickets are $15"));
        assertTrue(text(info, R.id.knowText).startsWith("Please remove your shoes"));
        Intent dial = click(info, R.id.phoneText);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent's data is a tel: URI built from the phone text.
        assertEquals("tel:801-555-0142", dial.getDataString());
        Intent directions = click(info, R.id.addressText);
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // Directions open a view intent on a maps URL with the address as the destination
        // parameter.
        assertEquals("http://maps.google.com/maps?daddr=123 Parade Way, Salt Lake City, UT 84101", directions.getDataString());

        // The parade info text is the same notice that starts the info screen's notice text.
        showInfoActivity paradeInfo = start(showInfoActivity.class, click(dashboard, R.id.showInfoButton));
        assertEquals("Please remove your shoes or wear the booties provided. No strollers or pets inside the homes.",
                text(paradeInfo, R.id.paradeInfoView));
    }

    @Test
    public void buildersListOpensADetailWithWebsiteAndCall() throws Exception {
        DashboardActivity dashboard = start(DashboardActivity.class, launch());
        BuilderListActivity builders = start(BuilderListActivity.class, click(dashboard, R.id.hbaButton));
        AdapterView<?> list = builders.findViewById(R.id.builderListView);
        // The sample parade lists three builders.
        assertEquals(3, list.getCount());
        // Row texts are joined with | by texts; only the start is compared because further texts
        // follow the city line.
        assertTrue(row(list, 1).startsWith("Granite Ridge Builders|455 W 4500 S|Murray UT 84123|"));
        // a row recycled for the builder without a logo keeps its placeholder
        assertRecycledRowKeepsItsPlaceholder(builders, (ListRow) list.getAdapter().getItem(0), (ListRow) list.getAdapter().getItem(2),
                "http://localhost:8089/attachments/logos/wasatch_peak.png", R.id.builderThumb);
        // Clicks position 1 with id 1, the same builder as the row checked above; no row view is
        // needed for the click.
        list.performItemClick(null, 1, 1);

        // The detail is started from the intent the list's item click produced.
        BuilderDetailActivity detail = start(BuilderDetailActivity.class, DashboardTest.started(builders));
        assertEquals("Granite Ridge Builders", text(detail, R.id.companyName));
        assertEquals("Custom homes with mountain views.", text(detail, R.id.companyDescription));
        Intent website = click(detail, R.id.viewWebsite);
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://graniteridge.example", website.getDataString());
        Intent call = click(detail, R.id.callButton);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The call button starts a dial intent on the builder's phone number.
        assertEquals("tel:801-555-0102", call.getDataString());
    }

    @Test
    public void sponsorsGridAndPartnersListToggleAndOpenTheirDetails() throws Exception {
        DashboardActivity dashboard = start(DashboardActivity.class, launch());
        RestaurantActivity screen = start(RestaurantActivity.class, click(dashboard, R.id.restaurantButton));
        AdapterView<?> sponsors = screen.findViewById(R.id.sponsorList);
        AdapterView<?> partners = screen.findViewById(R.id.restaurantList);
        // The sponsor grid shows first and the partner list is hidden.
        assertEquals(View.VISIBLE, sponsors.getVisibility());
        assertEquals(View.GONE, partners.getVisibility());
        assertTrue(row(sponsors, 0).contains("Mountain West Mortgage"));
        // The second partner row draws only a name, hence a single text and separator.
        assertEquals("Sugar House Coffee|", row(partners, 1));

        // On this screen the restaurant button switches to the partner list.
        screen.findViewById(R.id.restaurantButton).performClick();
        assertEquals(View.GONE, sponsors.getVisibility());
        assertEquals(View.VISIBLE, partners.getVisibility());
        // The first partner row opens its detail.
        partners.performItemClick(null, 0, 0);
        SponsorDetailActivity partner = start(SponsorDetailActivity.class, DashboardTest.started(screen));
        assertEquals("Red Rock Grill", text(partner, R.id.sponsor_name));
        assertEquals("https://redrockgrill.example", click(partner, R.id.websiteButton).getDataString());

        // The sponsor button switches back to the grid.
        screen.findViewById(R.id.sponsorButton).performClick();
        assertEquals(View.VISIBLE, sponsors.getVisibility());
        assertEquals(View.GONE, partners.getVisibility());
        // Position 1 is the second sponsor, the one whose detail is checked below.
        sponsors.performItemClick(null, 1, 1);
        SponsorDetailActivity sponsor = start(SponsorDetailActivity.class, DashboardTest.started(screen));
        assertEquals("Deseret Title", text(sponsor, R.id.sponsor_name));
        assertEquals("Title and escrow services.", text(sponsor, R.id.descriptionText));
        assertEquals("https://deserettitle.example", click(sponsor, R.id.websiteButton).getDataString());
    }
}

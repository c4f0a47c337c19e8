/*
 * Checks the general menu and the screens outside any flat: spinner navigation and Back on the
 * main screen, contact and owner pages, forum, tickets, downloads, resolutions and the QR blink.
 * Intents for other apps are read from host.externalIntents, and DownloadManager requests through
 * Robolectric's shadow.
 */
package pl.quarirex.weles3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import me.dm7.barcodescanner.zbar.Result;
import pl.quarirex.weles3.api.AccountManager;
import pl.quarirex.weles3.api.ResponseCache;
import pl.quarirex.weles3.http.HttpClient;
import stubs.AppHost;

public class GeneralMenuTest extends AppTestCase {

    /**
     * isShown also requires every parent to be visible, so a button inside a hidden menu counts as
     * not shown even when its own visibility is VISIBLE.
     */
    private static boolean shows(MainActivity main, int id) {
        View view = main.findViewById(id);
        return view != null && view.isShown();
    }

    /** Waits for the screen's count-th DownloadManager request, found by the id it stored under the key. */
    private DownloadManager.Request awaitEnqueued(String preferenceKey, int count) {
        // The shadow records every enqueued request.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) AppHost.context().getSystemService(Context.DOWNLOAD_SERVICE));
        // Waits on the running total, so count must include requests made earlier in the same
        // test.
        host.await(() -> downloads.getRequestCount() == count);
        return downloads.getRequest(PreferenceManager.getDefaultSharedPreferences(AppHost.context()).getLong(preferenceKey, -1));
    }

    @Test
    public void mainScreenStepsThroughGeneralCooperativeAndFlatMenus() throws Exception {
        MainActivity main = startLoggedIn();
        Spinner cooperatives = main.findViewById(R.id.cooperative_spinner);
        // Three entries: the general entry first, then the member's cooperatives.
        assertEquals(3, cooperatives.getAdapter().getCount());
        assertEquals(main.getString(R.string.general), cooperatives.getAdapter().getItem(0).toString());
        assertEquals("Spoldzielnia Mieszkaniowa Lipowa", cooperatives.getAdapter().getItem(1).toString());
        assertTrue(shows(main, R.id.contact_button));
        // Hidden here without the camera feature, which only the QR test declares.
        assertTrue(!shows(main, R.id.main_blink_button));

        choose(main, 1, 0);
        Spinner flats = main.findViewById(R.id.flat_spinner);
        // Choosing a cooperative reveals the flat spinner and the cooperative menu.
        assertEquals(View.VISIBLE, flats.getVisibility());
        assertEquals("ul. Lipowa 1 garaz 5", flats.getAdapter().getItem(2).toString());
        assertTrue(shows(main, R.id.notifications_button));

        choose(main, 1, 1);
        assertTrue(shows(main, R.id.rates_button));

        // Back climbs one level at a time: from the flat menu to the cooperative menu, then to the
        // general menu with the flat spinner hidden, without finishing the screen.
        main.onBackPressed();
        host.step();
        assertTrue(shows(main, R.id.notifications_button));
        main.onBackPressed();
        host.step();
        assertTrue(shows(main, R.id.contact_button));
        assertEquals(View.GONE, flats.getVisibility());
        assertTrue(!main.isFinishing());

        // Only Back at the general level finishes the main screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Leaving must leave no cached reply behind for this request.
        assertNull(ResponseCache.get("<request><GetOsZas /></request>"));
    }

    @Test
    public void contactShowsNamesAndStartsDialMailAndBrowser() throws Exception {
        startLoggedIn();
        host.click(R.id.contact_button);
        ContactActivity contact = host.awaitActivity(ContactActivity.class);
        // The test waits for the logo as the sign that the contact has loaded.
        host.await(() -> contact.findViewById(R.id.logo).getVisibility() == View.VISIBLE);

        LinearLayout phones = contact.findViewById(R.id.phone_wrapper);
        assertEquals("[Administracja]", ((TextView) phones.getChildAt(0)).getText().toString());
        Button phone = null;
        // Phone buttons follow the group label in the wrapper; the first Button found holds the
        // first number.
        for (int i = 0; i < phones.getChildCount(); i++) {
            if (phones.getChildAt(i) instanceof Button && phone == null) {
                phone = (Button) phones.getChildAt(i);
            }
        }
        // The button text puts the number and its description on two lines.
        assertEquals("221234567\nSekretariat", phone.getText().toString());
        phone.performClick();
        ((LinearLayout) contact.findViewById(R.id.email_wrapper)).getChildAt(0).performClick();
        ((LinearLayout) contact.findViewById(R.id.webpage_wrapper)).getChildAt(1).performClick();
        // One step lets all three clicks send their intents, which the host collects in order.
        host.step();

        assertEquals(3, host.externalIntents.size());
        assertEquals(Intent.ACTION_DIAL, host.externalIntents.get(0).getAction());
        assertEquals("tel:221234567", host.externalIntents.get(0).getDataString());
        // The mail intent carries the address in a mailto query, with an empty subject and body.
        assertEquals("mailto:?subject=&body=&to=biuro@lipowa.example", host.externalIntents.get(1).getDataString());
        assertEquals(Intent.ACTION_VIEW, host.externalIntents.get(2).getAction());
        assertEquals("http://forum.lipowa.example/", host.externalIntents.get(2).getDataString());
    }

    @Test
    public void emptyContactShowsNoContact() throws Exception {
        // This member's server data has no contact.
        startLoggedIn("anna", "tajne456");
        host.click(R.id.contact_button);
        ContactActivity contact = host.awaitActivity(ContactActivity.class);
        host.await(() -> contact.findViewById(R.id.no_contact).getVisibility() == View.VISIBLE);
        // The whole contact wrapper is hidden, not merely left empty.
        assertEquals(View.GONE, contact.findViewById(R.id.contact_wrapper).getVisibility());
    }

    @Test
    public void ownerInfoShowsNameAndNickAndHidesAFieldNotSet() throws Exception {
        startLoggedIn();
        host.click(R.id.owner_info_button);
        OwnerInfoActivity owner = host.awaitActivity(OwnerInfoActivity.class);
        host.await(() -> owner.findViewById(R.id.info_wrapper).getVisibility() == View.VISIBLE);
        assertEquals("Imię i nazwisko: Jan Kowalski", ((TextView) owner.findViewById(R.id.owner_name)).getText().toString());
        assertEquals("Nick: jank", ((TextView) owner.findViewById(R.id.owner_nick)).getText().toString());

        // A new host gives a clean app state before logging in as another member.
        host.stop();
        host = new AppHost();
        startLoggedIn("anna", "tajne456");
        host.click(R.id.owner_info_button);
        OwnerInfoActivity anna = host.awaitActivity(OwnerInfoActivity.class);
        host.await(() -> anna.findViewById(R.id.info_wrapper).getVisibility() == View.VISIBLE);
        // A field the server leaves unset is hidden, while the name stays visible.
        assertEquals(View.GONE, anna.findViewById(R.id.owner_nick).getVisibility());
        assertEquals(View.VISIBLE, anna.findViewById(R.id.owner_name).getVisibility());
    }

    @Test
    public void forumListsTopicsAndATopicsPostsWithRepliesById() throws Exception {
        startLoggedIn();
        ListView topics = openList(R.id.forum_button, ForumActivity.class);
        assertTexts(topics, R.id.forum_topic_name, "Remont dachu", "Parking");
        // The post column shows two counts, the second in brackets.
        assertEquals("3 (1)", text(row(topics, 0), R.id.forum_topic_post));

        tap(topics, 0);
        ListView posts = showList(host.awaitActivity(ForumTopicActivity.class));
        // The third row is a reply; its author is checked to show a reply keeps its own author.
        assertTexts(posts, R.id.forum_post_name, "Kiedy bedzie remont dachu?", "Czy beda podwyzki?", "Wiosna 2027.");
        assertEquals("Zarzad", text(row(posts, 2), R.id.forum_post_author));
    }

    @Test
    public void documentationOpensItsAddress() throws Exception {
        startLoggedIn();
        host.click(R.id.documentation_button);
        // The button starts a browser intent at once, with no screen of its own to wait for.
        assertEquals(Intent.ACTION_VIEW, host.externalIntents.get(0).getAction());
        assertEquals("http://docs.example", host.externalIntents.get(0).getDataString());
    }

    @Test
    public void ticketsOfAGroupAndATicketsEntries() throws Exception {
        startLoggedIn();
        ListView tickets = openList(R.id.tickets_button, TicketActivity.class);
        // The group spinner belongs to the tickets screen, found through host.current.
        Spinner groups = host.current().findViewById(R.id.spinner);
        assertEquals("Usterki", groups.getAdapter().getItem(0).toString());
        assertEquals("Pytania", groups.getAdapter().getItem(1).toString());
        assertTexts(tickets, R.id.ticket_name, "Cieknacy kran w piwnicy", "Nie dziala domofon");

        groups.setSelection(1);
        // Selecting a group reloads the list; waiting for the new first title tells the new rows
        // from the old ones.
        host.await(() -> tickets.getAdapter().getCount() == 2 && "Termin zebrania".equals(text(row(tickets, 0), R.id.ticket_name)));

        groups.setSelection(2);
        View empty = host.current().findViewById(R.id.empty_list_item);
        host.await(() -> empty.getVisibility() == View.VISIBLE);
        // An empty group hides the list and shows the empty item, and the old rows must not
        // linger.
        assertEquals(View.GONE, tickets.getVisibility());
        assertEquals(0, tickets.getChildCount());
        // Either no adapter or an empty one is accepted.
        assertTrue(tickets.getAdapter() == null || tickets.getAdapter().isEmpty());

        groups.setSelection(0);
        host.await(() -> "Cieknacy kran w piwnicy".equals(text(row(tickets, 0), R.id.ticket_name)));
        tap(tickets, 0);
        AlertDialog dialog = awaitDialog("Cieknacy kran w piwnicy", null);
        // The ticket's entries appear as a ListView inside a dialog titled with the ticket name.
        ListView entries = (ListView) shadowOf(dialog).getView();
        assertTexts(entries, R.id.ticket_entry_content, "W piwnicy cieknie kran.", "Hydraulik przyjdzie w czwartek.");
    }

    @Test
    public void downloadEnqueuesTheServersFileAndReportsCompletion() throws Exception {
        startLoggedIn();
        ListView files = openList(R.id.downloads_button, DownloadActivity.class);
        assertTexts(files, R.id.download_name, "Regulamin rozliczania wody.pdf", "Cennik 2026.pdf", "Statut.pdf");
        assertEquals("Spoldzielnia Mieszkaniowa Debowa", text(row(files, 2), R.id.download_cooperative));

        tap(files, 1);
        // The tap enqueues a DownloadManager request and stores its id under DOWNLOAD_ID, read
        // here before the second tap stores another.
        DownloadManager.Request request = awaitEnqueued("DOWNLOAD_ID", 1);
        long id = PreferenceManager.getDefaultSharedPreferences(AppHost.context()).getLong("DOWNLOAD_ID", -1);
        tap(files, 0);
        awaitEnqueued("DOWNLOAD_ID", 2);
        String url = shadowOf(request).getUri().toString();
        // The file is fetched from the server's Mat address with its id and the current session
        // key.
        assertEquals(host.server.getAddress() + "Mat?id=2&session=" + AccountManager.getKey().getText(), url);
        assertEquals("Cennik 2026.pdf", shadowOf(request).getTitle().toString());
        // Fetching the same URL directly shows the server serves the file under this session.
        assertEquals("Cennik uslug na rok 2026.", new HttpClient(url).get());

        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries the first request's id, whose status was set to successful, so the
        // screen reports completion with a toast.
        AppHost.context().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        host.step();
        assertEquals(AppHost.context().getString(R.string.download_completed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resolutionVoteIsMovedOnByTheServerAndCompletedOnesShowTheResult() throws Exception {
        startLoggedIn();
        ListView resolutions = openList(R.id.resolutions_button, ResolutionActivity.class);
        assertTexts(resolutions, R.id.resolution_state, "Głosowanie", "Przyjęta", "Odrzucona");
        // An open resolution shows no vote yet.
        assertEquals("brak", text(row(resolutions, 0), R.id.resolution_voice));

        tap(resolutions, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's download button enqueues the resolution file, with its id stored under
        // RESOLUTION_ID.
        dialog.findViewById(R.id.download).performClick();
        assertEquals(host.server.getAddress() + "Uchwaly?id=5&session=" + AccountManager.getKey().getText(),
                shadowOf(awaitEnqueued("RESOLUTION_ID", 1)).getUri().toString());

        Button vote = dialog.findViewById(R.id.resolution_dialog_vote);
        assertEquals("Twój głos: brak", vote.getText().toString());
        // Each click sends a vote and reopens the dialog; the server moves the vote on from brak
        // to za, then to przeciw.
        vote.performClick();
        // The old dialog is passed so only the reopened one matches the same title.
        AlertDialog reopened = awaitDialog("Uchwala 5/2026 w sprawie remontu dachu", dialog);
        assertEquals("Twój głos: za", ((Button) reopened.findViewById(R.id.resolution_dialog_vote)).getText().toString());
        // The list row is updated as well, not only the dialog.
        assertEquals("za", text(row(resolutions, 0), R.id.resolution_voice));
        reopened.findViewById(R.id.resolution_dialog_vote).performClick();
        AlertDialog againReopened = awaitDialog("Uchwala 5/2026 w sprawie remontu dachu", reopened);
        assertEquals("Twój głos: przeciw", ((Button) againReopened.findViewById(R.id.resolution_dialog_vote)).getText().toString());

        tap(resolutions, 1);
        AlertDialog completed = ShadowAlertDialog.getLatestAlertDialog();
        // A completed resolution has no vote button, only the member's vote and the result.
        assertEquals(View.GONE, completed.findViewById(R.id.resolution_dialog_vote).getVisibility());
        assertEquals("Twój głos: za", ((TextView) completed.findViewById(R.id.resolution_dialog_your_vote)).getText().toString());
        assertEquals("Wynik: Przyjęta", ((TextView) completed.findViewById(R.id.resolution_dialog_result)).getText().toString());
    }

    @Test
    public void qrBlinkIsConfirmedAndSentAndAnUnreadableCodeIsReported() throws Exception {
        // Declaring a camera lets the main screen offer the QR blink button.
        shadowOf(AppHost.context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MainActivity main = startLoggedIn();
        assertTrue(shows(main, R.id.main_blink_button));

        host.click(R.id.main_blink_button);
        QRScannerActivity scanner = host.awaitActivity(QRScannerActivity.class);
        Result result = new Result();
        result.setContents("1 2 32 Spoldzielnia Mieszkaniowa Lipowa x Brak ciepla");
        // The scan result is handed to the scanner directly, as the camera would hand it.
        scanner.handleResult(result);
        AlertDialog confirm = awaitDialog(main.getString(R.string.confirm), null);
        assertEquals("Wysłać mrugnięcie „Brak ciepla” do Spoldzielnia Mieszkaniowa Lipowa?", shadowOf(confirm).getMessage().toString());

        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AlertDialog sent = awaitDialog(main.getString(R.string.blink_sent), confirm);
        // The server holds exactly this one blink after OK.
        assertEquals(Arrays.asList("jan 1 2"), host.server.getBlinks());

        host.click(R.id.main_blink_button);
        QRScannerActivity second = host.awaitActivity(QRScannerActivity.class);
        result.setContents("nie jest kodem");
        // A text that does not parse as a blink code leads to the qr_error dialog instead of a
        // confirmation.
        second.handleResult(result);
        awaitDialog(main.getString(R.string.qr_error), sent);
    }
}

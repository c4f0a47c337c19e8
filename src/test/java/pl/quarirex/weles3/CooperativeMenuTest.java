/*
 * Checks the screens reached from a cooperative or one of its flats. Each test logs in, picks
 * spinner entries through choose and opens a screen from the main menu. It compares the rows the
 * host's server data produces, then follows taps into detail screens. The last two tests check the
 * server-side record of a blink and the return to the start after a session expires.
 */
package pl.quarirex.weles3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.quarirex.weles3.util.StringFormatter;

public class CooperativeMenuTest extends AppTestCase {

    /**
     * Finishing the current screen and stepping uncovers the screen below, as Back would, so the
     * same main screen can be used again.
     */
    private void back() {
        host.current().finish();
        host.step();
    }

    @Test
    public void lastActivitiesShowTypeNamesAndStyledHtmlBodies() throws Exception {
        choose(startLoggedIn(), 1, 0);
        ListView list = openList(R.id.notifications_button, NotificationActivity.class);
        // Titles come from the entries' types, in the order the server lists them.
        assertTexts(list, R.id.notification_name, "Wiadomość", "Informacja administracji", "Nowy wpis na forum", "ZX");
        assertEquals("2026-11-20", text(row(list, 2), R.id.notification_date));
        assertEquals("Nowy wpis w temacie Remont dachu", text(row(list, 2), R.id.notification_content));

        CharSequence html = ((TextView) row(list, 0).findViewById(R.id.notification_content)).getText();
        assertEquals("Zebranie mieszkancow 15 grudnia o 18:00", html.toString());
        // One StyleSpan shows the HTML body was rendered with styling, while its visible text has
        // the tags removed.
        assertEquals(1, ((Spanned) html).getSpans(0, html.length(), StyleSpan.class).length);
        CharSequence plain = ((TextView) row(list, 1).findViewById(R.id.notification_content)).getText();
        // A body without tags must carry no spans at all, so it is set as plain text.
        assertFalse(plain instanceof Spanned && ((Spanned) plain).getSpans(0, plain.length(), Object.class).length > 0);
    }

    @Test
    public void ratesOfTheChosenFlatAndAnEmptyScreenForAFlatWithout() throws Exception {
        MainActivity main = startLoggedIn();
        choose(main, 1, 1);
        ListView list = openList(R.id.rates_button, RateActivity.class);
        assertTexts(list, R.id.rate_name, "Eksploatacja", "Fundusz remontowy");
        assertEquals(StringFormatter.formatValueWith6DecimalPlaces(2.35), text(row(list, 0), R.id.rate_value));
        // Returning to the same main screen lets the test switch flats without logging in again.
        back();

        choose(main, 1, 2);
        host.click(R.id.rates_button);
        RateActivity empty = host.awaitActivity(RateActivity.class);
        // showList would wait for a visible list with an adapter; an empty result is recognised by
        // the empty item instead.
        host.await(() -> empty.findViewById(R.id.empty_list_item).getVisibility() == View.VISIBLE);
        // The progress bar must be gone as well, so the empty item is not shown while loading is
        // still under way.
        assertEquals(View.GONE, empty.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void metersWithTheirDatesAndReadingsAndForecasts() throws Exception {
        choose(startLoggedIn(), 1, 1);
        ListView list = openList(R.id.meters_button, MeterActivity.class);
        assertTexts(list, R.id.meter_name, "Woda zimna / Licznik lazienka / WZ-1001",
                "Woda zimna / Licznik lazienka / WZ-0007", "Woda ciepla / Licznik kuchnia / WC-2002");
        View open = row(list, 0);
        // The open meter's end-date view is hidden rather than left blank.
        assertEquals(View.GONE, open.findViewById(R.id.meter_end_date).getVisibility());
        assertEquals("Lazienka", text(open, R.id.meter_localization));
        View closed = row(list, 1);
        // A closed meter hides the wrapper with its details and shows the closed label instead.
        assertEquals(View.GONE, closed.findViewById(R.id.meter_wrapper).getVisibility());
        assertEquals("Zamknięty", text(closed, R.id.meter_closed));
        View ended = row(list, 2);
        assertEquals("2027-12-31", text(ended, R.id.meter_end_date));
        assertEquals(View.GONE, ended.findViewById(R.id.meter_localization).getVisibility());

        // Tapping opens the meter's values: two readings, the second without a second value, then
        // a forecast.
        tap(list, 0);
        ListView values = showList(host.awaitActivity(MeterValueActivity.class));
        assertTexts(values, R.id.meter_value_mode, "Odczyt", "Odczyt", "Prognoza");
        assertEquals(View.GONE, row(values, 1).findViewById(R.id.meter_value_2).getVisibility());
        assertEquals(StringFormatter.formatValueWith6DecimalPlaces(6.1), text(row(values, 2), R.id.meter_value_1));
    }

    @Test
    public void flatDataKeysAndValues() throws Exception {
        choose(startLoggedIn(), 1, 1);
        ListView list = openList(R.id.data_button, FlatDataActivity.class);
        assertTexts(list, R.id.flat_data_key, "Powierzchnia (m2)", "Liczba osob");
        assertEquals(StringFormatter.formatValueWith6DecimalPlaces(54.3), text(row(list, 0), R.id.flat_data_value));
    }

    @Test
    public void calculationsAccountsPeriodsWithRunningBalanceAndEntries() throws Exception {
        choose(startLoggedIn(), 1, 0);
        ListView accounts = openList(R.id.calculations_button, CalculationActivity.class);
        assertTexts(accounts, R.id.calculation_account_name, "Oplaty eksploatacyjne", "Fundusz remontowy");
        // The first account's balance equals the running balance of its last period, checked
        // below.
        assertEquals(StringFormatter.formatPriceValue(-121.0, null), text(row(accounts, 0), R.id.calculation_account_balance));
        assertEquals(StringFormatter.formatPriceValue(20.0, null), text(row(accounts, 1), R.id.calculation_account_balance));

        tap(accounts, 0);
        ListView periods = showList(host.awaitActivity(CalculationPeriodActivity.class));
        // The first row is the opening balance, followed by one row per month.
        assertTexts(periods, R.id.calculation_period_date, "Bilans otwarcia", "2026-01", "2026-02");
        assertEquals(StringFormatter.formatPriceValue(400.0, null), text(row(periods, 1), R.id.calculation_period_payment));
        assertEquals(StringFormatter.formatPriceValue(350.5, null), text(row(periods, 1), R.id.calculation_period_charge));
        // A running total rather than payment less charge. 400.0 less 350.5 would be 49.5, yet the
        // row shows -70.5, and the next period carries it on to -121.0.
        assertEquals(StringFormatter.formatPriceValue(-70.5, null), text(row(periods, 1), R.id.calculation_period_balance));
        assertEquals(StringFormatter.formatPriceValue(-121.0, null), text(row(periods, 2), R.id.calculation_period_balance));

        tap(periods, 2);
        ListView entries = showList(host.awaitActivity(CalculationValueActivity.class));
        // Entries of the tapped period; the value text tells a charge from a payment.
        assertTexts(entries, R.id.calculation_value_document, "NAL/02", "WPL/02");
        assertEquals("Naliczenie", text(row(entries, 0), R.id.calculation_value_value_text));
        assertEquals("Wpłata", text(row(entries, 1), R.id.calculation_value_value_text));
    }

    @Test
    public void interestPeriodsOfTheYearAndTheirDetails() throws Exception {
        choose(startLoggedIn(), 1, 0);
        ListView periods = openList(R.id.interest_button, InterestActivity.class);
        assertTexts(periods, R.id.poczatek_okresu_odsetkowego, "2026-01-01", "2026-07-01");
        assertEquals("Zaksięgowane", text(row(periods, 0), R.id.ksiegowanie_odsetek));
        assertEquals("Niezaksięgowane", text(row(periods, 1), R.id.ksiegowanie_odsetek));

        tap(periods, 0);
        ListView details = showList(host.awaitActivity(InterestDetailActivity.class));
        // Details of the first interest period list their day counts.
        assertTexts(details, R.id.liczba_dni, "28", "112");
    }

    @Test
    public void documentsDetailsAndCorrectionsOnlyWhereThereAreSome() throws Exception {
        choose(startLoggedIn(), 1, 0);
        ListView documents = openList(R.id.documents_button, DocumentActivity.class);
        assertTexts(documents, R.id.document_name, "Faktura 12/2026", "Nota korygujaca 3/2026");

        tap(documents, 0);
        DocumentDetailActivity plain = host.awaitActivity(DocumentDetailActivity.class);
        ListView details = showList(plain);
        assertTexts(details, R.id.document_detail_name, "Eksploatacja / Eksploatacja podstawowa",
                "Eksploatacja / Wywoz odpadow", "Media / Woda zimna");
        assertTrue(text(row(details, 2), R.id.document_detail_content).contains("Było:"));
        // A document without corrections hides the correction button.
        assertEquals(View.GONE, plain.findViewById(R.id.document_correction).getVisibility());
        back();

        tap(documents, 1);
        DocumentDetailActivity corrected = host.awaitActivity(DocumentDetailActivity.class);
        showList(corrected);
        // The second document has corrections, so its button is shown and opens the correction
        // list.
        assertEquals(View.VISIBLE, corrected.findViewById(R.id.document_correction).getVisibility());
        ListView corrections = openList(R.id.document_correction, DocumentCorrectionActivity.class);
        // Each correction is named by the corrected document and a running number.
        assertTexts(corrections, R.id.document_correction_document, "Faktura 12/2026 / 1", "Faktura 12/2026 / 2");
    }

    @Test
    public void blinkIsConfirmedAndRecordedByTheServer() throws Exception {
        choose(startLoggedIn(), 1, 0);
        ListView blinks = openList(R.id.blinks_button, BlinkActivity.class);
        assertTexts(blinks, R.id.custom_text, "Awaria windy", "Brak ciepla");

        tap(blinks, 0);
        // Tapping a blink shows a confirmation naming the blink and the cooperative.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Wysłać mrugnięcie „Awaria windy” do Spoldzielnia Mieszkaniowa Lipowa?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The confirmation is passed as the dialog to skip, so only the new sent dialog matches.
        awaitDialog(host.current().getString(R.string.blink_sent), confirm);
        // The server's record of the send is checked, not only the dialog.
        assertEquals(Arrays.asList("jan 1 1"), host.server.getBlinks());
    }

    @Test
    public void expiredSessionAlertReturnsToTheStartWhichLogsInAgain() throws Exception {
        MainActivity main = startLoggedIn();
        choose(main, 1, 0);
        // Expiring sessions on the server makes the next request be refused, which brings up the
        // alert over the main screen.
        host.server.expireSessions();
        host.click(R.id.notifications_button);
        AlertDialog alert = awaitDialog(main.getString(R.string.session_expired), null);

        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // OK restarts at StartActivity, which logs in again with the stored token and opens a new
        // main screen, not the old one.
        MainActivity again = host.awaitActivity(MainActivity.class);
        assertTrue(again != main);
        host.await(() -> again.findViewById(R.id.cooperative_spinner).getVisibility() == View.VISIBLE);
    }
}

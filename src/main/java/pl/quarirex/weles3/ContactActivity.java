/*
 * Shows a contact card fetched from the Weles API and lets the user dial, e-mail or open the web
 * pages it lists. onCreate inflates the layout, initUI looks up the container views, and then
 * ContactTask fetches the Contact off the UI thread. Its onPostExecute builds a view for every
 * name, phone, e-mail and web page, or shows the session-expired alert when the fetch returned
 * null. Each button's listener passes the pair's second value to onCallClick, onEmailClick or
 * onWebpageClick, which hand it to another app through an Intent. When the contact carries a logo
 * URL, GetLogoTask downloads and decodes it and reveals the logo view only if decoding succeeded.
 */
package pl.quarirex.weles3;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import pl.quarirex.weles3.api.WelesApi;
import pl.quarirex.weles3.data.contact.Contact;
import pl.quarirex.weles3.http.ApiException;

/**
 * Contact details with possibility to start calling, sending e-mail
 */
public class ContactActivity extends CustomActivity {
    /**
     * Stays null until ContactTask succeeds, then holds the fetched contact that onPostExecute
     * reads to decide whether to download the logo.
     */
    private Contact contact = null;
    /**
     * Containers are looked up once in initUI and filled by ContactTask.onPostExecute, so initUI
     * must run before the task is started.
     */
    private LinearLayout phonesWrapperLinearLayout;
    private LinearLayout emailsWrapperLinearLayout;
    private LinearLayout webPagesWrapperLinearLayout;
    private LinearLayout namesWrapperLinearLayout;
    /**
     * Hidden only after a successful fetch; on a null result it stays visible behind the
     * session-expired alert.
     */
    private View progressBarView;
    /**
     * Made visible only when GetLogoTask delivers a decoded bitmap.
     */
    private ImageView logoImageView;
    /**
     * Shown when at least one name, phone, e-mail or web page was added; otherwise it is hidden
     * and the no_contact view is shown in its place.
     */
    private View contactWrapperView;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before initUI, because findViewById can only find views in
        // the inflated content.
        setContentView(R.layout.activity_contact);

        initUI();

        // Started after initUI so that every view field is set before onPostExecute uses it.
        new ContactTask().execute();
    }

    /**
     * Initializes the views and the action bar
     */
    protected void initUI() {
        progressBarView = findViewById(R.id.progress_bar);
        contactWrapperView = findViewById(R.id.contact_wrapper);
        phonesWrapperLinearLayout = (LinearLayout) findViewById(R.id.phone_wrapper);
        emailsWrapperLinearLayout = (LinearLayout) findViewById(R.id.email_wrapper);
        webPagesWrapperLinearLayout = (LinearLayout) findViewById(R.id.webpage_wrapper);
        namesWrapperLinearLayout = (LinearLayout) findViewById(R.id.names_wrapper);
        logoImageView = (ImageView) findViewById(R.id.logo);

        // Actionbar specific code
        setActionBarIcon(R.mipmap.ic_action_call);
        setActionBarTitle(getResources().getString(R.string.contact));
    }

    /**
     * On click on phone numer
     *
     * @param phone phone number to call
     */
    public void onCallClick(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves it to the user to
        // place the call; for "123456" the data URI is "tel:123456".
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * On click on e-mail
     *
     * @param email e-mail address
     */
    public void onEmailClick(String email) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("mailto:?subject=" + "&body=" + "&" + "to=" + email);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * On click on webpage
     *
     * @param url URL to webpage
     */
    public void onWebpageClick(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URL is parsed exactly as received from the contact data, with no scheme added.
        Uri data = Uri.parse(url);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * An AsyncTask class for getting contact details
     */
    private class ContactTask extends AsyncTask<Void, Void, Contact> {
        /**
         * {@inheritDoc}
         */
        @Override
        protected Contact doInBackground(Void... params) {
            // Runs on a background thread, so the blocking API call does not hold up the UI.
            WelesApi api = WelesApi.getInstance(getApplicationContext());

            Contact contact;

            // Any ApiException is printed and turned into null, which onPostExecute treats as an
            // expired session.
            try {
                contact = api.getContact();
            } catch (ApiException e) {
                e.printStackTrace();
                contact = null;
            }

            return contact;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(final Contact result) {
            // A null result means the fetch failed; only the alert is shown and none of the views
            // are touched.
            if (result == null) {
                showSessionExpiredAlert();
            } else {
                // Kept in the field so the logo check below and any later code can reach the
                // fetched contact.
                contact = result;

                progressBarView.setVisibility(View.GONE);

                // Flag to check if contact is not empty (no names, numbers, emails)
                boolean contactNotEmpty = false;

                // lp gives every row full width and its natural height; lpd gives dividers full
                // width and a height of one pixel, with 10 pixels of margin above and below.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams lpd = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                lpd.setMargins(0, 10, 0, 10);
                // A 1-based counter of names, compared against the list size to tell when the last
                // name has been reached.
                int i = 0;
                for (final String name : result.getNames()) {
                    i++;
                    TextView nameTextView = new TextView(ContactActivity.this);
                    nameTextView.setLayoutParams(lp);
                    nameTextView.setText(name);
                    nameTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    // Names go into the same container as the phone buttons and sit above them,
                    // because this loop runs first.
                    phonesWrapperLinearLayout.addView(nameTextView);
                    contactNotEmpty = true;
                    // A bracketed name that is not last gets a coloured divider, and the last name
                    // gets an uncoloured one that only adds space. For names ["[A]", "B", "[C]"],
                    // "[A]" (i=1<3) gets the coloured line, "B" gets nothing, and "[C]" (i=3 ==
                    // size) gets the plain spacer.
                    if ((i < result.getNames().size() && name.startsWith("[") && name.endsWith("]"))) {
                        TextView dividerLine = new TextView(ContactActivity.this);
                        dividerLine.setLayoutParams(lpd);
                        dividerLine.setBackgroundColor(getResources().getColor(R.color.divider_color));
                        phonesWrapperLinearLayout.addView(dividerLine);
                    } else if (i == result.getNames().size()) {
                        TextView dividerLine = new TextView(ContactActivity.this);
                        dividerLine.setLayoutParams(lpd);
                        phonesWrapperLinearLayout.addView(dividerLine);
                    }

                }
                // For each phone pair, first is the button label and second is the number handed
                // to the dialer; the loop variable is final so the listener can capture it.
                for (final Pair<String, String> phone : result.getPhones()) {
                    Button phoneButton = new Button(ContactActivity.this);
                    phoneButton.setLayoutParams(lp);
                    phoneButton.setText(phone.first);
                    phoneButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_action_call), null);
                    phoneButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    phonesWrapperLinearLayout.addView(phoneButton);
                    contactNotEmpty = true;
                    phoneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCallClick(phone.second);
                        }
                    });
                }
                // Same pattern as the phones: first is the label and second the address passed to
                // onEmailClick.
                for (final Pair<String, String> email : result.getEmails()) {
                    Button emailButton = new Button(ContactActivity.this);
                    emailButton.setLayoutParams(lp);
                    emailButton.setText(email.first);
                    emailButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_action_unread), null);
                    emailButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    emailsWrapperLinearLayout.addView(emailButton);
                    contactNotEmpty = true;
                    emailButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onEmailClick(email.second);
                        }
                    });
                }
                // Same pattern again: first is the label and second the URL passed to
                // onWebpageClick.
                for (final Pair<String, String> webPage : result.getWebpages()) {
                    Button webPageButton = new Button(ContactActivity.this);
                    webPageButton.setLayoutParams(lp);
                    webPageButton.setText(webPage.first);
                    webPageButton.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.ic_action_web_site), null);
                    webPageButton.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    webPagesWrapperLinearLayout.addView(webPageButton);
                    contactNotEmpty = true;
                    webPageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onWebpageClick(webPage.second);
                        }
                    });
                }
                // The flag is true as soon as any of the four loops ran at least once.
                if (contactNotEmpty) {
                    contactWrapperView.setVisibility(View.VISIBLE);
                } else {
                    contactWrapperView.setVisibility(View.GONE);
                    findViewById(R.id.no_contact).setVisibility(View.VISIBLE);
                }

                // The logo is requested even when the contact has no other entries, and only after
                // the rest of the card has been laid out.
                if (contact.isLogoURLSet()) {
                    new GetLogoTask().execute(contact.getLogoURL());
                }
            }
        }
    }

    /**
     * An AsyncTask class for getting logo image
     */
    private class GetLogoTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * {@inheritDoc}
         */
        @Override
        protected Bitmap doInBackground(String... uri) {

            // Every URL is downloaded, but each result replaces the previous one, so only the last
            // URL's bitmap is returned; the caller passes a single URL.
            Bitmap bitmap = null;

            for (String url : uri) {
                bitmap = downloadImage(url);
            }

            return bitmap;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            // A null bitmap, from a failed download or decode, leaves the logo view as it was.
            if (result != null) {
                logoImageView.setVisibility(View.VISIBLE);
                logoImageView.setImageBitmap(result);
            }
        }

        /**
         * Downloads given image
         *
         * @param url URL of the image
         * @return Downloaded image, null if error
         */
        private Bitmap downloadImage(String url) {
            Bitmap bitmap = null;

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // A sample size of 1 decodes at full resolution with no downscaling.
            bmOptions.inSampleSize = 1;

            try {
                // The stream is null for a non-200 response or a connection error, and
                // decodeStream then yields a null bitmap.
                InputStream in = getHttpConnection(url);
                bitmap = BitmapFactory.decodeStream(in, null, bmOptions);
                // The stream is closed after decoding. An IOException from opening the URL, such
                // as a malformed URL, is printed and null is returned.
                if (in != null) {
                    in.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            return bitmap;
        }

        /**
         * Get the connection of given URL
         *
         * @param urlString Url of the connection
         * @return InputStream of the content to downloaded
         * @throws IOException
         */
        private InputStream getHttpConnection(String urlString) throws IOException {

            InputStream stream = null;
            // A malformed string throws MalformedURLException, an IOException, which goes to
            // downloadImage's catch.
            URL url = new URL(urlString);
            URLConnection connection = url.openConnection();

            try {
                // A non-HTTP URL makes this cast throw, and the catch below then leaves stream
                // null.
                HttpURLConnection httpConnection = (HttpURLConnection) connection;
                httpConnection.setRequestMethod("GET");
                httpConnection.connect();

                // Only HTTP 200 yields a stream; any other final response code returns null.
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    stream = httpConnection.getInputStream();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return stream;
        }
    }

}

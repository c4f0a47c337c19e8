/*
 * Shows tickets grouped by ticket group, with a spinner to pick the group and a list of that
 * group's tickets. onCreate starts TicketGroupTask, which fills the spinner. Selecting a group
 * runs TicketTask to load its tickets into the list, and tapping a ticket runs TicketEntryTask to
 * load its entries and show them in a dialog. Each fetch runs in an AsyncTask and reports a failed
 * call as an expired session.
 */
package pl.quarirex.weles3;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.List;

import pl.quarirex.weles3.adapter.CustomAdapter;
import pl.quarirex.weles3.adapter.TicketAdapter;
import pl.quarirex.weles3.adapter.TicketEntryAdapter;
import pl.quarirex.weles3.api.WelesApi;
import pl.quarirex.weles3.data.ticket.Ticket;
import pl.quarirex.weles3.data.ticket.TicketEntry;
import pl.quarirex.weles3.data.ticket.TicketGroup;
import pl.quarirex.weles3.http.ApiException;

public class TicketActivity extends CustomActivity
{

    private ListView listView;
    private View progressBarView;
    private Spinner spinnerView;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);

        initUI();

        // Only the groups are loaded here; the first ticket load comes from the spinner's
        // selection callback once populateSpinner sets its adapter.
        new TicketGroupTask().execute();
    }

    protected void initUI()
    {
        progressBarView = findViewById(R.id.progress_bar);
        listView = (ListView) findViewById(R.id.list_view);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                // Each tap starts its own TicketEntryTask, whose progress dialog covers the screen
                // until the entries arrive.
                final Ticket ticket = (Ticket) adapterView.getItemAtPosition(position);
                new TicketEntryTask().execute(ticket);
            }
        });

        spinnerView = (Spinner) findViewById(R.id.spinner);
        // Every selection, including the initial one the spinner reports after its adapter is set,
        // reloads the tickets for the chosen group.
        spinnerView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id)
            {
                TicketGroup ticketGroup = (TicketGroup) adapterView.getItemAtPosition(position);
                startTicketTask(ticketGroup);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {

            }
        });


        setActionBarTitle(getResources().getString(R.string.tickets));
        setActionBarIcon(R.mipmap.ic_action_view_as_list);
    }

    private void startTicketTask(TicketGroup ticketGroup)
    {
        // Boxed into an array for the varargs execute.
        Integer[] arg = {ticketGroup.getId()};
        new TicketTask().execute(arg);
    }

    private void showTicketEntryDialog(Ticket ticket, List<TicketEntry> ticketEntries)
    {
        TicketEntryAdapter adapter = new TicketEntryAdapter(this, ticketEntries);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A fresh ListView per dialog, separate from the activity's listView field, which this
        // local shadows.
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setSelector(android.R.color.transparent);
        builder.setView(listView);
        builder.setTitle(ticket.getName());
        builder.setIcon(R.mipmap.ic_action_view_as_list);

        // No buttons are added, so the dialog is closed only by back or a tap outside it.
        Dialog dialog = builder.create();

        dialog.show();
    }

    private class TicketEntryTask extends AsyncTask<Ticket, Void, List<TicketEntry>>
    {
        /**
         * Kept from doInBackground so onPostExecute can title the entries dialog with it.
         */
        private Ticket ticket;
        private ProgressDialog dialog;

        @Override protected void onPreExecute()
        {
            // Blocks the screen while the entries load; it is dismissed first thing in
            // onPostExecute.
            dialog = ProgressDialog.show(TicketActivity.this, "", getResources().getString(R.string.loading));
        }

        @Override protected List<TicketEntry> doInBackground(Ticket... ticket)
        {
            this.ticket = ticket[0];
            WelesApi api = WelesApi.getInstance(getApplicationContext());
            List<TicketEntry> result;

            try
            {
                result = api.getTicketEntries(ticket[0].getId());
            }
            catch (ApiException e)
            {
                e.printStackTrace();
                // Any ApiException becomes null, which onPostExecute reports as an expired
                // session.
                result = null;
            }

            return result;
        }

        @Override protected void onPostExecute(List<TicketEntry> ticketEntries)
        {
            dialog.dismiss();

            if (ticketEntries == null)
            {
                showSessionExpiredAlert();
            }
            else
            {
                showTicketEntryDialog(ticket, ticketEntries);
            }
        }
    }

    private class TicketTask extends AsyncTask<Integer, Void, List<Ticket>>
    {
        @Override protected void onPreExecute()
        {
            // Blocks switching groups while a load runs and hides the previous group's list behind
            // the progress bar.
            spinnerView.setClickable(false);
            listView.setVisibility(View.GONE);
            progressBarView.setVisibility(View.VISIBLE);
        }

        /**
         * Receives the group id passed by startTicketTask as its single argument.
         */
        @Override protected List<Ticket> doInBackground(Integer... ticket_group_id)
        {
            WelesApi api = WelesApi.getInstance(getApplicationContext());
            List<Ticket> result;

            try
            {
                result = api.getTickets(ticket_group_id[0]);
            }
            catch (ApiException e)
            {
                e.printStackTrace();
                result = null;
            }

            return result;
        }

        @Override protected void onPostExecute(List<Ticket> ticketsList)
        {
            // The progress bar is hidden on both outcomes, but the spinner is only made clickable
            // again on success, so after a failure the group can't be changed.
            progressBarView.setVisibility(View.GONE);

            if (ticketsList == null)
            {
                showSessionExpiredAlert();
            }
            else
            {
                spinnerView.setClickable(true);
                populateListView(ticketsList);
            }
        }
    }

    private class TicketGroupTask extends AsyncTask<Void, Void, List<TicketGroup>>
    {
        @Override protected List<TicketGroup> doInBackground(Void... v)
        {
            WelesApi api = WelesApi.getInstance(getApplicationContext());
            List<TicketGroup> result;

            try
            {
                result = api.getTicketGroups();
            }
            catch (ApiException e)
            {
                e.printStackTrace();
                result = null;
            }

            return result;
        }

        @Override protected void onPostExecute(List<TicketGroup> ticketGroupList)
        {
            // On failure the spinner stays hidden and no tickets are ever requested.
            if (ticketGroupList == null)
            {
                showSessionExpiredAlert();
            }
            else
            {
                populateSpinner(ticketGroupList);
            }
        }
    }

    private void populateSpinner(List<TicketGroup> data)
    {
        CustomAdapter<TicketGroup> adapter = new CustomAdapter<>(TicketActivity.this, data);
        spinnerView.setAdapter(adapter);
        // The spinner is shown only after the groups arrive.
        spinnerView.setVisibility(View.VISIBLE);
    }

    private void populateListView(List<Ticket> data)
    {
        // An empty group drops the previous group's adapter, so the empty view shows.
        if (data.size() > 0)
        {
            // Each successful load replaces the adapter rather than updating the old one.
            TicketAdapter adapter = new TicketAdapter(getApplicationContext(), data);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
        }
        else
        {
            listView.setAdapter(null);
            listView.setEmptyView(findViewById(R.id.empty_list_item));
        }
    }
}

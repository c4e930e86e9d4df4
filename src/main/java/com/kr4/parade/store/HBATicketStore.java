/*
 * Keeps a list of ticket names as a single shared instance, loaded once from a JSON file in app
 * storage and rewritten after each add or delete. Callers read it as a list, as a yes/no check, or
 * as one comma-joined string.
 */
package com.kr4.parade.store;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.kr4.kr4lib.utils.FileUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HBATicketStore {

    private static HBATicketStore instance;
    private static String TICKETS_FILE = "hba_tickets.txt";

    private Context context;

    private List<String> tickets;

    /**
     * Created on the first call; the context passed then is kept for every later file write, and
     * contexts passed in later calls are ignored.
     */
    public static HBATicketStore getInstance(Context context) {
        if (instance == null) {
            instance = new HBATicketStore(context);
        }
        return instance;
    }

    private HBATicketStore(Context context) {
        this.context = context;
        loadTickets();
    }

    private void loadTickets() {
        Type type = new TypeToken<List<String>>(){}.getType();
        Object obj = FileUtil.readJsonObjectFromDisk(TICKETS_FILE, context, type);
        tickets = (List<String>) obj;

        // When the reader returns null, the list starts empty so the other methods can iterate it
        // without a null check.
        if (obj == null) {
            tickets = new ArrayList<>();
        }
    }

    public void addTicket (String ticketName) {
        boolean found = false;
        for (int i = 0; i < tickets.size(); i++) {
            if (tickets.get(i).equals(ticketName)) {
                found = true;
                break;
            }
        }

        // Duplicates are skipped, but the file is rewritten either way.
        if (!found) {
            tickets.add(ticketName);
        }

        FileUtil.writeJsonObjectToDisk(TICKETS_FILE, context, tickets);
    }

    public void deleteTicket(String ticketName) {
        int foundIndex = -1;
        for (int i = 0; i < tickets.size(); i++) {
            if (tickets.get(i).equals(ticketName)) {
                foundIndex = i;
                break;
            }
        }
        // Only the first matching entry is removed, and the file is rewritten only when a match
        // was found.
        if (foundIndex != -1) {
            tickets.remove(foundIndex);
            FileUtil.writeJsonObjectToDisk(TICKETS_FILE, context, tickets);
        }
    }

    public List<String> getTickets () {
        return tickets;
    }

    /**
     * Replaces the in-memory list without writing it; the file changes at the next add or delete.
     */
    public void setTickets(List<String> tickets) {
        this.tickets = tickets;
    }

    public boolean hasTickets() {
        return tickets != null && tickets.size() > 0;
    }

    public String getTicketStringList() {
        if (tickets == null || tickets.size() == 0) {
            return "";
        }
        // Joins entries with commas and no spaces, e.g. ["a", "b"] becomes "a,b"; a single entry
        // is returned unchanged.
        String tickets = null;
        for (String ticket : this.tickets) {
            if (tickets == null) {
                tickets = ticket;
            } else {
                tickets += "," + ticket;
            }
        }
        return tickets;
    }

}

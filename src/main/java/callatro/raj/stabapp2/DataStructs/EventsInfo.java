/*
 * Holds one event's display fields: club name and logo, event name and short description,
 * registration form link, date, time, location and image. The class has no setters, so the values
 * are fixed at construction. The constructor stores what it is given without checks, and its
 * longDes argument is not kept in any field. Callers read the values only through the getters.
 */
package callatro.raj.stabapp2.DataStructs;

/**
 * One child of the "Events" node, as parsed by EventsFragment.
 */
public class EventsInfo {

    private String clubName, clubLogoURL, eventName, shortDes, formURL, date, time, location, eventImageURL;

    public EventsInfo(String clubName, String clubLogoURL, String eventName, String shortDes, String longDes,
                      String formURL, String date, String time, String location, String eventImageURL) {
        this.clubName = clubName;
        this.clubLogoURL = clubLogoURL;
        this.eventName = eventName;
        this.shortDes = shortDes;
        this.formURL = formURL;
        this.date = date;
        this.time = time;
        this.location = location;
        this.eventImageURL = eventImageURL;
    }

    public String getClubName() {
        return clubName;
    }

    public String getClubLogoURL() {
        return clubLogoURL;
    }

    public String getEventName() {
        return eventName;
    }

    public String getShortDes() {
        return shortDes;
    }

    public String getFormURL() {
        return formURL;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getLocation() {
        return location;
    }

    public String getEventImageURL() {
        return eventImageURL;
    }
}

/*
 * Holds a reminder as separate date and time parts plus its text and recipes. The month follows
 * Calendar's 0-based count, so month 11 means December. requestCode both keys the stored reminder
 * and identifies its alarm's PendingIntent, so it has to differ between reminders.
 */
package cc.seltavik.com.chefchili.dto;

/**
 * A cooking reminder stored in the alarm database; month is 0-based as in Calendar.
 */
public class ReminderAlarm {
    /** Tells the alarms apart; also the PendingIntent request code. */
    private int requestCode;
    private String title;
    private String description;
    /** The recipes of the reminder, as one text. */
    private String recipeIds;
    private int year;
    /**
     * The range is 0 to 11, not 1 to 12; storing a human month number moves the reminder one month
     * later.
     */
    private int month;
    private int day;
    private int hour;
    private int minute;

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRecipeIds() {
        return recipeIds;
    }

    public void setRecipeIds(String recipeIds) {
        this.recipeIds = recipeIds;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }
}

/*
 * Converts and compares timestamps, reading and writing all of them in GMT. Server times arrive as
 * ISO strings such as 2021-03-05T10:20:30.000Z. Most methods cut these at the T and at .000Z into
 * "2021-03-05 10:20:30" and parse that with convertStringToDate. They then shift it by timeOffset
 * hours and subtract it from now, which getCurrentDateTime formats and convertStringToDate parses
 * back. The difference becomes a "Prije …" label, a boolean, a remaining time in milliseconds or a
 * date string. Most methods catch every exception and log it through LogUtil, returning 0, false
 * or null instead.
 */
package me.syviria.android.app.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import me.syviria.android.app.SyviriaApp;
import me.syviria.android.app.R;

public class DateUtil {

    public static final String TAG = DateUtil.class.getSimpleName();


    /**
     * Every formatter here is set to this zone, so parsed wall-clock strings are taken as UTC and
     * formatted strings show UTC.
     */
    public static final TimeZone GMT = TimeZone.getTimeZone("GMT");
    /**
     * Sixty minutes times sixty seconds times 1000 gives 3,600,000 ms.
     */
    public static final long HOUR = 60 * 60 * 1000; // in milli-seconds.
    public static final String TIME_PATTERN = "HH:mm";

    /**
     * Hours added to parsed server times (and subtracted from now in two places); at 0, every
     * "timeOffset * 60 * 60 * 1000" term adds nothing.
     */
    public static final int timeOffset = 0;

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" as a GMT instant; on a ParseException it prints the trace and
     * returns null, so a caller's getTime() then throws into that caller's own catch.
     */
    public static java.util.Date convertStringToDate(String stringDate){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        java.util.Date date = null;
        simpleDateFormat.setTimeZone(DateUtil.GMT);
        try {
            date = simpleDateFormat.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Builds "day. Month year.", e.g. (2021, 3, 5) becomes "5. " plus the monthMarch string plus "
     * 2021.".
     */
    public static String dateToString(int year, int month, int day, Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(day+". ");
        builder.append(getMonthFromId(month, context) + " ");
        builder.append(year + ".");
        return builder.toString();
    }

    /**
     * Months are numbered 1 to 12; any other id, 0 included, falls to the default and yields the
     * January string.
     */
    public static String getMonthFromId(int id, Context context) {
        switch (id){
            case 1:
                return context.getString(R.string.monthJanuary);
            case 2:
                return context.getString(R.string.monthFebruary);

            case 3:
                return context.getString(R.string.monthMarch);

            case 4:
                return context.getString(R.string.monthApril);

            case 5:
                return context.getString(R.string.monthMay);

            case 6:
                return context.getString(R.string.monthJune);

            case 7:
                return context.getString(R.string.monthJuly);

            case 8:
                return context.getString(R.string.monthAugust);

            case 9:
                return context.getString(R.string.monthSeptember);

            case 10:
                return context.getString(R.string.monthOctober);

            case 11:
                return context.getString(R.string.monthNovember);

            case 12:
                return context.getString(R.string.monthDecember);

            default:
                return context.getString(R.string.monthJanuary);
        }
    }

    /**
     * This unqualified Date resolves within this package and is a different type from the
     * java.util.Date used elsewhere; its year, month and date fields feed the int overload.
     */
    public static String dateToString(Date date, Context context) {
        return dateToString(date.year, date.month, date.date, context);
    }

    /**
     * Whole hours from an epoch-millisecond start to now, truncated toward zero: 5,400,000 ms
     * elapsed gives 1. Now is taken through the string round trip, so it loses its milliseconds.
     */
    public static long howManyHoursElapsed(long startDate) {
        int elapsed = 0;
        try {
            java.util.Date formatedStartDate = new java.util.Date(startDate);
            long mills = convertStringToDate(getCurrentDateTime()).getTime() - formatedStartDate.getTime();
            // The int cast matches the int accumulator even though the method returns long.
            elapsed = (int) (mills / (1000 * 60 * 60));
        }catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext())
                    .add(2, TAG, "howManyHoursElapsed", e);
        }
        return elapsed;
    }

    /**
     * Same hour count for a "yyyy-MM-dd HH:mm:ss" GMT string; an unparsable string makes
     * convertStringToDate return null, and the resulting exception leaves the result at 0.
     */
    public static long howManyHoursElapsed(String startDate) {
        int elapsed = 0;
        try {
            java.util.Date formatedStartDate;
            formatedStartDate = convertStringToDate(startDate);
            long corectMils = formatedStartDate.getTime() + (timeOffset * 60 * 60 * 1000);
            formatedStartDate = new java.util.Date(corectMils);
            long mills = convertStringToDate(getCurrentDateTime()).getTime() - formatedStartDate.getTime();
            elapsed = (int) (mills / (1000 * 60 * 60));
        }catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext())
                    .add(2, TAG, "howManyHoursElapsed", e);
        }
        return elapsed;
    }

    /**
     * Returns only the minutes within the current hour, not the total: 125 minutes elapsed gives
     * 125 % 60 = 5.
     */
    public static long howManyMinutesElapsed(String startDate) {
        int elapsed = 0;
        try {
            java.util.Date formatedStartDate;
            formatedStartDate = convertStringToDate(startDate);
            long corectMils = formatedStartDate.getTime() + (timeOffset * 60 * 60 * 1000);
            formatedStartDate = new java.util.Date(corectMils);
            long mills = convertStringToDate(getCurrentDateTime()).getTime() - formatedStartDate.getTime();
            elapsed = (int) (mills / (1000 * 60));
            elapsed = elapsed % 60;
        }catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext())
                    .add(2, TAG, "howManyHoursElapsed", e);
        }
        return elapsed;
    }

    /**
     * A start of 0 returns null. Otherwise the label depends on whole days elapsed: 0 days gives
     * an hour label, 1 to 3 days give a day label, and the else branch gives a date.
     */
    public static String howManyDaysBefore(long startDate) {
        String returnString = null;
        try {
            if (startDate != 0) {
                java.util.Date currentDate = new java.util.Date(startDate);
                String currentDateString = getCurrentDateTime();
                currentDate = convertStringToDate(currentDateString);
                long mills = currentDate.getTime() - startDate;
                // TimeUnit conversion truncates, so 47 hours count as 1 day.
                long days = TimeUnit.DAYS.convert(mills, TimeUnit.MILLISECONDS);
                if (days==0) {
                    returnString = "Prije "+howManyHoursElapsed(startDate)+" sati";
                } else if(days<4) {
                    StringBuilder rtrnstring = new StringBuilder("Prije " + days);
                    rtrnstring.append(" dana");
                    returnString = String.valueOf(rtrnstring);
                } else {
                    // Formats the start itself, e.g. 5 March 2021 becomes "05.03.21.".
                    SimpleDateFormat formatingDate = new SimpleDateFormat("dd.MM.yy.");
                    formatingDate.setTimeZone(GMT);
                    returnString = formatingDate.format(new java.util.Date(startDate));
                }
            }
        }catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext())
                    .add(2, TAG, "howManyDaysBefore", e);
        }
        return returnString;
    }

    /**
     * Expects an ISO string; without a T, date[1] throws and the catch returns null.
     */
    public static String howManyDaysBefore(String startDate) {
        String returnString = null;
        try {

            if(startDate != null){
                java.util.Date currentDate;
                java.util.Date formatedStartDate;
                String[] date = startDate.split("T");
                // split takes a regex, where the dot matches any character; "10:20:30.000Z" leaves
                // "10:20:30" in time[0].
                String[] time = date[1].split(".000Z");
                String dateTime = date[0].concat(" ");
                dateTime = dateTime.concat(time[0]);

                formatedStartDate = convertStringToDate(dateTime);
                long corectMils = formatedStartDate.getTime() + (timeOffset * 60 * 60 * 1000);
                formatedStartDate = new java.util.Date(corectMils);
                String currentDateString = getCurrentDateTime();
                currentDate = convertStringToDate(currentDateString);
                long mills = currentDate.getTime() - formatedStartDate.getTime();
                long days = TimeUnit.DAYS.convert(mills, TimeUnit.MILLISECONDS);
                long hours = TimeUnit.HOURS.convert(mills, TimeUnit.MILLISECONDS);
                long minutes = TimeUnit.MINUTES.convert(mills, TimeUnit.MILLISECONDS);
                // Under one minute gives "Prije minut". Under one hour gives the minute count with
                // " min", where the modulo in howManyMinutesElapsed changes nothing. Under one day
                // gives the hour count with " h".
                if (days==0) {
                    if(hours == 0){
                        if (minutes == 0){
                            returnString = "Prije minut";
                        } else {
                            returnString = "Prije " + howManyMinutesElapsed(dateTime) + " min";
                        }
                    } else {
                        returnString = "Prije " + howManyHoursElapsed(dateTime) + " h";
                    }
                } else if(days<4) {
                    StringBuilder rtrnstring = new StringBuilder("Prije " + days);
                    rtrnstring.append(" dana");
                    returnString = String.valueOf(rtrnstring);
                } else {
                    // Only the date part before the T is reparsed, so the time is dropped; both
                    // formatters use GMT, so the calendar day stays the same.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    format.setTimeZone(GMT);
                    SimpleDateFormat formatingDate = new SimpleDateFormat("dd.MM.yy.");
                    formatingDate.setTimeZone(GMT);
                    java.util.Date date1 = null;
                    try {
                        date1 = format.parse(date[0]);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    returnString = formatingDate.format(date1);

                }
            }
        } catch(Exception e){
            LogUtil.printExceptions(e);
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext())
                    .add(2, TAG, "howManyDaysBefore", e);
        }
        return returnString;
    }

    /**
     * Compares calendar days in GMT. The date part before the T is parsed to midnight, and today's
     * midnight comes from formatting now to yyyy-MM-dd and parsing it back. Only a strictly
     * earlier day returns true: on 2021-03-05, "2021-03-04T23:59:59.000Z" gives true and
     * "2021-03-05T00:00:00.000Z" gives false.
     */
    public static boolean isDateBeforeToday(String date) {
        try {
            if(date != null){
                String[] dateParts = date.split("T");
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                format.setTimeZone(GMT);
                java.util.Date date1 = null;
                try {
                    date1 = format.parse(dateParts[0]);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
                format2.setTimeZone(GMT);
                String formatted = format2.format(calendar.getTime());

                java.util.Date currentDate = null;
                try {
                    currentDate = format2.parse(formatted);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // An unparsable date leaves date1 null, which returns false rather than throwing.
                return  date1 != null && date1.before(currentDate);
            }
        } catch(Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext())
                    .add(2, TAG, "isDateBeforeToday", e);
        }
        return false;
    }

    /**
     * Parses the whole string as yyyy-MM-dd without splitting at T; DateFormat.parse(String)
     * ignores text after a successful match, so a full ISO string still parses. Returns true for
     * today or any earlier day in GMT.
     */
    public static boolean isDateTodayAndBeforeToday(String date) {
        try {
            if(date != null){
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                format.setTimeZone(GMT);
                java.util.Date date1 = null;
                try {
                    date1 = format.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
                format2.setTimeZone(GMT);
                String formatted = format2.format(calendar.getTime());

                java.util.Date currentDate = null;
                try {
                    currentDate = format2.parse(formatted);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                return  date1 != null && (date1.before(currentDate) || date1.equals(currentDate));
            }
        } catch(Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext())
                    .add(2, TAG, "isDateTodayAndBeforeToday", e);
        }
        return false;
    }


    /**
     * Calendar.getInstance(GMT).getTime() is the same instant in any zone; the GMT formatter turns
     * it into "yyyy-MM-dd HH:mm:ss", and callers parse it back, which truncates now to whole
     * seconds.
     */
    public static String getCurrentDateTime(){
        Calendar calendar = Calendar.getInstance(GMT);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(DateUtil.GMT);
        return format.format(calendar.getTime());
    }







    /**
     * 5 × 60 × 1000 = 300,000 ms.
     */
    private static long PET_MINUTA_IN_MILISEC = 300000;

    /**
     * Unlike the others, now comes straight from the system clock with its milliseconds. The gap
     * must strictly exceed 300,000 ms, so exactly five minutes gives false. A null or unparsable
     * date throws into the catch and gives false.
     */
    public static boolean isElapsedMoreThen5Minutes(String date) {
        try {
            String[] mydate = date.split("T");
            String[] time = mydate[1].split(".000Z");
            String dateTime = mydate[0].concat(" ");
            dateTime = dateTime.concat(time[0]);
            long corectMils = timeOffset * 60 * 60 * 1000;
            java.util.Date formatedStartDate = convertStringToDate(dateTime);
            formatedStartDate = new java.util.Date(formatedStartDate.getTime() + corectMils);
            java.util.Date now = new java.util.Date();
            now = new java.util.Date(now.getTime()  - corectMils);
            long mills = now.getTime() - formatedStartDate.getTime();
            if(mills > PET_MINUTA_IN_MILISEC){
                return true;
            }
        } catch (Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext())
                    .add(2, TAG, "isElapsedMoreThen5Minutes", e);
        }
        return false;
    }

    /**
     * Turns "H:m:s" into milliseconds, e.g. "2:03:04" gives 7,200,000 + 180,000 + 4,000 =
     * 7,384,000. Fewer than three parts or a non-number gives 0. The products are int, so the hour
     * term stays exact only up to 596 hours.
     */
    public static long konvertujVremeUMilisekunde(String vreme){
        long milisekunde = 0;
        try {
            if(vreme != null){
                String[] timeSeparator;
                int milisekundeZaSate;
                int milisekundeZaMinute;
                int milisekundeZaSekunde;
                timeSeparator = vreme.split(":");
                milisekundeZaSekunde = Integer.parseInt(timeSeparator[2]) * 1000;
                milisekundeZaMinute = Integer.parseInt(timeSeparator[1]) * 1000 * 60;
                milisekundeZaSate = Integer.parseInt(timeSeparator[0]) * 1000 * 60 * 60;
                milisekunde = milisekundeZaMinute + milisekundeZaSekunde + milisekundeZaSate;
            }
        }catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext())
                    .add(2, TAG, "konvertujDatumVremeUMilisekunde", e);
        }
        return milisekunde;
    }

    /**
     * Returns only the date as "dd.MM.yyyy.", e.g. "2021-03-05T10:20:30.000Z" gives "05.03.2021.".
     * A failed parse leaves date1 null, format throws, and the catch returns null.
     */
    public static String prikaziSamoDatum(String datumIVreme){
        String dateHTML = null;
        try {
            if(datumIVreme != null){
                String[] mydate = datumIVreme.split("T");
                String[] time = mydate[1].split(".000Z");
                String dateTime = mydate[0].concat(" ");
                dateTime = dateTime.concat(time[0]);

                // The pattern stops at minutes, and parse ignores the trailing ":ss".
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                format.setTimeZone(GMT);
                SimpleDateFormat formatingDate = new SimpleDateFormat("dd.MM.yyyy.");
                formatingDate.setTimeZone(GMT);
                java.util.Date date1 = null;
                try {
                    date1 = format.parse(dateTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dateHTML = formatingDate.format(date1);
            }
        } catch (Exception e) {
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext())
                    .add(2, TAG, "prikaziSamoDatum", e);
        }
        return dateHTML;
    }

    /**
     * Reads the ISO time as GMT but prints it in the device's default zone. With the device at
     * UTC+1, "2021-03-05T10:20:30.000Z" gives "05.03.21. 11:20"; seconds are dropped.
     */
    public static String prikaziVremeZaPlacenDo(String startDate) {
        String returnString = null;
        try {

            if(startDate != null){
                java.util.Date formatedStartDate;
                String[] date = startDate.split("T");
                String[] time = date[1].split(".000Z");
                String dateTime = date[0].concat(" ");
                dateTime = dateTime.concat(time[0]);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                format.setTimeZone(GMT);
                SimpleDateFormat formatingDate = new SimpleDateFormat("dd.MM.yy. HH:mm");
                formatingDate.setTimeZone(TimeZone.getDefault());
                java.util.Date date1 = null;
                try {
                    date1 = format.parse(dateTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long corectMils = date1.getTime() + (timeOffset * 60 * 60 * 1000);
                formatedStartDate = new java.util.Date(corectMils);
                returnString = formatingDate.format(formatedStartDate);
            }
        } catch(Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext())
                    .add(2, TAG, "displayProperDate", e);
        }
        return returnString;
    }


    /**
     * Time left until 48 hours after the start, in milliseconds truncated to whole seconds; an
     * expired deadline gives -1, and a null or failing input gives 0.
     */
    public static long proveriKolikoSatiJeOstaloDoObnoveOglasa(String startDate) {
        long millis=0;
        try {
            if(startDate != null){
                String[] date = startDate.split("T");
                String[] time = date[1].split(".000Z");
                String dateTime = date[0].concat(" ");
                dateTime = dateTime.concat(time[0]);

                java.util.Date formatedStartDate = convertStringToDate(dateTime);
                // 172,800,000 ms is 48 × 3,600,000.
                long corectMils = formatedStartDate.getTime() + (172800000);
                formatedStartDate = new java.util.Date(corectMils);
                String currentDateString = getCurrentDateTime();
                java.util.Date currentDate = convertStringToDate(currentDateString);
                corectMils = currentDate.getTime() - (timeOffset * 60 * 60 * 1000);
                currentDate = new java.util.Date(corectMils);
                millis = formatedStartDate.getTime() - currentDate.getTime();
                if(millis < 0){
                    return -1;
                }
                // Splitting into hours, minutes and seconds and reassembling through
                // konvertujVremeUMilisekunde drops the leftover milliseconds: 3,723,500 ms becomes
                // "1:2:3" and then 3,723,000.
                long seconds = (millis / 1000) % 60;
                long minutes = ((millis / 1000) / 60) % 60;
                long hours = ((millis / 1000) / 60) / 60;
                millis = konvertujVremeUMilisekunde(String.valueOf(hours)+":"+String.valueOf(minutes)+":"+String.valueOf(seconds));
            }
        } catch(Exception e){
            LogUtil.getInstance(SyviriaApp.getInstance().getApplicationContext())
                    .add(2, TAG, "proveriKolikoDanaJeOstaloDoObnoveOglasa", e);
        }
        return millis;
    }

}

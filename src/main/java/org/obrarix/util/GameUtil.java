package org.obrarix.util;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.obrarix.rooms.instances.RoomInstance;

/**
 * General purpose utility class.
 */
public final class GameUtil {

    /**
     * The random generator instance to be used for all random generations.
     */
    private static final Random random = new SecureRandom();

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MM-yyy");
    private static final SimpleDateFormat DATETIME_FORMATTER = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

    /**
     * Gets a random element from the passed array.
     * @param elements The elements to randomly choose from.
     * @param <T> The type of the elements inside the array.
     * @return The chosen element.
     */
    public static <T> T getRandomElement(T[] elements) {
        // An empty array makes nextInt throw IllegalArgumentException.
        return elements[random.nextInt(elements.length)];
    }

    /**
     * Gets a random integer from min up to min + max, inclusive.
     * @param min The minimum random value to generate.
     * @param max The maximum offset added to the minimum value.
     * @return The generated value.
     */
    public static int getRandomInt(int min, int max) {
        // Yields min to min + max inclusive, e.g. (5, 3) gives 5 to 8; max must be 0 to
        // Integer.MAX_VALUE - 1.
        return min + random.nextInt(max + 1);
    }

    /**
     * Formats the given epoch time as a date only string.
     * @param millis The Unix epoch time in milliseconds.
     * @return The formatted date string.
     */
    public static final String formatDate(long millis) {
        return formatDate(new Date(millis));
    }

    public static final String formatDate(Date date) {
        return DATE_FORMAT.format(date);
    }

    public static final String getCurrentDate() {
        return formatDate(new Date());
    }

    public static final String formatDateTime(long millis) {
        return formatDateTime(new Date(millis));
    }

    public static final String formatDateTime(Date date) {
        return DATETIME_FORMATTER.format(date);
    }

    public static final String getCurrentDateTime() {
        return formatDateTime(new Date());
    }

    /**
     * Converts seconds to room pulses, one pulse lasting 470 milliseconds.
     */
    public static final int secondsToRoomPulses(int seconds) {
        // Truncates, e.g. 10 seconds gives 21 pulses; the int multiply holds only up to 2147483
        // seconds.
        return (seconds * 1000) / RoomInstance.PULSE_INTERVAL;
    }

    public static final int secondsToDays(int seconds) {
        // Rounds up, so 90000 seconds gives 2 days; negatives above -86400 give 0.
        return (int) (Math.ceil((double) seconds / 86400));
    }

    public static final int daysBetween(long millis1, long millis2) {
        long diff = millis2 - millis1;

        // The result is positive when millis2 is later, and the int cast holds spans up to about
        // 68 years.
        return secondsToDays((int) (diff / 1000));
    }

    public static final int daysSince(long millis) {
        return daysBetween(millis, System.currentTimeMillis());
    }

    public static final int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        }
        catch (Exception e) {
            // Null and non-numeric input both yield 0, the same as parsing "0".
            return 0;
        }
    }
}

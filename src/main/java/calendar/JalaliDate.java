package calendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A date of the Persian (Jalali, Solar Hijri) calendar. Months and days are 1-based. The
 * conversion counts days from a fixed epoch, with the 33-year leap cycle on the Jalali side and the
 * Gregorian leap rules on the other.
 */
public final class JalaliDate {
  private static final int[] GREGORIAN_DAYS_BEFORE_MONTH =
      {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};

  private final int year;
  private final int month;
  private final int day;

  public JalaliDate(int year, int month, int day) {
    this.year = year;
    this.month = month;
    this.day = day;
  }

  /**
   * The Jalali date of the calendar's year, month and day of month; its time and zone are not
   * used.
   */
  public JalaliDate(Calendar calendar) {
    int gy = calendar.get(Calendar.YEAR);
    int gm = calendar.get(Calendar.MONTH) + 1;
    int gd = calendar.get(Calendar.DAY_OF_MONTH);
    int gy2 = gm > 2 ? gy + 1 : gy;
    long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd
        + GREGORIAN_DAYS_BEFORE_MONTH[gm - 1];
    long jy = -1595 + 33 * (days / 12053);
    days %= 12053;
    jy += 4 * (days / 1461);
    days %= 1461;
    if (days > 365) {
      jy += (days - 1) / 365;
      days = (days - 1) % 365;
    }
    if (days < 186) {
      this.month = (int) (1 + days / 31);
      this.day = (int) (1 + days % 31);
    } else {
      this.month = (int) (7 + (days - 186) / 30);
      this.day = (int) (1 + (days - 186) % 30);
    }
    this.year = (int) jy;
  }

  public int getYear() {
    return year;
  }

  public int getMonth() {
    return month;
  }

  public int getDay() {
    return day;
  }

  /**
   * The same day in the Gregorian calendar, at midnight in the default zone.
   */
  public GregorianCalendar toGregorianCalendar() {
    long jy = year + 1595;
    long days = -355668 + 365 * jy + (jy / 33) * 8 + ((jy % 33) + 3) / 4 + day
        + (month < 7 ? (month - 1) * 31 : (month - 7) * 30 + 186);
    long gy = 400 * (days / 146097);
    days %= 146097;
    if (days > 36524) {
      days--;
      gy += 100 * (days / 36524);
      days %= 36524;
      if (days >= 365) {
        days++;
      }
    }
    gy += 4 * (days / 1461);
    days %= 1461;
    if (days > 365) {
      gy += (days - 1) / 365;
      days = (days - 1) % 365;
    }
    int gd = (int) days + 1;
    boolean leap = (gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0;
    int[] monthDays = {31, leap ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    int gm = 0;
    while (gm < 12 && gd > monthDays[gm]) {
      gd -= monthDays[gm];
      gm++;
    }
    return new GregorianCalendar((int) gy, gm, gd);
  }
}

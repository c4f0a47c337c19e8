package pl.quarirex.weles3.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Utility class for String formatting
 */
public class StringFormatter {

    /**
     * Format double value and delete unnecessary ",00" from end of string
     */
    public static String formatValue(double value) {
        // The Polish locale gives a comma separator, which the ",00" removal needs. The pattern
        // has no grouping, so 1234.5 gives "1234,50" and 3.0 gives "3".
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(new Locale("pl", "PL"));
        decimalFormat.applyPattern("0.00");
        String result = decimalFormat.format(value);
        result = result.replace(",00", "");
        return result;
    }

    /**
     * Formatting value as currency. If a pattern is given it is applied and the
     * currency symbol is appended as suffix.
     */
    public static String formatPriceValue(double value, String pattern) {
        // applyPattern resets the negative affixes, so the two setters below only shape the
        // null-pattern branch.
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(new Locale("pl", "PL"));
        Currency currency = decimalFormat.getCurrency();
        String symbol = currency.getSymbol(new Locale("pl", "PL"));
        decimalFormat.setNegativePrefix("-");
        decimalFormat.setNegativeSuffix(" " + symbol);
        String formattedValue;

        if (pattern != null) {
            decimalFormat.applyPattern(pattern);
            formattedValue = decimalFormat.format(value);
            formattedValue += " " + symbol;
        } else {
            formattedValue = decimalFormat.format(value);
        }
        return formattedValue;
    }

    /**
     * Format value with 6 decimal places. Trailing zeros are replaced by
     * spaces to keep alignment: ",000000" becomes one punctuation space
     * (U+2008) and six figure spaces (U+2007), trailing "0000" becomes four
     * figure spaces and trailing "00" becomes two figure spaces.
     */
    public static String formatValueWith6DecimalPlaces(double value) {
        DecimalFormat decimalFormat = (DecimalFormat) NumberFormat.getInstance(new Locale("pl", "PL"));
        decimalFormat.applyPattern("0.000000");
        String result = decimalFormat.format(value);
        StringBuilder sb = null;
        int length = result.length();
        // The longest suffix is tested first because ",000000" also ends with "0000". Each removed
        // character becomes one space, so the length stays the same: 2.5 gives "2,500000", then
        // "2,50" plus four figure spaces.
        if ( result.endsWith(",000000") ) {
            sb = new StringBuilder(result);
            sb.delete(length - 7, length);
            sb.append(((char) 8200)).append(((char) 8199)).append(((char) 8199)).append(((char) 8199))
                    .append(((char) 8199)).append(((char) 8199)).append(((char) 8199));
            result = sb.toString();
        } else if ( result.endsWith("0000") ) {
            sb = new StringBuilder(result);
            sb.delete(length - 4, length);
            sb.append(((char) 8199)).append(((char) 8199)).append(((char) 8199)).append(((char) 8199));
            result = sb.toString();
        } else if ( result.endsWith("00") ) {
            sb = new StringBuilder(result);
            sb.delete(length - 2, length);
            sb.append(((char) 8199)).append(((char) 8199));
            result = sb.toString();
        }
        return result;
    }
}

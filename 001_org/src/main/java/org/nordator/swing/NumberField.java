/*
 * Numeric text field that reads and writes values through the default-locale NumberFormat, set to
 * parse integers only. It installs its own document that filters typing and pasting down to digits
 * and an optional leading minus, and caps length at digitsLimit. An empty field reads as 0, and a
 * parse failure is logged and also read as 0.
 */
package org.nordator.swing;

import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.nordator.log.Log;
import org.torvavex.util.MiscUtils;

public class NumberField extends ModernTextField {


    private final NumberFormat formatter = NumberFormat.getNumberInstance();
    private boolean allowNegative;
    private int digitsLimit;

    public NumberField() {
        this(-1, true);
    }

    /**
     * A digitsLimit of zero or less means no limit, so the no-argument constructor's -1 gives an
     * unbounded field that accepts negatives.
     */
    public NumberField(int digitsLimit, boolean allowNegative) {
        super();
        formatter.setParseIntegerOnly(true);
        this.allowNegative = allowNegative;
        this.digitsLimit = digitsLimit;
    }

    /**
     * A failed parse, such as a lone minus sign, returns 0. intValue narrows larger numbers, so
     * values beyond int range need getLongValue.
     */
    public int getValue() {
        try {
            return formatter.parse(getStringValue()).intValue();
        } catch (ParseException e) {
            Log.error(e.getMessage(), e);
            return 0;
        }
    }

    public long getLongValue() {
        try {
            return formatter.parse(getStringValue()).longValue();
        } catch (ParseException e) {
            Log.error(e.getMessage(), e);
            return 0;
        }
    }

    /**
     * When MiscUtils.notNull rejects the trimmed text, "0" is returned so both getters parse an
     * empty field as 0.
     */
    public String getStringValue() {
        String text = MiscUtils.trim(getText());
        return MiscUtils.notNull(text) ? text : "0";
    }

    public void setAllowNegative(boolean allowNegative) {
        this.allowNegative = allowNegative;
    }

    public void setDigitsLimit(int digitsLimit) {
        this.digitsLimit = digitsLimit;
    }

    public void setValue(int value) {
        setText(formatter.format(value));
    }

    public void setValue(long value) {
        setText(formatter.format(value));
    }

    @Override
    protected Document createDefaultModel() {
        return new NumberDocument();
    }

    private class NumberDocument extends PlainDocument {
        @Override
        public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
            // The limit is checked against the length before the insert. A full field rejects the
            // insertion, and nothing goes before a leading minus.
            boolean beforeMinus = offset == 0 && getLength() > 0 && "-".equals(getText(0, 1));
            if (digitsLimit > 0 && getLength() >= digitsLimit || beforeMinus) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            int iResult = 0;
            char source[] = text.toCharArray();
            char result[] = new char[source.length];
            for (int iSource = 0; iSource < source.length; iSource++) {
                char sourceChar = source[iSource];
                // A minus is kept only as the first character of text inserted at offset 0, and
                // only if allowNegative is set. Any other non-digit is dropped with a beep while
                // the rest is still inserted.
                boolean isNegative = offset == 0 && iSource == 0 && sourceChar == '-';
                if (Character.isDigit(sourceChar) || allowNegative && isNegative) {
                    result[iResult] = sourceChar;
                    ++iResult;
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
            // Only as many characters as the limit leaves room for are kept.
            if (digitsLimit > 0) {
                // Example: with limit 4 and "12" present, pasting "5a67" keeps "567" after one
                // beep, then min(3, 4 - 2) = 2 inserts "56". A minus counts toward the limit
                // because getLength counts every character.
                iResult = Math.min(iResult, digitsLimit - getLength());
            }
            super.insertString(offset, new String(result, 0, iResult), attributes);
        }
    }

}

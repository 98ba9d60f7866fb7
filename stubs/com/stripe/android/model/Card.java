// Stand-in for Stripe's Card: the card checks done on the device (number by Luhn, expiry, CVC).
package com.stripe.android.model;

import java.util.Calendar;

public class Card {
    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    /** Spaces and hyphens in the number are dropped; a two-digit year is taken as 20YY. */
    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number == null ? null : number.replaceAll("[\\s-]", "");
        this.expMonth = expMonth;
        this.expYear = expYear != null && expYear >= 0 && expYear < 100 ? 2000 + expYear : expYear;
        this.cvc = cvc == null ? null : cvc.trim();
    }

    public boolean validateCard() {
        return validateNumber() && validateExpiryDate() && (cvc == null || validateCVC());
    }

    /** 12 to 19 digits passing the Luhn check. */
    public boolean validateNumber() {
        if (number == null || !number.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    public boolean validateExpMonth() {
        return expMonth != null && expMonth >= 1 && expMonth <= 12;
    }

    /** Not before the current year. */
    public boolean validateExpYear() {
        return expYear != null && expYear >= Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 3 or 4 digits. */
    public boolean validateCVC() {
        return cvc != null && cvc.matches("\\d{3,4}");
    }

    private boolean validateExpiryDate() {
        if (!validateExpMonth() || !validateExpYear()) return false;
        Calendar now = Calendar.getInstance();
        return expYear > now.get(Calendar.YEAR) || expMonth >= now.get(Calendar.MONTH) + 1;
    }
}

/*
 * Builds three int tables that translate status values into small case numbers, which switch
 * statements elsewhere use, as RegistrationResultRunnable does. The two status tables are indexed
 * by the status value minus 1. The account table is indexed by enum ordinal. Any slot left unset
 * holds 0, which matches no case.
 */
package com.zenranix.cardeluxemobile;

import com.zenranix.cardeluxemobile.Modell.offer.OperationStatus;
import com.zenranix.cardeluxemobile.Modell.offer.RegisterStatus;
import com.zenranix.cardeluxemobile.Modell.offer.SubscriptionLevel;

// Maps each constant to the case number used by the switch statements that test it.
final class EnumSwitchMap {
  /**
   * A status whose value is k is stored at index k-1, so a code of 0 or one above the table length
   * throws on lookup.
   */
  static final int[] RESPONSE_STATUS_LOOKUP_TABLE = new int[OperationStatus.values().length];
  static final int[] REGISTRATION_LOOKUP_TABLE;
  static final int[] ACCOUNT_TYPE_LOOKUP_TABLE;

  static {
    // Each assignment is guarded on its own, so a constant that is missing at run time skips only
    // its own slot instead of failing class setup.
    try {
      RESPONSE_STATUS_LOOKUP_TABLE[OperationStatus.EMAIL_NOT_CONFIRMED - 1] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      RESPONSE_STATUS_LOOKUP_TABLE[OperationStatus.FAILED - 1] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      RESPONSE_STATUS_LOOKUP_TABLE[OperationStatus.USER_NOT_FOUND - 1] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      RESPONSE_STATUS_LOOKUP_TABLE[OperationStatus.ACCEPTED - 1] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      RESPONSE_STATUS_LOOKUP_TABLE[OperationStatus.RELOGIN - 1] = 5;
    } catch (NoSuchFieldError e) {
    }
    REGISTRATION_LOOKUP_TABLE = new int[RegisterStatus.values().length];
    try {
      REGISTRATION_LOOKUP_TABLE[RegisterStatus.ALREADY_REGISTERED - 1] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      REGISTRATION_LOOKUP_TABLE[RegisterStatus.EMAIL_IN_USE - 1] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      REGISTRATION_LOOKUP_TABLE[RegisterStatus.FAILED - 1] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      REGISTRATION_LOOKUP_TABLE[RegisterStatus.CONFIRM_EMAIL - 1] = 4;
    } catch (NoSuchFieldError e) {
    }
    // This table uses ordinal(), not a value minus 1, so its slot order follows the enum's
    // declaration order.
    ACCOUNT_TYPE_LOOKUP_TABLE = new int[SubscriptionLevel.values().length];
    try {
      ACCOUNT_TYPE_LOOKUP_TABLE[SubscriptionLevel.privat.ordinal()] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      ACCOUNT_TYPE_LOOKUP_TABLE[SubscriptionLevel.goild.ordinal()] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      ACCOUNT_TYPE_LOOKUP_TABLE[SubscriptionLevel.silber.ordinal()] = 3;
    } catch (NoSuchFieldError e) {
    }
    try {
      ACCOUNT_TYPE_LOOKUP_TABLE[SubscriptionLevel.professional.ordinal()] = 4;
    } catch (NoSuchFieldError e) {
    }
    try {
      ACCOUNT_TYPE_LOOKUP_TABLE[SubscriptionLevel.einsteiger.ordinal()] = 5;
    } catch (NoSuchFieldError e) {
    }
  }
}

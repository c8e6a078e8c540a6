package com.zenranix.cardeluxemobile.Modell.billing;

/**
 * One product as the billing service describes it.
 */
public final class SkuDetail {
    /**
     * Every field, amounts included, is kept as a string.
     */
    public String productId;
    public String type;
    public String price;
    /**
     * Millionths of the currency unit: "1990000" stands for 1.99.
     */
    public String priceAmountMicros;
    public String priceCurrencyCode;
    public String title;
    public String description;
}

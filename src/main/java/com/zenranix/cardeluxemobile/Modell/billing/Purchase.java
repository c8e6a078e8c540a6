/*
 * Plain record of one purchase parsed from purchase JSON; processedTime marks when the session
 * accepted it.
 */
package com.zenranix.cardeluxemobile.Modell.billing;

import java.util.Date;

public final class Purchase {

    public String productId;
    public String token;
    public boolean autoRenewing;
    public String packageName;
    public Date purchaseTime;
    public Date processedTime;
    public int purchaseState;
}

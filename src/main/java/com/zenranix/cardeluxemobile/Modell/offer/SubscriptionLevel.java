/*
 * Ordered subscription tiers, each stored level equal to its ordinal.
 */
package com.zenranix.cardeluxemobile.Modell.offer;

public enum SubscriptionLevel
{
	privat(0),
	einsteiger(1),
	professional(2),
	desktop(3),
	silber(4),
	goild(5);
	
	private int level;
	
	SubscriptionLevel(int value)
	{
		this.level = value;
	}
}

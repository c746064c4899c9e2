/*
 * Contract for hero ability layers: four ability indices with MAX_ABILITY as their count, plus
 * run, clear and data-setting calls.
 */
package com.branofen.AbilityAction;

public interface HeroAbility
{
	public static int ABILITY_EYES			= 0;
	public static int ABILITY_INSIGHT		= 1;
	public static int ABILITY_HANDS			= 2;
	public static int ABILITY_FOOTS			= 3;
	public static int MAX_ABILITY			= 4;
	
	
	public abstract void runAbilityAction(Object target, String selector);
	public abstract void _Clear();
	
	
	public void setRelationData(int data);
}

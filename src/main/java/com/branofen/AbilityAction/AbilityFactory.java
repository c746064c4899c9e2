/*
 * Builds the ability layer for a kind number: 0 for eyes, 1 for insight, 2 for hands and 3 for
 * foots. It keeps the newest one in a static field.
 */
package com.branofen.AbilityAction;

public class AbilityFactory {
	public static HeroAbility ability;	
	
	static public HeroAbility getAbilityClass(int kind) {
		
		if(ability != null)
			ability = null;
		
		switch (kind) {
		case 0:
			ability = new AbilityEyesLayer();
			break;
		case 1:
			ability = new AbilityInsightLayer();
			break;
		case 2:
			ability = new AbilityHandsLayer();
			break;
		case 3:
			ability = new AbilityFootsLayer();
			break;
		}
		
		// Any other kind leaves the field null, so the caller receives null.
		return ability;
	}
	
}

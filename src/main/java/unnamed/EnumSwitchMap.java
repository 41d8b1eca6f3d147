/*
 * Holds two lookup tables that turn an enum constant's ordinal into a fixed case number, one for
 * EdgeKind and one for ElementKind, so a switch can branch on stable numbers whatever the
 * declaration order. Both arrays are sized from values() and filled once in the static
 * initializer; slots not assigned stay 0. Each assignment sits in its own try, so a constant
 * absent at run time, which raises NoSuchFieldError, leaves only its own slot at 0 and the rest
 * still filled.
 */
package unnamed;

final class EnumSwitchMap {
	/**
	 * Assigned only after the EdgeKind table is filled, hence final without an initializer here.
	 */
	static final int[] $SwitchMap$unnamed$ElementKind;
	static final int[] $SwitchMap$unnamed$EdgeKind = new int[EdgeKind.values().length];
	
	static {
		try {
			// For example, if INSTANCE has ordinal 0, slot 0 holds 1; EdgeKind case numbers run
			// from 1 to 6.
			$SwitchMap$unnamed$EdgeKind[EdgeKind.INSTANCE.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		
		try {
			$SwitchMap$unnamed$EdgeKind[EdgeKind.MESSAGE.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
		
		try {
			$SwitchMap$unnamed$EdgeKind[EdgeKind.MESSAGELABEL.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
		
		try {
			$SwitchMap$unnamed$EdgeKind[EdgeKind.UPDATE.ordinal()] = 4;
		} catch (NoSuchFieldError ex) {
		}
		
		try {
			$SwitchMap$unnamed$EdgeKind[EdgeKind.CONDITION.ordinal()] = 5;
		} catch (NoSuchFieldError ex) {
		}
		
		try {
			$SwitchMap$unnamed$EdgeKind[EdgeKind.PRECHART.ordinal()] = 6;
		} catch (NoSuchFieldError ex) {
		}
		
		$SwitchMap$unnamed$ElementKind = new int[ElementKind.values().length];
		
		try {
			// ElementKind case numbers run from 1 to 14 in the order below.
			$SwitchMap$unnamed$ElementKind[ElementKind.LOCATION.ordinal()] = 1;
		} catch (NoSuchFieldError ex) {
		}
		
		try {
			$SwitchMap$unnamed$ElementKind[ElementKind.START.ordinal()] = 2;
		} catch (NoSuchFieldError ex) {
		}
		
		try {
			$SwitchMap$unnamed$ElementKind[ElementKind.END.ordinal()] = 3;
		} catch (NoSuchFieldError ex) {
		}
		
		try {
			$SwitchMap$unnamed$ElementKind[ElementKind.TRANSITION.ordinal()] = 4;
		} catch (NoSuchFieldError ex) {
		}
		
		try {
			$SwitchMap$unnamed$ElementKind[ElementKind.STATENAME.ordinal()] = 5;
		} catch (NoSuchFieldError ex) {
		}
		
		try {
			$SwitchMap$unnamed$ElementKind[ElementKind.INVARIANT.ordinal()] = 6;
		} catch (NoSuchFieldError ex) {
		}
		
		try {
			$SwitchMap$unnamed$ElementKind[ElementKind.EXPONENTIALRATE.ordinal()] = 7;
		} catch (NoSuchFieldError ex) {
		}
		
		try {
			$SwitchMap$unnamed$ElementKind[ElementKind.SELECT.ordinal()] = 8;
		} catch (NoSuchFieldError ex) {
		}
		
		try {
			$SwitchMap$unnamed$ElementKind[ElementKind.GUARD.ordinal()] = 9;
		} catch (NoSuchFieldError ex) {
		}
		
		try {
			$SwitchMap$unnamed$ElementKind[ElementKind.SYNC.ordinal()] = 10;
		} catch (NoSuchFieldError ex) {
		}
		
		try {
			$SwitchMap$unnamed$ElementKind[ElementKind.ASSIGNMENT.ordinal()] = 11;
		} catch (NoSuchFieldError ex) {
		}
		
		try {
			$SwitchMap$unnamed$ElementKind[ElementKind.PROBABILITY.ordinal()] = 12;
		} catch (NoSuchFieldError ex) {
		}
		
		try {
			$SwitchMap$unnamed$ElementKind[ElementKind.COMMENTS.ordinal()] = 13;
		} catch (NoSuchFieldError ex) {
		}
		
		try {
			$SwitchMap$unnamed$ElementKind[ElementKind.BRANCH_POINT.ordinal()] = 14;
		} catch (NoSuchFieldError ex) {
		}
	}
}

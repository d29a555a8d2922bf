package info.ZENNEDEX.MSDict;

/******************************************************************************
Dual Booleans Class
To return a pair of boolean values
******************************************************************************/
public final class DualBooleans {
	/**
	 * Immutable pair, letting a method return two flags; both are fixed at construction.
	 */
	public DualBooleans(boolean bool1, boolean bool2) {
		this.bool1 = bool1;
		this.bool2 = bool2;
	}
	public boolean getBoolean1() {
		return bool1;
	}
	public boolean getBoolean2() {
		return bool2;
	}
	private final boolean bool1, bool2;
}

package info.ZENNEDEX.MSDict;

/******************************************************************************
Dual Ints Class
To return a pair of int values
******************************************************************************/
public final class DualInts {
	public DualInts(int int1, int int2) {
		this.int1 = int1;
		this.int2 = int2;
	}
	public int getInt1() {
		return int1;
	}
	public int getInt2() {
		return int2;
	}
	private final int int1, int2;
}

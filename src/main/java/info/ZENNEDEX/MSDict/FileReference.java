package info.ZENNEDEX.MSDict;

/******************************************************************************
File Reference Class
Where a record stands in a dictionary chunk: byte offset and byte length
******************************************************************************/
public final class FileReference {
	public FileReference(long offset, int length) {
		this.offset = offset;
		this.length = length;
	}
	public long getOffset() {
		return offset;
	}
	public int getLength() {
		return length;
	}
	private final long offset;
	private final int length;
}

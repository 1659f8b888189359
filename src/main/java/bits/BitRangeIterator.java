// Only lets unreached first-commit code compile: walks app.rbtree.BitRange, which nothing in the
// app builds.
package bits;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.rbtree.BitRange;

/**
 * Yields, from the highest of the exponent bits of the range's mask down to bit 0, whether that
 * bit is set.
 */
public final class BitRangeIterator implements Iterator {

	private final BitRange range;
	private int bit;

	public BitRangeIterator(BitRange range) {
		this.range = range;
		// Starts one below exponent: an exponent of 3 yields bits 2, 1, 0, and an exponent of 0
		// yields nothing.
		this.bit = range.exponent - 1;
	}

	@Override
	public boolean hasNext() {
		return this.bit >= 0;
	}

	@Override
	public Object next() {
		if (this.bit < 0)
			throw new NoSuchElementException();
		// The post-decrement steps down after the read. With mask 5 and exponent 3 the iterator
		// yields true, false, true.
		return Boolean.valueOf((this.range.mask & (1L << this.bit--)) != 0);
	}
}

/*
 * Stores, for number+1, the exponent of its highest power of two and the bits below that power.
 * For example, 5 gives exponent 2 and mask 2.
 */
package app.rbtree;

import java.util.Iterator;

import bits.BitRangeIterator;

public final class BitRange implements Iterable {

	public final long mask;
	public final int exponent;

	public BitRange(int number) {
		number += 1;
		this.exponent = (int) Math.floor(Math.log(number) / Math.log(2.0));
		this.mask = (long) (((long) Math.pow(2.0, this.exponent)) - (long) 1) & number;
	}

	@Override
	public Iterator iterator() {
		return new BitRangeIterator(this);
	}

}

package unnamed;

/**
 * The special element sequence constructed from edge kinds.
 */
public final class ElementTypeSequence extends ElementTable {

	/** Creates a sequence whose modes are the edge kinds. */
	public ElementTypeSequence() {
		super();
		modes = EdgeKind.copyValues();
	}

	/** Returns the kind stored in the upper bits of the element's flags. */
	@Override
	public final Enum getMode(int index) {
		// The upper 16 bits of the flags hold the EdgeKind ordinal. For example, flags 0x30005
		// give ordinal 3, which is UPDATE.
		return (EdgeKind)modes[flags[index] >> 16];
	}

}

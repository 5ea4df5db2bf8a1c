/*
 * Holds an int error code with its Throwable cause. Kind groups five int constants, 1 to 5, and
 * keeps them in a private array.
 */
package app.media;

public final
class ErrorResult
{
	private final Throwable cause;
	private final int       code;

	public
	ErrorResult(final int code, final Throwable cause) {
		this.code = code;
		this.cause = cause;
	}


	public static final
	class Kind
	{
		public static final int VALUE_ONE = 1;
		public static final int VALUE_TWO = 2;
		public static final int VALUE_THREE = 3;
		public static final int VALUE_FOUR = 4;
		public static final int VALUE_FIVE = 5;
		private static final int[] values = {VALUE_ONE, VALUE_TWO, VALUE_THREE, VALUE_FOUR, VALUE_FIVE};

		protected
		Kind() {
		}

	}

}

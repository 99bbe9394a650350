package com.tencent.commonsdk.util;

public class Constant {

	/**
	 * The values travel to the TV hall and into reports, so they must not be renumbered.
	 */
	public enum AccountType {
		ACCOUNT_NONE(0), ACCOUNT_QQ(1), ACCOUNT_WX(2);

		private int value;

		AccountType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		/** An unknown value gives ACCOUNT_NONE. */
		public static AccountType valueOf(int value) {
			for (AccountType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return ACCOUNT_NONE;
		}
	}
}

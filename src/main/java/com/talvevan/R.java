package com.talvevan;

public final class R {
	public static final class drawable {
		public static final int icon=0x7f020082;
		public static final int layout_bg=0x7f020087;
		public static final int wheel_bg=0x7f02010d;
		public static final int wheel_val=0x7f02010e;
	}
	public static final class id {
		public static final int daywheel=0x7f070224;
		public static final int hourwheel=0x7f070225;
		public static final int minutewheel=0x7f070226;
		public static final int monthwheel=0x7f070223;
		public static final int pick_bt=0x7f0701f9;
		public static final int secondwheel=0x7f070227;
		public static final int time_tv=0x7f0701f8;
		public static final int yearwheel=0x7f070222;
	}
	public static final class layout {
		public static final int main=0x7f030072;
		public static final int time_picker=0x7f030085;
	}
	public static final class string {
		public static final int app_name=0x7f080007;
		public static final int hello=0x7f080006;
	}
}

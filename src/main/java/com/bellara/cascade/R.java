package com.bellara.cascade;

public final class R {
	public static final class color {
		public static final int province_line_border=0x7f090000;

	}
	public static final class dimen {
		public static final int activity_horizontal_margin=0x7f060005;
		public static final int activity_vertical_margin=0x7f060006;
	}
	public static final class drawable {
		public static final int ic_launcher=0x7f02007f;
		public static final int wheel_bg=0x7f02010d;
		public static final int wheel_val=0x7f02010e;
	}
	public static final class id {
		public static final int action_settings=0x7f07025c;
		public static final int id_city=0x7f070252;
		public static final int id_district=0x7f070253;
		public static final int id_province=0x7f070251;
	}
	public static final class layout {
		public static final int activity_main=0x7f030020;
	}
	public static final class menu {
		public static final int main=0x7f0d0000;
	}
	public static final class string {
		public static final int action_settings=0x7f080008;
		public static final int app_name=0x7f080007;
		public static final int hello_world=0x7f080009;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f0a0000;
		public static final int AppTheme=0x7f0a0001;
	}
}

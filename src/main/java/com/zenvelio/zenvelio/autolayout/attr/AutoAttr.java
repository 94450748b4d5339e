/*
 * Holds a raw px value with its base-width and base-height settings for one scalable view
 * attribute. Subclasses supply attrVal and execute, and execute applies a value to a View.
 */
package com.zenvelio.zenvelio.autolayout.attr;

import android.view.View;

/**
 * 按屏幕尺寸缩放一个px值并应用到View上的属性基类
 */
public abstract class AutoAttr {
	protected int pxVal;
	protected int baseWidth;
	protected int baseHeight;

	public AutoAttr(int pxVal, int baseWidth, int baseHeight) {
		this.pxVal = pxVal;
		this.baseWidth = baseWidth;
		this.baseHeight = baseHeight;
	}

	/** 都没指定基准时,是否按宽度缩放 */
	protected boolean defaultBaseWidth() {
		// Subclasses can override this to scale by height instead.
		return true;
	}

	/** 属性标志位,与baseWidth/baseHeight比较 */
	protected abstract int attrVal();

	protected abstract void execute(View view, int val);
}

/*
 * Draws a button with an icon centred horizontally at its top and the button's own text shifted
 * down below it. The icon comes from the custom "icon" layout attribute in the constructor and can
 * be replaced later through either setIcon overload, each of which redraws the button.
 */
package com.fenbetec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.talvevan.R;

public class ImageTextButton extends Button {
	private final String namespace = "http://www.javaeye.com/custom";
	private int resourceId = 0;
	private Bitmap bitmap;

	public ImageTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		/*
		 * 通过命名空间的地址"http://www.javaeye.com/custom"
		 * 
		 * 以及标签的属性"icon"在布局中找到指定的标签
		 * 
		 * 然后获取该属性所对应的资源id
		 * 
		 * 如果没有找到将返回默认的第三个参数
		 */
		resourceId = attrs.getAttributeResourceValue(namespace, "icon",
				R.drawable.icon);
		// 根据资源id加载图片
		bitmap = BitmapFactory.decodeResource(getResources(), resourceId);

		setTextSize(12.0f);
	}

	// Button如何绘图
	@Override
	protected void onDraw(Canvas canvas) {
		/*
		 * 调整图片的显示的位置，水平居中
		 */
		int x = this.getMeasuredWidth() - bitmap.getWidth() >> 1;
		int y = 0;
		// Subtraction binds before the shift, so x is half the spare width: a 100 px wide button
		// with a 40 px icon gives x = 30.
		canvas.drawBitmap(bitmap, x, y, null);
		x = 0;
		/*
		 * 调整文字的显示位置
		 */
		y = (getMeasuredHeight() >> 1) - (int) getTextSize();
		// Translating the canvas moves the text drawn by super.onDraw; a height of 80 px with a 24
		// px text size moves it down 16 px.
		canvas.translate(x, y);
		super.onDraw(canvas);
	}

	/*
	 * 设置图标
	 */
	public void setIcon(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setIcon(int resourceId) {
		this.bitmap = BitmapFactory.decodeResource(getResources(), resourceId);
		invalidate();
	}
}

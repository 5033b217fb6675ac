package com.pelrania.magazine.xmlbean;

/**
 * One widget of an asset screen file: a point element of assets/*.xml. XmlParse fills each field
 * from the attribute of the same name. x, y, w and h are in design units of a 320x568 screen and
 * are scaled by Declare.WidthRatio/HeightRatio by the screens; img is an asset file name or "-1".
 */
public class XmlBean {

	/**
	 * These fields have no setters. They are filled only by XmlParse through reflection.
	 */
	private String type;
	private String id;
	/**
	 * Because x, y, w and h are int, a non-numeric attribute makes the parse fail.
	 */
	private int x;
	private int y;
	private int w;
	private int h;
	private String img;
	private String alpha;
	private String text;
	private String fontsize;
	private String fontrgb;//"r|g|b"
	/**
	 * The attribute must be spelled "ishsow" to fill this field.
	 */
	private String ishsow;

	public String getType() {
		return type;
	}
	public String getId() {
		return id;
	}
	public int getX() {
		return x;
	}
	public int getY() {
		return y;
	}
	public int getW() {
		return w;
	}
	public int getH() {
		return h;
	}
	public String getImg() {
		return img;
	}
	public String getAlpha() {
		return alpha;
	}
	public String getText() {
		return text;
	}
	public String getFontsize() {
		return fontsize;
	}
	public String getFontrgb() {
		return fontrgb;
	}
	public String getIshsow() {
		return ishsow;
	}
}

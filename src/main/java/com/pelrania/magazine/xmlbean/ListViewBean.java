/*
 * Layout settings for one news list row: visibility flags, position and size boxes for the left
 * image, title label, sub label, right image and a right-hand label, plus row height, text
 * colours, font sizes and a background string. Every member apart from the fields is a plain
 * getter or setter pair, so nothing is derived or checked here. Unset ints read 0 and tellbg reads
 * null, so a caller must fill every value it relies on.
 */
package com.pelrania.magazine.xmlbean;

/**
 * 新闻列表
 */
public class ListViewBean {
	
	/**
	 * Int flags for whole-row and label visibility; the shown code only stores and returns them.
	 */
	private int left_isshow;//是否显示整个栏
	private int label_isshow;//是否显示文本框
	/**
	 * Stored and returned like the other flags, with no meaning given here.
	 */
	private int jt_isshow;
	
	/**
	 * Left image box as four separate ints, origin x and y, then width and height; each has its
	 * own setter, so all four must be set to describe the box.
	 */
	private int img_x;//左图 x 坐标
	private int img_y;//左图 y 坐标
	private int img_w;//左图 宽
	private int img_h;//左图 高
	/**
	 * Title label box, using the same four-value scheme as the left image.
	 */
	private int label_x;//文本框x 坐标
	private int label_y;//文本框 y 坐标
	private int label_w;//文本框 ,宽
	private int label_h;//文本框 ,高
	/**
	 * Sub label box, again x, y, width and height.
	 */
	private int sublabel_x;//子文本框x 坐标
	private int sublabel_y;//子文本框 y 坐标
	private int sublabel_w;//子文本框 ,宽
	private int sublabel_h;//子文本框 ,高
	private int cell_h;//每栏高度
	/**
	 * Text colours are single ints passed through unchanged; nothing here converts or checks them.
	 */
	private int titlefontrgb;
	private int subfontrgb;
	/**
	 * Public, unlike the other fields, so callers can use them with or without the accessors, and
	 * both paths reach the same value.
	 */
	public int titlefontsize;
	public int subfontsize;
	/**
	 * The only String setting, null until setTellbg runs.
	 */
	private String tellbg;
	
	/**
	 * Right image box, set and read through four separate accessors.
	 */
	private int right_img_x;
	private int right_img_y;
	private int right_img_w;
	private int right_img_h;
	/**
	 * Box, font size and colour for the label on the right side of a row.
	 */
	private int listview_lable_num_x;//列表右边栏目标签x的距离
	private int listview_lable_num_y;
	private int listview_lable_num_w;
	private int listview_lable_num_h;
	private int listview_lable_num_fontsize;//列表右边栏目标签字体大小
	private int listview_lable_num_fontrgb;
	public int getListview_lable_num_x() {
		return listview_lable_num_x;
	}
	/**
	 * Like every setter here, this stores the value unchecked, so negative or zero sizes are kept
	 * as given.
	 */
	public void setListview_lable_num_x(int listview_lable_num_x) {
		this.listview_lable_num_x = listview_lable_num_x;
	}
	public int getListview_lable_num_y() {
		return listview_lable_num_y;
	}
	public void setListview_lable_num_y(int listview_lable_num_y) {
		this.listview_lable_num_y = listview_lable_num_y;
	}
	public int getListview_lable_num_w() {
		return listview_lable_num_w;
	}
	public void setListview_lable_num_w(int listview_lable_num_w) {
		this.listview_lable_num_w = listview_lable_num_w;
	}
	public int getListview_lable_num_h() {
		return listview_lable_num_h;
	}
	public void setListview_lable_num_h(int listview_lable_num_h) {
		this.listview_lable_num_h = listview_lable_num_h;
	}
	public int getListview_lable_num_fontsize() {
		return listview_lable_num_fontsize;
	}
	public void setListview_lable_num_fontsize(int listview_lable_num_fontsize) {
		this.listview_lable_num_fontsize = listview_lable_num_fontsize;
	}
	public int getListview_lable_num_fontrgb() {
		return listview_lable_num_fontrgb;
	}
	public void setListview_lable_num_fontrgb(int listview_lable_num_fontrgb) {
		this.listview_lable_num_fontrgb = listview_lable_num_fontrgb;
	}
	public int getTitlefontrgb() {
		return titlefontrgb;
	}
	public void setTitlefontrgb(int titlefontrgb) {
		this.titlefontrgb = titlefontrgb;
	}
	public int getSubfontrgb() {
		return subfontrgb;
	}
	public void setSubfontrgb(int subfontrgb) {
		this.subfontrgb = subfontrgb;
	}
	/**
	 * Reads the same public field that callers may also change directly.
	 */
	public int getTitlefontsize() {
		return titlefontsize;
	}
	public void setTitlefontsize(int titlefontsize) {
		this.titlefontsize = titlefontsize;
	}
	public int getSubfontsize() {
		return subfontsize;
	}
	public void setSubfontsize(int subfontsize) {
		this.subfontsize = subfontsize;
	}
	public String getTellbg() {
		return tellbg;
	}
	public void setTellbg(String tellbg) {
		this.tellbg = tellbg;
	}
	public int getLeft_isshow() {
		return left_isshow;
	}
	/**
	 * Visibility flags accept any int, since no range is enforced.
	 */
	public void setLeft_isshow(int left_isshow) {
		this.left_isshow = left_isshow;
	}
	public int getLabel_isshow() {
		return label_isshow;
	}
	public void setLabel_isshow(int label_isshow) {
		this.label_isshow = label_isshow;
	}
	public int getJt_isshow() {
		return jt_isshow;
	}
	public void setJt_isshow(int jt_isshow) {
		this.jt_isshow = jt_isshow;
	}

	public int getImg_x() {
		return img_x;
	}
	public void setImg_x(int img_x) {
		this.img_x = img_x;
	}
	public int getImg_y() {
		return img_y;
	}
	public void setImg_y(int img_y) {
		this.img_y = img_y;
	}
	public int getImg_w() {
		return img_w;
	}
	public void setImg_w(int img_w) {
		this.img_w = img_w;
	}
	public int getImg_h() {
		return img_h;
	}
	public void setImg_h(int img_h) {
		this.img_h = img_h;
	}
	public int getLabel_x() {
		return label_x;
	}
	public void setLabel_x(int label_x) {
		this.label_x = label_x;
	}
	public int getLabel_y() {
		return label_y;
	}
	public void setLabel_y(int label_y) {
		this.label_y = label_y;
	}
	public int getLabel_w() {
		return label_w;
	}
	public void setLabel_w(int label_w) {
		this.label_w = label_w;
	}
	public int getLabel_h() {
		return label_h;
	}
	public void setLabel_h(int label_h) {
		this.label_h = label_h;
	}
	
	public int getSublabel_x() {
		return sublabel_x;
	}
	public void setSublabel_x(int sublabel_x) {
		this.sublabel_x = sublabel_x;
	}
	public int getSublabel_y() {
		return sublabel_y;
	}
	public void setSublabel_y(int sublabel_y) {
		this.sublabel_y = sublabel_y;
	}
	public int getSublabel_w() {
		return sublabel_w;
	}
	public void setSublabel_w(int sublabel_w) {
		this.sublabel_w = sublabel_w;
	}
	public int getSublabel_h() {
		return sublabel_h;
	}
	public void setSublabel_h(int sublabel_h) {
		this.sublabel_h = sublabel_h;
	}
	public int getRight_img_x() {
		return right_img_x;
	}
	public void setRight_img_x(int right_img_x) {
		this.right_img_x = right_img_x;
	}
	public int getRight_img_y() {
		return right_img_y;
	}
	public void setRight_img_y(int right_img_y) {
		this.right_img_y = right_img_y;
	}
	public int getRight_img_w() {
		return right_img_w;
	}
	public void setRight_img_w(int right_img_w) {
		this.right_img_w = right_img_w;
	}
	public int getRight_img_h() {
		return right_img_h;
	}
	public void setRight_img_h(int right_img_h) {
		this.right_img_h = right_img_h;
	}
	public int getCell_h() {
		return cell_h;
	}
	/**
	 * Stored unchecked; 0 is also what an unset row height reads.
	 */
	public void setCell_h(int cell_h) {
		this.cell_h = cell_h;
	}
	
	
	
}
